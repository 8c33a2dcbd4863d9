/*
 * Exposes the score view as the React Native component "ExtasyView": each JavaScript prop is
 * checked by a setter here and forwarded to the XtzView. Every view creation activates the
 * controller from ExtasyController.getInstance() and hands the view the UI manager's event
 * dispatcher, and every drop deactivates the controller and destroys the view, so the two calls
 * stay paired per view. The manager also receives engine log messages and sends them to logcat and
 * to a process-wide XtzLogger, if one is set.
 */
package com.talvinex.react.modules.bridge.managers;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.raldara.extasyengine.callback.LogCallback;
import com.raldara.extasyengine.callback.XtzStateCallback;
import com.raldara.extasyengine.controller.ExtasyController;
import com.talvinex.react.modules.mvp.XtzLogger;
import com.talvinex.react.modules.views.XtzView;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

public class XtzViewManager extends SimpleViewManager<XtzView> implements LogCallback, XtzStateCallback {
    private static final String TAG = "XtzViewManager";
    /**
     * Fetched once in the constructor and shared by every view this manager creates.
     */
    private final ExtasyController mController;
    /**
     * JavaScript looks up the native component by this name, so changing it breaks the matching JS
     * declaration.
     */
    public static final String NATIVE_COMPONENT_NAME = "ExtasyView";
    /**
     * Overwritten on each createViewInstance, so it holds the dispatcher taken for the most
     * recently created view.
     */
    private EventDispatcher mEventDispatcher;
    /**
     * Static, so one logger serves every manager instance until setLogger replaces it; null means
     * messages go only to logcat.
     */
    private static XtzLogger logger;

    public static void setLogger(XtzLogger callback) {
        logger = callback;
    }

    public XtzViewManager(ReactApplicationContext context) {
        mController = ExtasyController.getInstance();
    }

    @Override
    public String getName() {
        return NATIVE_COMPONENT_NAME;
    }

    @Override
    protected XtzView createViewInstance(ThemedReactContext reactContext) {
        Log.d(TAG, "#XtzViewManager -> createViewInstance");
        XtzView instance = new XtzView(reactContext);
        mController.activate();
        // requireNonNull turns a missing UIManagerModule into an immediate NullPointerException
        // rather than giving the view a null dispatcher.
        mEventDispatcher = Objects.requireNonNull(reactContext.getNativeModule(UIManagerModule.class))
                .getEventDispatcher();
        // The view gets the context and dispatcher before it is returned, so it can emit events as
        // soon as React mounts it.
        instance.inject(reactContext, mEventDispatcher);
        return instance;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // The event map comes from XtzView, so the view and the manager agree on the direct event
        // names JavaScript may subscribe to.
        return XtzView.createDefaultEventRegistrationMap();
    }

    @Override
    protected void onAfterUpdateTransaction(@Nonnull XtzView view) {
        super.onAfterUpdateTransaction(view);
    }

    @Override
    public void onDropViewInstance(XtzView view) {
        // Each drop balances the activate() done in createViewInstance; the view is destroyed only
        // after the controller is deactivated.
        super.onDropViewInstance(view);
        mController.deactivate();
        view.onDestroy();
    }

    @Override
    public void onInitializeFinished(boolean success) {
    }

    @ReactProp(name = "source")
    public void setSource(final XtzView view, ReadableMap source) {
        Log.d(TAG, "setSource: " + source);
        // The map is forwarded only if it has at least one of uri, base64 or format; null or a map
        // with none of these keys leaves the current source unchanged.
        if (source != null && (source.hasKey("uri") || source.hasKey("base64") || source.hasKey("format"))) {
            view.setSource(source);
        }
    }

    @ReactProp(defaultInt = 0, name = "page")
    public void setPage(final XtzView view, int page) {
        int totalPages = view.getTotalPages();
        // The bound is inclusive: with totalPages 5, pages 0 through 5 are forwarded, while -1 or
        // 6 is dropped with no message.
        if (page >= 0 && page <= totalPages) {
            view.setPage(page);
        }
    }

    /**
     * When the prop is removed from JavaScript, React calls this setter with the default of 10.
     */
    @ReactProp(defaultInt = 10, name = "noteSize")
    public void setNoteSize(final XtzView view, int noteSize) {
        Log.d(TAG, "setNoteSize: " + noteSize);
        view.setNoteSize(noteSize);
    }

    @ReactProp(name = "play")
    public void setPlay(final XtzView view, ReadableMap play) {
        Log.d(TAG, "setIsPlaying: " + play);
        view.setPlay(play);
    }

