/*
 * Implements every ExtasyCallback method with an empty body, so a subclass compiles while
 * overriding only the events it cares about, and every other event is dropped silently. It holds
 * no state and calls nothing; each method returns at once. Keeping the inherited throws clauses on
 * the JSON-handling methods matters: a subclass override cannot declare a checked exception that
 * the method it overrides here does not declare.
 */
package com.raldara.extasyengine.callback;

import com.raldara.extasyengine.ScoreHolder;

import org.json.JSONException;

/**
 * ExtasyCallback with an empty body for every event. Subclasses override only the events they
 * handle.
 */
public class ExtasyCallbacksBase implements ExtasyCallback {

    /**
     * With the empty default, an engine failure is ignored unless a subclass overrides this; there
     * is no fallback logging.
     */
    @Override
    public void onError(ERROR error) {
    }

    /**
     * The interface notes that listeners never receive this event, so a subclass override here
     * only runs if some other code calls it directly.
     */
    @Override
    public void onInitializeFinished(boolean success) {
    }

    @Override
    public void onProgressEnable(boolean enabled) {
    }

    /**
     * The throws clause stays so that subclass overrides may also throw JSONException; if it were
     * removed, those overrides would no longer compile.
     */
    @Override
    public void onScoreLoadingStarted() throws JSONException {
    }

    /**
     * A subclass overriding this must check status before it touches scoreHolder, because
     * scoreHolder is null when a load fails.
     */
    @Override
    public void onScoreLoaded(ScoreHolder scoreHolder, int status) {
    }

    /**
     * This overload and the next one are independent, so overriding one leaves the other empty.
     */
    @Override
    public void onScoreMetaInfoRead(ScoreHolder scoreHolder) {
    }

    /**
     * This method keeps the JSONException clause for the same reason as onScoreLoadingStarted:
     * subclass overrides that parse the JSON may throw it.
     */
    @Override
    public void onScoreMetaInfoRead(String json) throws JSONException {
    }

    /**
     * This method also keeps JSONException, so a subclass can parse the export without wrapping
     * the checked exception.
     */
    @Override
    public void onExportedToJson(String json) throws JSONException {
    }

    @Override
    public void onFileDecoded(boolean success, String error) {
    }

    @Override
    public void onPdfExported(boolean success, String error) {
    }

    @Override
    public void onPrintFinished(String result) {
    }

    @Override
    public void onPrintMaeResultsDone(String result) {
    }

    /**
     * Like onError, a sound-font failure is dropped by default unless a subclass overrides this.
     */
    @Override
    public void onSoundFontLoadFailed() {
    }

    @Override
    public void onLayoutWillHappen() {
    }

    @Override
    public void onLayoutDidHappen() {
    }

    @Override
    public void onSetCurrentCursorPosition(float pointX, float pointY) {
    }

    @Override
    public void onChangeFullScreen(boolean isFullScreen) {
    }

    @Override
    public void onTouchUp(float pointX, float pointY) {
    }

    @Override
    public void onCursorPositionSet(boolean result) {
    }

    @Override
    public void onPageBreaksToggled(boolean isEnabled) {
    }

    @Override
    public void onTextShowToggled(boolean isEnabled) {
    }

    @Override
    public void onPageFlipped(boolean flipped, int current, int wanted, int old) {
    }

    @Override
    public void onPageSetChanged(int pageNumber, int pagesCount) {
    }

    @Override
    public void onNoteSizeSet(int value) {
    }

    @Override
    public void onMaxNoteSizeChanged(int maxValue) {
    }

    @Override
    public void onScoreSizeScrollChanged(int width, int height, int pointX, int pointY) {
    }

    @Override
    public void onScoreCanvasSizeChanged(int width, int height) {
    }

    @Override
    public void onPlaybackStatusChanged(int newStatus) {
    }

    @Override
    public void onPlaybackSecondResponse(float second) {
    }

    @Override
    public void onPlaybackPositionChanged(float second, int measureIndex, int beatIndex, int bitIndex, int tickIndex) {
    }

    @Override
    public void onPlayingNotesInfo(int measureIndex, String json) {
    }

    @Override
    public void onPlayInstrumentsChanged(String json) {
    }

    @Override
    public void onScoreCountdownTick(int countdownEvent) {
    }

    @Override
    public void onMetronomeInfoUpdated(boolean isMetronomeEnabled, float metronomeVolume, int metronomeMode) {
    }

    @Override
    public void onGeneralAudioInfoUpdated(float generalVolume, float generalBalance, boolean generalMuted) {
    }

    @Override
    public void onPartAudioInfoUpdated(int partId, float partVolume, float partBalance, int partPitch) {
    }

    @Override
    public void onTrackAudioInfoUpdated(int trackId, float trackVolume, float trackBalance, boolean isTrackMuted) {
    }

    @Override
    public void onTrackVisibilityUpdated(int parts, boolean visibility) {
    }

    @Override
    public void onPartVisibleChanged(String parts) {
    }

    @Override
    public void onPartPlayableChanged(String parts) {
    }

    @Override
    public void onBTrackLoaded(int index, boolean result) {
    }

    @Override
    public void onBackingTracksSwitched(boolean value) {
    }

    @Override
    public void onLoopSetupMode(boolean isEnabled) {
    }

    @Override
    public void onLoopEnable(boolean isEnabled) {
    }

    @Override
    public void onLoopStartSet(int measureNumber) {
    }

    @Override
    public void onLoopFinishSet(int measureNumber) {
    }

    @Override
    public void onLoopRegionChanged(int startMeasure, int startBeat, int startBit, int finishMeasure, int finishBeat, int finishBit) {
    }

    @Override
    public void onRangeSelectionEnable(boolean isEnabled) {
    }

    @Override
    public void onRangeSelectionRegionChanged(int startPosition, int startBit, float finishPosition, float finishBit) {
    }

    @Override
    public void onMarkerAdded(int id, String name) {
    }

    @Override
    public void onMarkerRemoved(int id, String name) {
    }

    @Override
    public void onMaeCalibrationDone(float result) {
    }

    @Override
    public void onMaeAssessmentDone(String result, String measureBeat, String key) {
    }

    @Override
    public void onMaeMistakeHidden() {
    }

    @Override
    public void onSmartScrollChordsChanged(int currentChord, int future3) {
    }

    @Override
    public void onSmartScrollSoundcheckResult(boolean chordPlayed) {
    }

    @Override
    public void onSmartScrollMistake(int measureInt, int bitInt) {
    }

    /**
     * The int success value is ignored here; a subclass decides how to read it.
     */
    @Override
    public void onSmartScrollRecordingDone(String pathToFile, int success) {
    }
}
