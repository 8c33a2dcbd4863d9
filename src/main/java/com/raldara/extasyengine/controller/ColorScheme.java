/*
 * Declares the two color scheme constants, day and night.
 */
package com.raldara.extasyengine.controller;

public enum ColorScheme {
    day,
    night,
}
