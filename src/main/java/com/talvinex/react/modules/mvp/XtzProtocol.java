/*
 * Declares a callback interface made only of void notification methods, whose arguments are
 * primitives, strings, lists, the engine's ScoreHolder or React bridge collections. None has a
 * default body, so an implementer must provide every one, and only onScoreLoadingStarted may throw
 * a checked exception.
 */
package com.talvinex.react.modules.mvp;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.raldara.extasyengine.ScoreHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public interface XtzProtocol {

    void onInitializeFinished(boolean success);

    void onMetaRead(ScoreHolder meta);

    void onScoreLoaded(ScoreHolder score, int status);

    /**
     * The only method here declared to throw JSONException, so code invoking it must catch or
     * propagate that checked exception.
     */
    void onScoreLoadingStarted() throws JSONException;

    void onPartVisibleChanged(String id);

    void onFileDecoded(boolean success, String path);

    void onPdfExported(boolean success, String file);

    void onPartPlayableChanged(String id);

    void onMaeAssessmentDone(String json, String wav, String mid);

    void onNoteSizeSet(int val);

    void onPageSetChanged(int current, int total);

    void onSFLoadFailed();

    void onMetronomeInfoUpdated(boolean enabled, float volume, int mode);

    void onScoreCountdownTick(int number);

    void onMaeCalibrationDone(float latency);

    /**
     * Takes any List of strings, whereas onPrintMaeResultsDone requires an ArrayList.
     */
    void onPrintFinished(List<String> images);

    void onPrintMaeResultsDone(ArrayList<String> resources);

    void onCursorPositionSet(boolean success);

    void onPartAudioInfoUpdated(int part, float vol, float pan, int pitch);

    /**
     * Argument order is seconds first, then page, measure, event and staff indices.
     */
    void onPlaybackPositionChanged(float playbackSecond, int pageIndex, int measureIndex, int eventIndex, int staffNumber);

    void onSmartScrollRecordingDone(String resource, int score);

    void onSwipeDown();

    void onSwipeLeft();

    void onSwipeRight();

    void onSwipeTop();

    void onProgressEnable(boolean visible);

    void onZoomEnd();

    void onZoomStart();

    void onZoom();

    void onPageBreaksToggled(boolean visible);

    void onMarkerAdded(int id, String name);

    void onMarkerRemoved(int id, String name);

    void onLoopFinishSet(int measureId);

    void onLoopStartSet(int measureId);

    void onLoopEnable(boolean visible);

    /**
     * Start and end are given twice, first as measure indices and then as seconds.
     */
    void onRangeSelectionRegionChanged(int startMeasureIdx, int endMeasureIdx, float startSec, float endSec);

    void onRangeSelectionEnable(boolean selectionEnable);

    void onGestureDoubleTap(int width, int height, float x, float y);

    void onGestureLongTap(int width, int height, float x, float y);

    void onGestureSingleTap(int width, int height, float x, float y);

    void onTextShowToggled(boolean enable);

    void onTrackAudioInfoUpdated(int track, float vol, float pan, boolean muted);

    void onLayoutDidHappen();

    void onGeneralAudioInfoUpdated(float vol, float pan, boolean muted);

    void onMaxNoteSizeChanged(int val);

    void onScoreCanvasSizeChanged(int width, int height);

    void onTrackVisibilityUpdated(int track, boolean visible);

    void onPlayInstrumentsChanged(WritableArray instruments);

    void onMaeMistakeHidden();

    /**
     * The WritableMap argument has the payload type of EventManager.sendEvent, so it can be passed
     * there as the event parameters.
     */
    void onPlayingNotesInfo(WritableMap info);

    void onScoreSizeScrollChanged(int width, int height, int x, int y);

    void onSmartScrollMistake(int total, int hits);

    void onSmartScrollSoundcheckResult(boolean success);

    void onSetCurrentCursorPosition(float x, float y);

    /**
     * The flag comes with three page numbers in the argument order current, wanted, old.
     */
    void onPageFlipped(boolean flipped, int current, int wanted, int old);

    void onLayoutWillHappen();

    void onLog(String msg);

    void onPlaybackSecondChanged(float sec);

    void onLoopSetupMode(boolean isLoopSetupMode);

    void onSmartScrollChordsChanged(int correctChords, int totalChords);

    void onPlaybackStatusChanged(int playbackStatus);
}