    @ReactProp(defaultBoolean = false, name = "backingTrack")
    public void setBackingTrack(final XtzView view, ReadableMap backingTrack) {
        // A missing map or a missing "enabled" key returns early, leaving both the track list and
        // the backing-track flag as they were.
        if (backingTrack == null || !backingTrack.hasKey("enabled")) {
            return;
        }
        boolean isBackingTrack = backingTrack.getBoolean("enabled");
        // Enabled without "data" counts as disabled, so {enabled: true} alone ends in
        // setIsBackingTrack(false).
        isBackingTrack = isBackingTrack && backingTrack.hasKey("data");
        ReadableArray data = null;
        if (isBackingTrack) {
            // Each entry assigns a backing track uri to a track index
            data = backingTrack.getArray("data");
            for (int i = 0; i < data.size(); i++) {
                ReadableMap track = data.getMap(i);
                view.setBackingTrack(track.getInt("trackIndex"), track.getString("uri"));
            }
        }
        // For {enabled: true, data: [{trackIndex: 1, uri: "a"}]} the loop calls setBackingTrack(1,
        // "a") and this line passes true.
        view.setIsBackingTrack(isBackingTrack && data != null);
    }

    @ReactProp(defaultBoolean = false, name = "isCountIn")
    public void setIsCountIn(final XtzView view, boolean isCountIn) {
        view.setIsCountIn(isCountIn);
    }

    @ReactProp(name = "countdownFactor")
    public void countdownFactor(final XtzView view, int countdownFactor) {
        view.setCountdownFactor(countdownFactor);
    }

    @ReactProp(defaultBoolean = false, name = "isActiveLoop")
    public void setIsActiveLoop(final XtzView view, boolean isLoop) {
        view.setIsActiveLoop(isLoop);
    }

    @ReactProp(defaultBoolean = false, name = "isEnabledLoop")
    public void setIsEnabledLoop(final XtzView view, boolean isLoop) {
        view.setLoopEnabled(isLoop);
    }

    @ReactProp(defaultBoolean = false, name = "isActiveRangeSelection")
    public void setIsActiveRangeSelection(final XtzView view, boolean isRangeSelection) {
        view.setRangeSelectionActive(isRangeSelection);
    }

    @ReactProp(defaultBoolean = false, name = "isEnabledRangeSelection")
    public void setIsEnabledRangeSelection(final XtzView view, boolean isRangeSelection) {
        view.setRangeSelectionEnabled(isRangeSelection);
    }

    @ReactProp(defaultBoolean = false, name = "isSetupModeLoop")
    public void setIsSetupModeLoop(final XtzView view, boolean isSetupModeLoop) {
        view.setIsSetupModeLoop(isSetupModeLoop);
    }

    @ReactProp(defaultBoolean = false, name = "isEnabledMetronomeFile")
    public void setIsEnabledMetronomeFile(final XtzView view, boolean isEnabledMetronomeFile) {

        view.setIsEnabledMetronomeFile(isEnabledMetronomeFile);
    }

    @ReactProp(name = "playableParts")
    public void setPartsPlayable(final XtzView view, ReadableArray playableParts) {
        // A null array is ignored, so removing the prop keeps the previously set parts.
        if (playableParts != null) view.setPartsPlayable(playableParts);
    }

    @ReactProp(name = "volumesParts")
    public void setVolumesParts(final XtzView view, ReadableArray values) {
        if (values != null) view.setVolumesParts(values);
    }

    @ReactProp(name = "visibleParts")
    public void setPartsVisible(final XtzView view, ReadableArray visibleParts) {
        if (visibleParts != null) view.setPartsVisible(visibleParts);
    }

    /**
     * Removing the prop resets the speed to the default of 1.0.
     */
    @ReactProp(defaultFloat = 1.f, name = "playbackSpeed")
    public void setPlaybackSpeed(final XtzView view, float playbackSpeed) {
        view.setPlaybackSpeed(playbackSpeed);
    }

    @ReactProp(name = "track")
    public void setTrack(final XtzView view, int track) {
        view.setTrack(track);
    }

    @ReactProp(name = "showCursor")
    public void setShowCursor(final XtzView view, boolean showCursor) {
        view.setShowCursor(showCursor);
    }

    @ReactProp(defaultBoolean = false, name = "isVisibleText")
    public void setIsVisibleText(final XtzView view, boolean isVisibleText) {
        view.setIsVisibleText(isVisibleText);
    }

    @ReactProp(defaultBoolean = false, name = "pageBreaksEnabled")
    public void setIsPageBreaks(final XtzView view, boolean isPageBreaks) {
        view.setIsPageBreaks(isPageBreaks);
    }

