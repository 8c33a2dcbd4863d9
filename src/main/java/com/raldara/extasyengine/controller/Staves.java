/*
 * Declares three staff display choices, NOTES, TABS and FULL, as constants.
 */
package com.raldara.extasyengine.controller;

public enum Staves {
    NOTES,
    TABS,
    FULL,
}
