/*
 * Declares every engine event a listener can receive, one method per event, so a listener either
 * implements the whole set or extends ExtasyCallbacksBase and overrides only what it needs. Events
 * carry plain numbers, flags or JSON text. The methods declared with JSONException let an
 * implementation parse that text and pass a parse failure up to whoever invoked it, instead of
 * catching it. Failures come through onError and the status of onScoreLoaded. The other methods
 * report layout, page, playback, audio, loop, selection, marker and other state changes.
 */
package com.raldara.extasyengine.callback;

import com.raldara.extasyengine.ScoreHolder;

import org.json.JSONException;

/**
 * Engine events that ExtasyController fans out to its listeners on the main thread. Register an
 * implementation with addEventListener; ExtasyCallbacksBase gives empty bodies to extend.
 */
public interface ExtasyCallback {

    /**
     * Failures reported through onError: GET_META when the engine's score JSON cannot be parsed,
     * LOAD_SCORE when a load ends with a non-zero status.
     */
    enum ERROR {
        GET_META,
        LOAD_SCORE,
    }

    /**
     * This is the only event typed by the ERROR enum, so adding a failure kind means adding an
     * enum value rather than a method.
     */
    void onError(ERROR error);

    /**
     * Not sent by ExtasyController to listeners; it goes only to the XtzStateCallback given to
     * startup.
     */
    void onInitializeFinished(boolean success);

    void onProgressEnable(boolean enabled);

    /**
     * The checked JSONException is part of the contract, so any code that calls this through the
     * interface must catch or declare it.
     */
    void onScoreLoadingStarted() throws JSONException;

    /**
     * scoreHolder is null when status is not 0.
     */
    void onScoreLoaded(ScoreHolder scoreHolder, int status);

    /**
     * This overload and the String overload below are separate methods, and a listener that wants
     * both the parsed and the raw form overrides both.
     */
    void onScoreMetaInfoRead(ScoreHolder scoreHolder);

    /**
     * The engine's meta JSON as it arrived, handed on together with the parsed holder.
     */
    void onScoreMetaInfoRead(String json) throws JSONException;

    /**
     * This method also declares JSONException, so an implementation may parse the exported JSON
     * and let a parse failure propagate.
     */
    void onExportedToJson(String json) throws JSONException;

    void onFileDecoded(boolean success, String error);

    void onPdfExported(boolean success, String error);

    /**
     * Paths of the printed pages joined by "@".
     */
    void onPrintFinished(String result);

    void onPrintMaeResultsDone(String result);

    void onSoundFontLoadFailed();

    void onLayoutWillHappen();

    void onLayoutDidHappen();

    void onSetCurrentCursorPosition(float pointX, float pointY);

    void onChangeFullScreen(boolean isFullScreen);

    void onTouchUp(float pointX, float pointY);

    void onCursorPositionSet(boolean result);

    void onPageBreaksToggled(boolean isEnabled);

    void onTextShowToggled(boolean isEnabled);

    /**
     * The three page arguments arrive together with the flipped flag, so a listener can compare
     * the wanted page with the current page when a flip did not happen.
     */
    void onPageFlipped(boolean flipped, int current, int wanted, int old);

    void onPageSetChanged(int pageNumber, int pagesCount);

    void onNoteSizeSet(int value);

    void onMaxNoteSizeChanged(int maxValue);

    void onScoreSizeScrollChanged(int width, int height, int pointX, int pointY);

    void onScoreCanvasSizeChanged(int width, int height);

    void onPlaybackStatusChanged(int newStatus);

    void onPlaybackSecondResponse(float second);

    void onPlaybackPositionChanged(float second, int measureIndex, int beatIndex, int bitIndex, int tickIndex);

    void onPlayingNotesInfo(int measureIndex, String json);

    void onPlayInstrumentsChanged(String json);

    void onScoreCountdownTick(int countdownEvent);

    void onMetronomeInfoUpdated(boolean isMetronomeEnabled, float metronomeVolume, int metronomeMode);

    void onGeneralAudioInfoUpdated(float generalVolume, float generalBalance, boolean generalMuted);

    void onPartAudioInfoUpdated(int partId, float partVolume, float partBalance, int partPitch);

    void onTrackAudioInfoUpdated(int trackId, float trackVolume, float trackBalance, boolean isTrackMuted);

    void onTrackVisibilityUpdated(int parts, boolean visibility);

    void onPartVisibleChanged(String parts);

    void onPartPlayableChanged(String parts);

    void onBTrackLoaded(int index, boolean result);

    void onBackingTracksSwitched(boolean value);

    void onLoopSetupMode(boolean isEnabled);

    void onLoopEnable(boolean isEnabled);

    void onLoopStartSet(int measureNumber);

    void onLoopFinishSet(int measureNumber);

    void onLoopRegionChanged(int startMeasure, int startBeat, int startBit, int finishMeasure, int finishBeat, int finishBit);

    void onRangeSelectionEnable(boolean isEnabled);

    void onRangeSelectionRegionChanged(int startPosition, int startBit, float finishPosition, float finishBit);

    void onMarkerAdded(int id, String name);

    void onMarkerRemoved(int id, String name);

    void onMaeCalibrationDone(float result);

    void onMaeAssessmentDone(String result, String measureBeat, String key);

    void onMaeMistakeHidden();

    void onSmartScrollChordsChanged(int currentChord, int future3);

    void onSmartScrollSoundcheckResult(boolean chordPlayed);

    void onSmartScrollMistake(int measureInt, int bitInt);

    /**
     * success is an int here, not a boolean, so listeners should compare it with the engine's
     * value rather than treat it as a flag.
     */
    void onSmartScrollRecordingDone(String pathToFile, int success);
}