    @ReactProp(name = "multiMeasureRestsEnabled")
    public void setMultiMeasureRestsEnabled(final XtzView view, boolean value) {
        view.setMultiMeasureRestsEnabled(value);
    }

    @ReactProp(name = "configAutoscroll")
    public void setConfigAutoscroll(final XtzView view, ReadableMap config) {
        // Both flags are required; a map with only one of them changes nothing.
        if (config == null
                || !config.hasKey("isAutoPageFlip")
                || !config.hasKey("isAutoPageScroll")
        ) {
            return;
        }
        boolean isAutoPageFlip = config.getBoolean("isAutoPageFlip");
        boolean isAutoPageScroll = config.getBoolean("isAutoPageScroll");
        view.setConfigAutoscroll(isAutoPageFlip, isAutoPageScroll);
    }

    @ReactProp(name = "bouncing")
    public void setBouncing(final XtzView view, ReadableMap bounce) {
        // All four edge flags must be present, otherwise no bounce setting is applied.
        if (bounce == null
                || !bounce.hasKey("isLeft")
                || !bounce.hasKey("isRight")
                || !bounce.hasKey("isTop")
                || !bounce.hasKey("isBottom")
        ) {
            return;
        }
        boolean isLeft = bounce.getBoolean("isLeft");
        boolean isRight = bounce.getBoolean("isRight");
        boolean isTop = bounce.getBoolean("isTop");
        boolean isBottom = bounce.getBoolean("isBottom");
        view.setBouncing(isLeft, isRight, isTop, isBottom);
    }

    @ReactProp(name = "loopRegion")
    public void setLoopRegion(final XtzView view, ReadableMap region) {
        // The loop region needs both indices; a partial map is ignored rather than filled with
        // defaults.
        if (region == null || !region.hasKey("startIndex") || !region.hasKey("endIndex")) return;
        view.setLoopRegion(region.getInt("startIndex"), region.getInt("endIndex"));
    }

    @ReactProp(name = "rangeSelectionRegion")
    public void setRangeSelectionRegion(final XtzView view, ReadableMap region) {
        if (region == null || !region.hasKey("startIndex") || !region.hasKey("endIndex")) return;
        view.setRangeSelectionRegion(region.getInt("startIndex"), region.getInt("endIndex"));
    }

    @ReactProp(name = "loopRegionFromSec")
    public void loopRegionFromSec(final XtzView view, ReadableMap region) {
        // Same rule as the index regions, but the bounds are read as doubles in seconds.
        if (region == null || !region.hasKey("startSecond") || !region.hasKey("endSecond")) return;
        view.setLoopRegionFromSec(region.getDouble("startSecond"), region.getDouble("endSecond"));
    }

    @ReactProp(name = "partPitch")
    public void setPartPitch(final XtzView view, ReadableMap params) {
        // Both the part index and its pitch must be present before the view is called.
        if (params == null || !params.hasKey("part") || !params.hasKey("pitch")) return;
        view.setPartPitch(params.getInt("part"), params.getInt("pitch"));
    }

    @ReactProp(name = "partBalance")
    public void setPartBalance(final XtzView view, ReadableMap params) {
        // Both the part index and its balance must be present before the view is called.
        if (params == null || !params.hasKey("part") || !params.hasKey("balance")) return;
        view.setPartBalance(params.getInt("part"), params.getInt("balance"));
    }

    @ReactProp(defaultBoolean = false, name = "isMuted")
    public void setIsMuted(final XtzView view, boolean isMuted) {
        view.setIsMuted(isMuted);
    }

    @ReactProp(name = "metronomeMode")
    public void setMetronomeMode(final XtzView view, int value) {
        view.setMetronomeMode(value);
    }

    @ReactProp(name = "soundFont")
    public void setSoundFont(final XtzView view, ReadableMap params) {
        // Unlike most map props, this one is forwarded with no null or key checks, so a null map
        // reaches the view as is.
        view.setSoundFont(params);
    }

    @ReactProp(name = "notation")
    public void setNotation(final XtzView view, int value) {
        Log.d(TAG, "setNotation: " + value);
        view.setNotation(value);
    }

    @ReactProp(name = "useAutoCheckOrientation")
    public void setUseAutoCheckOrientation(final XtzView view, boolean useAutoCheckOrientation) {
        Log.d(TAG, "useAutoCheckOrientation: " + useAutoCheckOrientation);
        view.setUseAutoCheckOrientation(useAutoCheckOrientation);
    }

