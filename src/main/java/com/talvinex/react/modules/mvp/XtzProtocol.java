package com.talvinex.react.modules.mvp;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.raldara.extasyengine.ScoreHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Callbacks for score, playback, layout and gesture events; an implementer must supply every
 * method, since none has a default.
 */
public interface XtzProtocol {

    void onInitializeFinished(boolean suc);

    void onMetaRead(ScoreHolder meta);

    void onScoreLoaded(ScoreHolder score, int status);

    /**
     * The only callback declaring a checked exception, so its callers must handle JSONException.
     */
    void onScoreLoadingStarted() throws JSONException;

    void onPartVisibleChanged(String id);

    void onFileDecoded(boolean suc, String path);

    void onPdfExported(boolean suc, String file);

    void onPartPlayableChanged(String id);

    void onMaeAssessmentDone(String json, String wav, String mid);

    void onNoteSizeSet(int val);

    void onPageSetChanged(int bars, int layout);

    void onSFLoadFailed();

    void onMetronomeInfoUpdated(boolean enabled, float val, int level);

    void onScoreCountdownTick(int number);

    void onMaeCalibrationDone(float max);

    /**
     * Takes a List, while onPrintMaeResultsDone requires an ArrayList; implementations must match
     * each signature exactly.
     */
    void onPrintFinished(List<String> images);

    void onPrintMaeResultsDone(ArrayList<String> resources);

    void onCursorPositionSet(boolean suc);

    void onPartAudioInfoUpdated(int part, float vol, float pan, int pid);

    void onPlaybackPositionChanged(float sec, int bar, int beat, int tick, int pb);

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

    void onMarkerAdded(int id, String filter);

    void onMarkerRemoved(int id, String filter);

    void onLoopFinishSet(int id);

    void onLoopStartSet(int id);

    void onLoopEnable(boolean visible);

    void onRangeSelectionRegionChanged(int from, int till, float x, float y);

    void onRangeSelectionEnable(boolean selectionEnable);

    void onGestureDoubleTap(int pb, int touches, float x, float y);

    void onGestureLongTap(int pb, int touches, float x, float y);

    void onGestureSingleTap(int pb, int touches, float x, float y);

    void onTextShowToggled(boolean enable);

    void onTrackAudioInfoUpdated(int track, float vol, float pan, boolean solo);

    void onLayoutDidHappen();

    void onGeneralAudioInfoUpdated(float vol, float level, boolean enable);

    void onMaxNoteSizeChanged(int val);

    void onScoreCanvasSizeChanged(int width, int height);

    void onTrackVisibilityUpdated(int track, boolean visible);

    void onPlayInstrumentsChanged(WritableArray instruments);

    void onMaeMistakeHidden();

    /**
     * The WritableMap is the type EventManager.sendEvent accepts, so it can go straight out as
     * event params.
     */
    void onPlayingNotesInfo(WritableMap info);

    void onScoreSizeScrollChanged(int width, int height, int x, int y);

    void onSmartScrollMistake(int total, int hits);

    void onSmartScrollSoundcheckResult(boolean success);

    void onSetCurrentCursorPosition(float sec, float bpm);

    /**
     * Parameters carry only positional names; their meaning is set by the caller.
     */
    void onPageFlipped(boolean arg1, int arg2, int arg3, int arg4);

    void onLayoutWillHappen();

    void onLog(String msg);

    void onPlaybackSecondChanged(float sec);

    void onLoopSetupMode(boolean isSelection);

    void onSmartScrollChordsChanged(int correctChords, int totalChords);

    void onPlaybackStatusChanged(int playbackStatus);
}
