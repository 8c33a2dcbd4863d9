/*
 * Declares three scroll modes, HORIZONTAL, VERTICAL and PAGE, as constants.
 */
package com.raldara.extasyengine.controller;

public enum ScrollMode {
    HORIZONTAL,
    VERTICAL,
    PAGE
}