    @ReactProp(name = "gestures")
    public void setGestures(final XtzView view, ReadableMap params) {
        // All five gesture keys must be present; if any one is missing the whole map is ignored
        // and the view keeps its current gestures.
        if (
                params == null
                        || !params.hasKey("flipLeft")
                        || !params.hasKey("flipRight")
                        || !params.hasKey("doubleTap")
                        || !params.hasKey("singleTap")
                        || !params.hasKey("longTap")
        ) {
            return;
        }
        // The map is passed through whole, so the view reads the individual gesture values itself.
        view.setGesturesParams(params);
    }

    @ReactProp(name = "transpose")
    public void setTranspose(final XtzView view, int transposeValue) {
        // Only -12 through 12 inclusive are applied; 13 or -13 is dropped silently and the current
        // transpose stays.
        if (transposeValue < -12 || transposeValue > 12) {
            return;
        }
        view.setTransposeValue(transposeValue);
    }

    @ReactProp(defaultInt = 0, name = "scrollMode")
    public void setScrollMode(final XtzView view, int scrollMode) {
        view.setScrollMode(scrollMode);
    }

    @ReactProp(defaultInt = 0, name = "fitMode")
    public void setFitMode(final XtzView view, int fitMode) {
        view.setFitMode(fitMode);
    }

    @ReactProp(name = "audioGeneralVolume")
    public void setAudioGeneralVolume(final XtzView view, float audioGeneralVolume) {
        view.setAudioGeneralVolume(audioGeneralVolume);
    }

    @ReactProp(name = "audioGeneralBalance")
    public void setAudioGeneralBalance(final XtzView view, float audioGeneralBalance) {
        view.setAudioGeneralBalance(audioGeneralBalance);
    }

    @ReactProp(defaultInt = 0, name = "audioGeneralPitch")
    public void setAudioGeneralPitch(final XtzView view, int audioGeneralPitch) {
        // Same -12 to 12 window as transpose; with the default of 0, removing the prop resets the
        // pitch to 0.
        if (audioGeneralPitch < -12 || audioGeneralPitch > 12) {
            return;
        }
        view.setAudioGeneralPitch(audioGeneralPitch);
    }

    @ReactProp(name = "metronomeVolume")
    public void setMetronomeVolume(final XtzView view, float volume) {
        view.setMetronomeVolume(volume);
    }

    @ReactProp(name = "margins")
    public void setMargins(final XtzView view, ReadableMap params) {
        // Only a null map is rejected; each missing side below falls back to 0.0.
        if (params == null) {
            return;
        }
        double topValue = 0.0;
        if (params.hasKey("top")) {
            topValue = params.getDouble("top");
        }

        double leftValue = 0.0;
        if (params.hasKey("left")) {
            leftValue = params.getDouble("left");
        }

        double rightValue = 0.0;
        if (params.hasKey("right")) {
            rightValue = params.getDouble("right");
        }

        double bottomValue = 0.0;
        if (params.hasKey("bottom")) {
            bottomValue = params.getDouble("bottom");
        }

        // Values are read top, left, right, bottom but passed as left, right, top, bottom, which
        // is the view's parameter order; {top: 8} becomes setMargins(0, 0, 8, 0).
        view.setMargins(leftValue, rightValue, topValue, bottomValue);
    }

    @ReactProp(name = "themeMode")
    public void setThemeMode(final XtzView view, String themeMode) {
        view.setThemeMode(themeMode);
    }

    @ReactProp(defaultBoolean = false, name = "lyricsEnabled")
    public void setLyricsEnabled(final XtzView view, boolean value) {
        view.setLyricsEnabled(value);
    }

    @ReactProp(name = "headData")
    public void setHeadData(final XtzView view, ReadableMap params) {
        // A null map leaves the current heading info in place.
        if (params == null) {
            return;
        }
        view.setScoreHeadingInfo(params);
    }

    /**
     * Removing the prop restores true, not false as with most boolean props here.
     */
    @ReactProp(defaultBoolean = true, name = "fitAfterZoom")
    public void setFitAfterZoom(final XtzView view, boolean value) {
        view.setShouldFitAfterZoom(value);
    }

    /**
     * Also defaults to true when the prop is removed.
     */
    @ReactProp(defaultBoolean = true, name = "moveCursorOnTap")
    public void setMoveCursorOnTap(final XtzView view, boolean value) {
        view.setShouldMoveCursorOnTap(value);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        Log.i(TAG, "#manager onCatalystInstanceDestroy");
        // Only logs the teardown and defers to the base class; the controller is deactivated per
        // view in onDropViewInstance, not here.
        super.onCatalystInstanceDestroy();
    }

    @Override
    public void log(String message) {
        // The logger is optional; logcat receives every message whether or not a logger is set.
        if (logger != null) logger.log(message);
        Log.d(TAG, "[xtz]: " + message);
    }
}
