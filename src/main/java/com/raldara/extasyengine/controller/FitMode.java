/*
 * Declares two fit modes, Screen and Original, as enum constants.
 */
package com.raldara.extasyengine.controller;

public enum FitMode {
    Screen,
    Original,
}
