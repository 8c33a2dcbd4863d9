/*
 * A mutable holder whose public fields the engine writes directly.
 */
package com.raldara.extasyengine.api;

/**
 * Page state of the loaded score, filled by the engine. SelectedPage is 0-based.
 */
public class ScoreState {
    public int SelectedPage;
    public int PagesNumber;
}
