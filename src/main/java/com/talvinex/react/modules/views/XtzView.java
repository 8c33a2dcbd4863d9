/*
 * Connects a score-drawing surface to React Native. JS props arrive through the setters and go to
 * an XtzPresenter, and the view callbacks turn back into events dispatched under this view's id.
 * inject has to run before anything else: it creates the presenter and event manager, adds the
 * gesture detectors and the lifecycle listener, and gives this view to the presenter's instance as
 * both surface and view callback. setSource only stores the score map; when the surface reports
 * creation, open applies any styling from the map's configuration and hands the map to the
 * presenter. onScoreLoaded sets the loaded flag that the guarded setters check, and
 * createDefaultEventRegistrationMap supplies the table React Native uses to route these events to
 * JS props.
 */
package com.talvinex.react.modules.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.scroll.ScrollEvent;
import com.facebook.react.views.scroll.ScrollEventType;
import com.raldara.extasyengine.ScoreHolder;
import com.raldara.extasyengine.callback.ViewCallback;
import com.raldara.extasyengine.view.ExtasyScoreSurfaceView;
import com.talvinex.react.modules.bridge.events.XtzOnChangeNoteSize;
import com.talvinex.react.modules.bridge.events.XtzOnContentSizeChange;
import com.talvinex.react.modules.bridge.events.XtzOnDidHappen;
import com.talvinex.react.modules.bridge.events.XtzOnGestureDown;
import com.talvinex.react.modules.bridge.events.XtzOnGestureLeft;
import com.talvinex.react.modules.bridge.events.XtzOnGestureRight;
import com.talvinex.react.modules.bridge.events.XtzOnGestureTop;
import com.talvinex.react.modules.bridge.events.XtzOnLoopFinishSet;
import com.talvinex.react.modules.bridge.events.XtzOnLoopSetupMode;
import com.talvinex.react.modules.bridge.events.XtzOnLoopStartSet;
import com.talvinex.react.modules.bridge.events.XtzOnMaeAssessmentDone;
import com.talvinex.react.modules.bridge.events.XtzOnMaeCalibrationDone;
import com.talvinex.react.modules.bridge.events.XtzOnMaeMistakeHidden;
import com.talvinex.react.modules.bridge.events.XtzOnMarkerAdd;
import com.talvinex.react.modules.bridge.events.XtzOnMarkerRemoved;
import com.talvinex.react.modules.bridge.events.XtzOnMaxNoteSize;
import com.talvinex.react.modules.bridge.events.XtzOnMetronomeInfoUpdated;
import com.talvinex.react.modules.bridge.events.XtzOnPageBreaksToggled;
import com.talvinex.react.modules.bridge.events.XtzOnPageFlipped;
import com.talvinex.react.modules.bridge.events.XtzOnPartAudioInfoUpdated;
import com.talvinex.react.modules.bridge.events.XtzOnPartPlayableChanged;
import com.talvinex.react.modules.bridge.events.XtzOnPartVisibleChanged;
import com.talvinex.react.modules.bridge.events.XtzOnPdfExported;
import com.talvinex.react.modules.bridge.events.XtzOnPrintFinished;
import com.talvinex.react.modules.bridge.events.XtzOnPrintMaeResultsDone;
import com.talvinex.react.modules.bridge.events.XtzOnProgressEnable;
import com.talvinex.react.modules.bridge.events.XtzOnSFLoadFailed;
import com.talvinex.react.modules.bridge.events.XtzOnScoreCountdownTick;
import com.talvinex.react.modules.bridge.events.XtzOnScoreLoaded;
import com.talvinex.react.modules.bridge.events.XtzOnScoreLoadingStarted;
import com.talvinex.react.modules.bridge.events.XtzOnSetCursorPosition;
import com.talvinex.react.modules.bridge.events.XtzOnShowToggled;
import com.talvinex.react.modules.bridge.events.XtzOnTrackAudioInfoUpdated;
import com.talvinex.react.modules.bridge.events.XtzOnTrackVisibilityUpdated;
import com.talvinex.react.modules.bridge.events.XtzOnWillHappen;
import com.talvinex.react.modules.bridge.events.XtzOnZoom;
import com.talvinex.react.modules.bridge.events.XtzOnZoomEnd;
import com.talvinex.react.modules.bridge.events.XtzOnZoomStart;
import com.talvinex.react.modules.bridge.events.events.XtzOnChangePageSet;
import com.talvinex.react.modules.bridge.events.events.XtzOnCursorPositionSet;
import com.talvinex.react.modules.bridge.events.events.XtzOnGeneralAudionInfoUpdated;
import com.talvinex.react.modules.bridge.events.events.XtzOnGestureDoubleTap;
import com.talvinex.react.modules.bridge.events.events.XtzOnGestureLongTap;
import com.talvinex.react.modules.bridge.events.events.XtzOnGestureSingleTap;
import com.talvinex.react.modules.bridge.events.events.XtzOnLoopEnable;
import com.talvinex.react.modules.bridge.events.events.XtzOnRangeSelectionEnable;
import com.talvinex.react.modules.bridge.events.events.XtzOnRangeSelectionRegionChanged;
import com.talvinex.react.modules.helpers.EventManager;
import com.talvinex.react.modules.helpers.Utils;
import com.talvinex.react.modules.mvp.XtzPresenter;
import com.talvinex.react.modules.mvp.XtzProtocol;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One object serves as both the drawing surface and the view callback given to the presenter's
 * instance, so the view that shows the score also receives its notifications and forwards them to
 * JS.
 */
public class XtzView extends ExtasyScoreSurfaceView implements XtzProtocol, ViewCallback {

    /**
     * Key React Native reads in each entry of createDefaultEventRegistrationMap to find the JS
     * prop that receives a given event.
     */
    public static final String TEMPLATE_EVENT    = "registrationName";
    private static final String TAG = "ExtasyView";
    /**
     * Score source from setSource. open reads an optional configuration map from it, then passes
     * the whole map to the presenter. It is null until setSource runs and again after onDestroy;
     * open on a null value throws inside its try block, so nothing opens.
     */
    private ReadableMap file = null;
    private ThemedReactContext mContext;
    /**
     * Set in inject. Every callback below reports through it, so inject has to come before any of
     * them.
     */
    private EventDispatcher mEventDispatcher;
    /**
     * Created anew by each inject. Every setter, the lifecycle listener and both gesture listeners
     * go through it, so none of them has a presenter to use before inject.
     */
    private XtzPresenter mPresenter;
    /**
     * Second event channel, used only by onScoreLoadingStarted to send that event's name alongside
     * the dispatched event.
     */
    private EventManager eventManager;
    /**
     * Asset name that setIsEnabledMetronomeFile copies into internal storage to get a file path
     * for the metronome.
     */
    public static final String NAME_MIDI_FILE = "click.mid";

    /**
     * Cleared by inject and set by onDestroy and onXtzViewDestroyed. While it is set,
     * onXtzViewCreated skips open, so a surface created again after either call opens nothing
     * until inject runs again.
     */
    private boolean isXtzViewDestroyed = false;
    /**
     * Set only by onScoreLoaded and never cleared in this class. While it is false, the guarded
     * setters drop their value instead of storing it, so props sent before loading have to be sent
     * again after onLoaded to take effect.
     */
    private boolean isXtzLoaded = false;
    /**
     * Read only in onConfigurationChanged. When it is false, orientation changes leave the scroll
     * mode alone.
     */
    private boolean _useAutoCheckOrientation = false;
    /**
     * Handed to the tap listener when inject builds it. The listener keeps the reference it got at
     * that moment, so setGesturesParams has to run before inject to reach it.
     */
    private ReadableMap mGesturesParams;
    /**
     * Kept so that onDestroy can remove the same listener object that inject added.
     */
    private LifecycleEventListener mLifecycleListener;

    public XtzView(Context context) {
        this(context, null);
        this.init(context);
    }

    /**
     * Construction only logs. The presenter, dispatcher and listeners are wired later by inject,
     * so the view cannot take props or open a score until then.
     */
    public XtzView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public void onDestroy() {
        // This needs inject to have run, because mPresenter is only created there. Setting the
        // mark also stops a later onXtzViewCreated from opening, and clearing file means setSource
        // must be called again before any reopen. The lifecycle listener goes too, so a host that
        // lives on no longer holds this view or activates its presenter.
        mContext.removeLifecycleEventListener(mLifecycleListener);
        mPresenter.onDestroyXtz();
        isXtzViewDestroyed = true;
        file = null;
    }

    public int getTotalPages() {
        // This also needs inject. It reads the page count from the presenter's state.
        return mPresenter.getScoreState().PagesNumber;
    }

    // ---------------------------------------------- //
    // ------------------- BRIDGE ------------------- //
    // ---------------------------------------------- //

    private void init(Context context) {
        Log.d(TAG, "#view init XtzView");
    }

    /**
     * Wires the view for use. It clears the destroyed mark, builds the event manager and the
     * presenter around the given context, adds a pinch detector and a tap detector, and sets up
     * the default sound font. Then it registers this view with the instance and attaches the
     * lifecycle listener.
     */
    public void inject(ThemedReactContext context, EventDispatcher eventDispatcher) {
        Log.d(TAG, "#view inject");

        // Clearing the mark first lets a later onXtzViewCreated open the source even after an
        // earlier onDestroy or surface destruction.
        isXtzViewDestroyed = false;
        this.mContext = context;
        this.eventManager = new EventManager(this.mContext);
        this.mEventDispatcher = eventDispatcher;
        this.mPresenter = new XtzPresenter(this, this.mContext);

        // Both gesture listeners share the presenter just created, so gestures act on the same
        // state that the setters change.
        XtzScaleGestureListener xtzScaleGestureListener = new XtzScaleGestureListener(mPresenter);
        XtzTapGestureListener xtzTapGestureListener = new XtzTapGestureListener(mPresenter, this, this.mGesturesParams);

        addGestureDetecor(new ScaleGestureDetector(context, xtzScaleGestureListener));
        addGestureDetecor(new GestureDetector(context.getApplicationContext(), xtzTapGestureListener));

        // The default sound font is set up here, before the view is registered with the instance
        // and before any open. setSoundFont can later pass other sound font data.
        mPresenter.setupDefaultSoundFont();

        // These two calls give this view to the presenter's instance, first as the surface to draw
        // into and then as its view callback.
        mPresenter.getInstance().setSurface(this);
        mPresenter.getInstance().setViewCallback(this);
        // The listener keeps a reference to this view and its presenter. It removes itself on host
        // destroy, and onDestroy removes it, so the context no longer holds them afterwards.
        context.addLifecycleEventListener(mLifecycleListener = new LifecycleEventListener() {

            @Override
            public void onHostResume() {
                Log.d(TAG, "#view onHostResume");
                // Resume and pause map to activate and deactivate on the instance, so the instance
                // follows the host's foreground state.
                mPresenter.getInstance().activate();
            }

            @Override
            public void onHostPause() {
                Log.d(TAG, "#view onHostPause");
                mPresenter.getInstance().deactivate();
            }

            @Override
            public void onHostDestroy() {
                Log.d(TAG, "#view onHostDestroy");
                context.removeLifecycleEventListener(this);
            }
        });
    }

    public void setMultiMeasureRestsEnabled(boolean enabled) {
        this.mPresenter.setMultiMeasureRestsEnabled(enabled);
    }

    /**
     * Converts each margin from dp to pixels using the system display density and truncates the
     * result. For example, 10.5 dp at density 2.75 gives 28.875, which becomes 28 px. There is no
     * load check, so this reaches the presenter at any time after inject.
     */
    public void setMargins(double left, double right, double top, double bottom) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.mPresenter.setPixelPageMargins((int) (left * density), (int) (right * density), (int) (top * density), (int) (bottom * density));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only when auto orientation is on. Portrait always selects scroll mode 1. Landscape
        // selects 0 unless the screen size class is large or bigger, in which case the mode stays
        // as it was. So a normal-size phone turned to landscape gets 0, while a large tablet keeps
        // its current mode, and orientations other than these two change nothing.
        if (this._useAutoCheckOrientation) {
            // Masking leaves only the size class, and the >= test counts both the large and the
            // extra-large classes as large.
            boolean xlargeScreen = (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            int actualOrientation = getResources().getConfiguration().orientation;

            Log.d(TAG, "#view onConfigurationChanged: " + actualOrientation);

            switch (actualOrientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (!xlargeScreen) {
                        this.mPresenter.setScrollMode(0);
                    }
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    this.mPresenter.setScrollMode(1);
                    break;
            }
        }
    }

    // ----------------------------------------------- //
    // -------------------- SETTERS ------------------ //
    // ----------------------------------------------- //

    public void setFitMode(int fitMode) {
        // This setter, and the others guarded by isXtzRunning, apply only after onScoreLoaded;
        // calls made earlier are dropped.
        if (isXtzRunning()) {
            mPresenter.setFitMode(fitMode);
        }
    }

    public void setScrollMode(int scrollMode) {
        if (isXtzRunning()) {
            mPresenter.setScrollMode(scrollMode);
        }
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        // Reads the loaded flag directly, which is the same test that isXtzRunning makes.
        if (isXtzLoaded) {
            mPresenter.setPlaybackSpeed(playbackSpeed);
        }
    }

    public void setPage(int newPage) {
        if (isXtzLoaded) {
            mPresenter.setPage(newPage);
        }
    }

    public void setNoteSize(int size) {
        if (isXtzRunning()) {
            mPresenter.setNoteSize(size);
        }
    }

    /**
     * This setter, like every other unguarded one, forwards at once whether or not a score has
     * loaded, and needs only the presenter from inject.
     */
    public void setPlay(ReadableMap map) {
        mPresenter.setPlay(map);
    }

    public void setIsBackingTrack(boolean backingTrack) {
        mPresenter.setEnabledBackingTracks(backingTrack);
    }

    public void setBackingTrack(int index, String filename) {
        mPresenter.setBackingTrack(index, filename);
    }

    public void setIsCountIn(boolean countIn) {
        mPresenter.setEnabledCountIn(countIn);
    }

    public void setCountdownFactor(int countdownFactor) {
        mPresenter.setCountdownFactor(countdownFactor);
    }

    public void setIsActiveLoop(boolean activeLoop) {
        mPresenter.setLoopActive(activeLoop);
    }

    public void setLoopEnabled(boolean enabled) {
        mPresenter.setLoopEnabled(enabled);
    }

    public void setRangeSelectionActive(boolean active) {
        mPresenter.setRangeSelectionActive(active);
    }

    public void setLoopRegionFromSec(double startSec, double endSec) {
        mPresenter.setLoopRegionFromSec(startSec, endSec);
    }

    public void setRangeSelectionEnabled(boolean enabled) {
        mPresenter.setRangeSelectionEnabled(enabled);
    }

    public void setIsSetupModeLoop(boolean setupModeLoop) {
        mPresenter.setLoopSetupMode(setupModeLoop);
    }

    public void setIsEnabledMetronomeFile(boolean enableMetronomeFile) {
        // Copies the bundled asset to internal storage on every call, including when the flag is
        // false, and passes the resulting path along with the flag.
        String midiFilePath = Utils.copyFromAssetsToInternalMemory(mContext.getReactApplicationContext(), NAME_MIDI_FILE);
        mPresenter.setMetronomeEnabledFile(enableMetronomeFile, midiFilePath);
    }

    public void setPartsPlayable(ReadableArray partsPlayable) {
        if (isXtzRunning()) {
            mPresenter.setPlayableParts(partsPlayable);
        }
    }

    public void setVolumesParts(ReadableArray volumesParts) {
        // The array position is the part index, so [80, 50] sets part 0 to 80 and part 1 to 50.
        // There is no load check, and an empty array sets nothing.
        for (int i = 0; i < volumesParts.size(); i++) {
            mPresenter.setPartVolume(i, volumesParts.getInt(i));
        }
    }

    public void setPartsVisible(ReadableArray partsVisible) {
        if (isXtzRunning()) {
            mPresenter.setVisibleParts(partsVisible);
        }
    }

    public void setTrack(int index) {
        mPresenter.setSelectTrack(index);
    }

    public void setShowCursor(boolean showCursor) {
        mPresenter.setShowCursor(showCursor);
    }

    public void setIsVisibleText(boolean textIsVisible) {
        mPresenter.setTextShowToggled(textIsVisible);
    }

    public void setIsPageBreaks(boolean pageBreaks) {
        mPresenter.setTogglePageBreaks(pageBreaks);
    }

    /**
     * Both autoscroll flags go to the presenter in one call, so changing one means sending the
     * current value of the other as well.
     */
    public void setConfigAutoscroll(boolean isAutoPageFlip, boolean isAutoPageScroll) {
        mPresenter.setAutoscrollEnabled(isAutoPageFlip, isAutoPageScroll);
    }

    public void setBouncing(boolean left, boolean right, boolean top, boolean bottom) {
        if (isXtzRunning()) {
            // All four sides are forwarded together and only after load; a call before
            // onScoreLoaded is lost.
            mPresenter.setBouncingSides(left, right, top, bottom);
        }
    }

    /**
     * The region is given as measure numbers; setLoopRegionFromSec sets a loop region from seconds
     * instead.
     */
    public void setLoopRegion(int firstMeasure, int lastMeasure) {
        mPresenter.setLoopRegion(firstMeasure, lastMeasure);
    }

    public void setRangeSelectionRegion(int firstMeasure, int lastMeasure) {
        mPresenter.setRangeSelectionRegion(firstMeasure, lastMeasure);
    }

    public void setPartPitch(int partIndex, int partPitchStep) {
        mPresenter.setPartPitch(partIndex, partPitchStep);
    }

    public void setPartBalance(int partIndex, int partBalance) {
        mPresenter.setPartBalance(partIndex, partBalance);
    }

    public void setIsMuted(boolean isMuted) {
        mPresenter.setGeneralMuted(isMuted);
    }

    public void setMetronomeMode(int metronomeMode) {
        mPresenter.setMetronomeMode(metronomeMode);
    }

    public void setSoundFont(ReadableMap soundFontData) {
        mPresenter.setSoundFont(soundFontData);
    }

    public void setNotation(int notation) {
        if (isXtzRunning()) {
            mPresenter.setNotationMode(notation);
        }
    }

    /**
     * Guarded here, while open sends a theme from the source configuration straight to the
     * presenter without this check.
     */
    public void setThemeMode(String colorSchemaMode) {
        if (isXtzRunning()) {
            mPresenter.setThemeMode(colorSchemaMode);
        }
    }

    public void setLyricsEnabled(boolean lyricsEnabled) {
        mPresenter.setLyricsEnabled(lyricsEnabled);
    }

    public void setTransposeValue(int transposeValue) {
        if (isXtzRunning()) {
            mPresenter.setTransposeValue(transposeValue);
        }
    }

    public void setMetronomeVolume(float volume) {
        mPresenter.setMetronomeVolume(volume);
    }

    public void setScoreHeadingInfo(ReadableMap scoreHeadingInfoMap) {
        // Same guard as setThemeMode. open applies headData from the source configuration without
        // it, so heading info meant for the first open belongs in the source.
        if (isXtzRunning()) {
            mPresenter.setScoreHeadingInfo(scoreHeadingInfoMap);
        }
    }

    public void setAudioGeneralPitch(int pitch) {
        mPresenter.setGeneralPitch(pitch);
    }

    public void setAudioGeneralVolume(float volume) {
        mPresenter.setGeneralVolume(volume);
    }

    public void setAudioGeneralBalance(float balance) {
        mPresenter.setGeneralBalance(balance);
    }

    public void setShouldFitAfterZoom(boolean shouldFit) {
        mPresenter.setShouldFitAfterZoom(shouldFit);
    }

    public void setShouldMoveCursorOnTap(boolean shouldMoveCursor) {
        mPresenter.setShouldMoveCursorOnTap(shouldMoveCursor);
    }

    // ------------------------------------------------ //
    // -------------------- LOAD FILE ----------------- //
    // ------------------------------------------------ //

    @Override
    public void onFileDecoded(boolean success, String errorMessage) { }

    @Override
    public void onScoreLoaded(ScoreHolder score, int status) {
        Log.d(TAG, "#view ExtasyView callback onScoreLoaded");

        // Marks the score as loaded before dispatching, so the guarded setters accept values from
        // this point on. The event carries the score holder and status as received.
        isXtzLoaded = true;
        XtzOnScoreLoaded xtzOnScoreLoaded = new XtzOnScoreLoaded(this.getId(), score, status);
        this.mEventDispatcher.dispatchEvent(xtzOnScoreLoaded);
    }

    @Override
    public void onInitializeFinished(boolean success) {
        // Only logs; no event reports the end of initialization to JS.
        Log.d(TAG, "#view ExtasyView callback onInitializeFinished");
    }

    @Override
    public void onMetaRead(ScoreHolder holder) { }

    @Override
    public void onLog(String msg) { }

    @Override
    public void onScoreLoadingStarted() {
        // The loading start goes out twice: as a view event routed to onLoadingStart, and by name
        // through the event manager.
        Log.d(TAG, "#view ExtasyView callback onScoreLoadingStarted");

        XtzOnScoreLoadingStarted xtzOnScoreLoadingStarted = new XtzOnScoreLoadingStarted(this.getId());
        this.mEventDispatcher.dispatchEvent(xtzOnScoreLoadingStarted);
        this.eventManager.send(xtzOnScoreLoadingStarted.getEventName());
    }

    @Override
    public void onMaeAssessmentDone(String data, String recordPath, String resultJSONPath) {
        // The data string and both paths are passed into the event unchanged.
        XtzOnMaeAssessmentDone event = new XtzOnMaeAssessmentDone(this.getId(), data, recordPath, resultJSONPath);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onMaeCalibrationDone(float latency) {
        // The latency value is forwarded as received, with no unit conversion here.
        XtzOnMaeCalibrationDone event = new XtzOnMaeCalibrationDone(this.getId(), latency);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onMaeMistakeHidden() {
        XtzOnMaeMistakeHidden event = new XtzOnMaeMistakeHidden(this.getId());
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onSFLoadFailed() {
        XtzOnSFLoadFailed event = new XtzOnSFLoadFailed(this.getId());
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onPrintFinished(List<String> images) {
        // The list of images is handed to the event as is; the prop it reaches is set by the
        // registration table.
        XtzOnPrintFinished event = new XtzOnPrintFinished(this.getId(), images);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onPrintMaeResultsDone(ArrayList<String> paths) {
        XtzOnPrintMaeResultsDone event = new XtzOnPrintMaeResultsDone(this.getId(), paths);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onPdfExported(boolean success, String path) {
        XtzOnPdfExported event = new XtzOnPdfExported(this.getId(), success, path);
        this.mEventDispatcher.dispatchEvent(event);
    }

    /**
     * None of the callbacks from here through onSmartScrollSoundcheckResult dispatches anything,
     * so this view sends JS no playing notes, instruments, playback position, playback status or
     * smart-scroll results.
     */
    @Override
    public void onPlayingNotesInfo(WritableMap info) {}

    @Override
    public void onGeneralAudioInfoUpdated(float volume, float balance, boolean muted) {
        XtzOnGeneralAudionInfoUpdated event = new XtzOnGeneralAudionInfoUpdated(this.getId(), volume, balance, muted);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onPlayInstrumentsChanged(WritableArray instruments) {}

    @Override
    public void onPlaybackPositionChanged(float playbackSecond, int pageIndex, int measureIndex, int eventIndex, int staffNumber) {}

    @Override
    public void onPlaybackSecondChanged(float second) {}

    @Override
    public void onPlaybackStatusChanged(int playbackStatus) {}

    @Override
    public void onSmartScrollChordsChanged(int correctChords, int totalChords) {}

    @Override
    public void onSmartScrollMistake(int total, int hits) {}

    @Override
    public void onSmartScrollRecordingDone(String resource, int score) {}

    @Override
    public void onSmartScrollSoundcheckResult(boolean success) {}

    @Override
    public void onScoreCanvasSizeChanged(int width, int height) {
        // Both values are converted from pixels to dp and truncated, so 1080x2400 px at density 3
        // is reported as 360x800.
        double heightCompatible = PixelUtil.toDIPFromPixel(height);
        double widthCompatible = PixelUtil.toDIPFromPixel(width);
        XtzOnContentSizeChange event = new XtzOnContentSizeChange(this.getId(), (int)widthCompatible, (int)heightCompatible);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onPartPlayableChanged(String instrument) {
        // Logs and then forwards the instrument string that the callback supplies.
        Log.d(TAG, "#view ExtasyView callback onPartPlayableChanged");

        XtzOnPartPlayableChanged event = new XtzOnPartPlayableChanged(this.getId(), instrument);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onScoreCountdownTick(int second) {
        // Each countdown second becomes its own event, routed to onCountDownTick.
        XtzOnScoreCountdownTick event = new XtzOnScoreCountdownTick(this.getId(), second);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onMetronomeInfoUpdated(boolean isMetronomeEnabled, float metronomeVolume, int metronomeSoundMode) {
        // Enabled state, volume and sound mode travel together in one event, so JS receives all
        // three on every update.
        XtzOnMetronomeInfoUpdated event = new XtzOnMetronomeInfoUpdated(this.getId(), isMetronomeEnabled, metronomeVolume, metronomeSoundMode);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onTrackVisibilityUpdated(int track, boolean visible) {
        XtzOnTrackVisibilityUpdated event = new XtzOnTrackVisibilityUpdated(this.getId(), track, visible);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onMaxNoteSizeChanged(int size) {
        XtzOnMaxNoteSize event = new XtzOnMaxNoteSize(this.getId(), size);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onPartAudioInfoUpdated(int part, float volume, float balance, int pitch){
        // Part index, volume, balance and pitch are passed through in one event.
        XtzOnPartAudioInfoUpdated event = new XtzOnPartAudioInfoUpdated(this.getId(), part, volume, balance, pitch);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onTrackAudioInfoUpdated(int track, float volume, float balance, boolean isMuted){
        Log.d(TAG, "#view ExtasyView callback onTrackAudioInfoUpdated");
        XtzOnTrackAudioInfoUpdated event = new XtzOnTrackAudioInfoUpdated(this.getId(), track, volume, balance, isMuted);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onSetCurrentCursorPosition(float x, float y){
        // Cursor coordinates are forwarded as given, without the pixel-to-dp conversion used for
        // canvas size.
        XtzOnSetCursorPosition event = new XtzOnSetCursorPosition(this.getId(), x, y);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onScoreSizeScrollChanged(int contentWidth, int contentHeight, int contentX, int contentY) {
        // Reports the score's scroll as a standard React Native scroll event rather than a custom
        // one. It uses the content offset and size from the callback and this view's current width
        // and height as the visible size. The two 1f values are the same in every event.
        mEventDispatcher.dispatchEvent(ScrollEvent.obtain(
            getId(),
            ScrollEventType.SCROLL,
            contentX,
            contentY,
            1f,
            1f,
            contentWidth,
            contentHeight,
            this.getWidth(),
            this.getHeight()
        ));
    }

    @Override
    public void onMarkerAdded(int pos, String name) {
        // Marker position and name are forwarded as received; removal below uses the same pair.
        XtzOnMarkerAdd event = new XtzOnMarkerAdd(this.getId(), pos, name);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onPageFlipped(boolean flipped, int current, int wanted, int old) {
        // The flip result and all three page indices are passed through, so JS can compare the
        // wanted page with the current one.
        XtzOnPageFlipped event = new XtzOnPageFlipped(this.getId(), flipped, current, wanted, old);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onNoteSizeSet(int size) {
        Log.i(TAG, "#view callback onNoteSizeSet" + size);

        XtzOnChangeNoteSize event = new XtzOnChangeNoteSize(this.getId(), size);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onLoopStartSet(int measureId) {
        XtzOnLoopStartSet event = new XtzOnLoopStartSet(this.getId(), measureId);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onPageSetChanged(int current, int total){
        // Current page and total are sent together, so JS never has to combine two separate events
        // to show a page count.
        XtzOnChangePageSet event = new XtzOnChangePageSet(this.getId(), current, total);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onLoopSetupMode(boolean isLoopSetupMode){
        // Loop setup mode, loop enable, range selection enable, loop start and loop finish each
        // get their own event class. The value from each callback goes into its event without
        // change.
        XtzOnLoopSetupMode event = new XtzOnLoopSetupMode(this.getId(), isLoopSetupMode);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onLoopEnable(boolean isEnable){
        XtzOnLoopEnable event = new XtzOnLoopEnable(this.getId(), isEnable);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onRangeSelectionEnable(boolean isEnable) {
        XtzOnRangeSelectionEnable event = new XtzOnRangeSelectionEnable(this.getId(), isEnable);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onLoopFinishSet(int measureId){
        XtzOnLoopFinishSet event = new XtzOnLoopFinishSet(this.getId(), measureId);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onProgressEnable(boolean isEnable){
        // The progress flag is forwarded as received and reaches JS as onProgressEnabled.
        XtzOnProgressEnable event = new XtzOnProgressEnable(this.getId(), isEnable);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onTextShowToggled(boolean isVisible) {
        XtzOnShowToggled event = new XtzOnShowToggled(this.getId(), isVisible);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onMarkerRemoved(int pos, String name) {
        XtzOnMarkerRemoved event = new XtzOnMarkerRemoved(this.getId(), pos, name);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onCursorPositionSet(boolean success) {
        // Reports only whether setting the cursor succeeded, not the position itself; positions
        // come through onSetCurrentCursorPosition.
        XtzOnCursorPositionSet event = new XtzOnCursorPositionSet(this.getId(), success);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onPageBreaksToggled(boolean isVisible) {
        Log.i(TAG, "#view ExtasyView callback onPrintFinished");

        XtzOnPageBreaksToggled event = new XtzOnPageBreaksToggled(this.getId(), isVisible);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onPartVisibleChanged(String instrument) {
        // Logs the instrument string with no separator before dispatching.
        Log.i(TAG, "#view ExtasyView callback onPartVisibleChanged" + instrument);

        XtzOnPartVisibleChanged event = new XtzOnPartVisibleChanged(this.getId(), instrument);
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onRangeSelectionRegionChanged(int start, int finish, float startSec, float endSec) {
        // Both measure bounds and both second bounds of the selected range go into one event.
        XtzOnRangeSelectionRegionChanged event = new XtzOnRangeSelectionRegionChanged(this.getId(), start, finish, startSec, endSec);
        this.mEventDispatcher.dispatchEvent(event);
    }

    // ------------------------------------------------ //
    // ----------------- XTZ CALLBACK ----------------- //
    // ------------------------------------------------ //

    public void open() {
        // Runs from onXtzViewCreated. Any exception, including a null source when setSource never
        // ran, is printed and swallowed, so a failed open reports nothing to JS from here.
        try {
            Log.d(TAG, "onXtzViewCreated");

            // The configuration entry is optional. When it is null, styling is skipped and the
            // source still opens.
            ReadableMap configuration = this.file.getMap("configuration");

            if (configuration != null) {
                // set color scheme
                if (configuration.hasKey("colorScheme")) {
                    // The presenter takes the color scheme as text, so the map is first converted
                    // to JSON and then to a string.
                    ReadableMap colorScheme = configuration.getMap("colorScheme");
                    JSONObject colorSchemeJson = Utils.convertMapToJson(colorScheme);
                    this.mPresenter.setColorSchemeColors(colorSchemeJson.toString());
                }
                if (configuration.hasKey("themeMode")) {
                    // The theme and heading data go straight to the presenter and bypass the load
                    // checks in setThemeMode and setScoreHeadingInfo, so they apply to the score
                    // about to open.
                    String themeMode = configuration.getString("themeMode");
                    this.mPresenter.setThemeMode(themeMode);
                }
                if (configuration.hasKey("headData")) {
                    ReadableMap headData = configuration.getMap("headData");
                    this.mPresenter.setScoreHeadingInfo(headData);
                }
            }
            // Styling is applied before this call so that it is in place when the presenter opens
            // the source, and the full map, configuration included, is passed on.
            this.mPresenter.open(this.file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onXtzViewCreated(DisplayMetrics displayMetrics, int width, int height) {
        // Opening is driven by surface creation, not by setSource. A source set later is not
        // opened until the surface is created again, and then only while the destroyed mark is
        // clear.
        if (!isXtzViewDestroyed) this.open();
    }

    @Override
    public void onXtzViewChanged(DisplayMetrics displayMetrics, int width, int height) {
        // Only logs; a change in surface size does not call open.
        Log.d(TAG, "onXtzViewChanged");
    }

    @Override
    public void onXtzViewDestroyed() {
        // Sets the same mark as onDestroy, so a surface created again afterwards does not reopen
        // until inject clears the mark.
        isXtzViewDestroyed = true;
        Log.d(TAG, "onXtzViewDestroyed");
    }

    public static Map<String, Map<String, String>> createDefaultEventRegistrationMap() {
        // Builds the table React Native uses to route native events. Each key is an event name,
        // and each value names, under TEMPLATE_EVENT, the JS prop that receives it. The keys mix
        // several naming styles and have to match exactly the names the event classes report. The
        // first MapBuilder.of call creates the map that the later put calls add to, and a repeated
        // key would replace the earlier entry.
        Map<String, Map<String, String>> events = MapBuilder.of(
                "EventOnScoreLoaded", MapBuilder.of(TEMPLATE_EVENT, "onLoaded"));
        events.put("EventOnZoom", MapBuilder.of(TEMPLATE_EVENT, "onZoom"));
        events.put("EventOnZoomStart", MapBuilder.of(TEMPLATE_EVENT, "onZoomStart"));
        events.put("EventOnZoomEnd", MapBuilder.of(TEMPLATE_EVENT, "onZoomEnd"));
        events.put("EventOnPrintFileBase64", MapBuilder.of(TEMPLATE_EVENT, "onPrint"));
        events.put("EventOnPdfExported", MapBuilder.of(TEMPLATE_EVENT, "onExportPdf"));
        events.put("EventOnPrintMaeResultsDone", MapBuilder.of(TEMPLATE_EVENT, "onPrintMaeResultsDone"));
        events.put("EventOnDidHappen", MapBuilder.of(TEMPLATE_EVENT, "onViewDidHappen"));
        events.put("EventOnWillHappen", MapBuilder.of(TEMPLATE_EVENT, "onViewWillHappen"));
        events.put("EventOnProgressEnable", MapBuilder.of(TEMPLATE_EVENT, "onProgressEnabled"));
        events.put("EventOnShowToggled", MapBuilder.of(TEMPLATE_EVENT, "onTextVisibleChanged"));
        events.put("EventOnLoopEnable", MapBuilder.of(TEMPLATE_EVENT, "onLoopEnabledChanged"));
        events.put("EventOnChangeNoteSize", MapBuilder.of(TEMPLATE_EVENT, "onNoteSizeChanged"));
        events.put("EventOnSFLoadFailed", MapBuilder.of(TEMPLATE_EVENT, "onSoundFontLoadFailed"));
        // Gesture keys use the upper-case style, unlike most entries, and have to be copied
        // exactly when new gesture events are added.
        events.put("EVENT_GESTURE_DOUBLE_TAP", MapBuilder.of(TEMPLATE_EVENT, "onGestureDoubleTap"));
        events.put("EventOnSetCursorPosition", MapBuilder.of(TEMPLATE_EVENT, "onSetCursorPosition"));
        events.put("EventOnPartVisibleChanged", MapBuilder.of(TEMPLATE_EVENT, "onPartVisibleChanged"));
        events.put("EventOnPartAudioInfoUpdated", MapBuilder.of(TEMPLATE_EVENT, "onPartAudioChanged"));
        events.put("EventOnMetronomeInfoUpdated", MapBuilder.of(TEMPLATE_EVENT, "onMetronomeChanged"));
        events.put("EventOnPartPlayableChanged", MapBuilder.of(TEMPLATE_EVENT, "onPartPlayableChanged"));
        events.put("EventOnTrackInfoUpdated", MapBuilder.of(TEMPLATE_EVENT, "onTrackAudioChanged"));
        events.put("EventOnTrackVisibilityUpdated", MapBuilder.of(TEMPLATE_EVENT, "onTrackVisibilityChanged"));
        events.put("EventOnGeneralAudionInfoUpdated", MapBuilder.of(TEMPLATE_EVENT, "onGeneralAudionChanged"));
        events.put("EVENT_GESTURE_TOP", MapBuilder.of(TEMPLATE_EVENT, "onSwipeTop"));
        events.put("EVENT_GESTURE_LEFT", MapBuilder.of(TEMPLATE_EVENT, "onSwipeLeft"));
        events.put("EVENT_GESTURE_RIGHT", MapBuilder.of(TEMPLATE_EVENT, "onSwipeRight"));
        events.put("EVENT_GESTURE_DOWN", MapBuilder.of(TEMPLATE_EVENT, "onSwipeDown"));
        events.put("EventOnChangePageSet", MapBuilder.of(TEMPLATE_EVENT, "onChangePage"));
        events.put("EventOnCursorPositionSet", MapBuilder.of(TEMPLATE_EVENT, "onChangeCursorPosition"));
        events.put("EventOnLoopFinishSet", MapBuilder.of(TEMPLATE_EVENT, "onLoopFinishSet"));
        events.put("EventOnLoopSetupMode", MapBuilder.of(TEMPLATE_EVENT, "onLoopSetupMode"));
        events.put("EventOnLoopStartSet", MapBuilder.of(TEMPLATE_EVENT, "onLoopStartSet"));
        events.put("EventOnTouchUpForward", MapBuilder.of(TEMPLATE_EVENT, "onTouchUpForward"));
        events.put("EventOnMarkerAdd", MapBuilder.of(TEMPLATE_EVENT, "onMarkerAdd"));
        events.put("EventOnMarkerRemoved", MapBuilder.of(TEMPLATE_EVENT, "onMarkerRemoved"));
        events.put("EventOnPageBreaksToggled", MapBuilder.of(TEMPLATE_EVENT, "onPageBreaksToggled"));
        events.put("EventOnScoreCountdownTick", MapBuilder.of(TEMPLATE_EVENT, "onCountDownTick"));
        events.put("EventOnScoreLoadingStarted", MapBuilder.of(TEMPLATE_EVENT, "onLoadingStart"));
        events.put("EventOnPageFlipped", MapBuilder.of(TEMPLATE_EVENT, "onPageFlipped"));
        events.put("EventOnMaxNoteSizeChanged", MapBuilder.of(TEMPLATE_EVENT, "onMaxNoteSizeChanged"));
        events.put("EVENT_GESTURE_LONG_TAP", MapBuilder.of(TEMPLATE_EVENT, "onGestureLongTap"));
        events.put("EVENT_GESTURE_SINGLE_TAP", MapBuilder.of(TEMPLATE_EVENT, "onGestureSingleTap"));
        events.put("EventOnContentSizeChange", MapBuilder.of(TEMPLATE_EVENT, "onContentSizeChanged"));
        events.put("EventOnMaeAssessmentDone", MapBuilder.of(TEMPLATE_EVENT, "onMaeAssessmentDone"));
        events.put("EventOnMaeCalibrationDone", MapBuilder.of(TEMPLATE_EVENT, "onMaeCalibrationDone"));
        events.put("EventOnMaeMistakeHidden", MapBuilder.of(TEMPLATE_EVENT, "onMaeMistakeHidden"));
        events.put("EventOnRangeSelectionRegionChanged", MapBuilder.of(TEMPLATE_EVENT, "onRangeSelectionRegionChanged"));
        // This key follows the class-name style rather than the EventOn prefix that most entries
        // use.
        events.put("XtzOnRangeSelectionEnable", MapBuilder.of(TEMPLATE_EVENT, "onRangeSelectionEnabledChanged"));
        return events;
    }

    @Override
    public void onZoomStart() {
        // Zoom start, zoom change and zoom end each carry only the view id.
        XtzOnZoomStart event = new XtzOnZoomStart(this.getId());
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onZoomEnd() {
        XtzOnZoomEnd event = new XtzOnZoomEnd(this.getId());
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onZoom() {
        XtzOnZoom event = new XtzOnZoom(this.getId());
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onGestureLongTap(int width, int height, float x, float y) {
        // Tap events pass the width, height and touch coordinates as the callback gives them, with
        // no conversion to dp here.
        XtzOnGestureLongTap event = new XtzOnGestureLongTap(this.getId(), width, height, x, y);
        this.mEventDispatcher.dispatchEvent(event);
    };

    @Override
    public void onGestureDoubleTap(int width, int height, float x, float y) {
        XtzOnGestureDoubleTap event = new XtzOnGestureDoubleTap(this.getId(), width, height, x, y);
        this.mEventDispatcher.dispatchEvent(event);
    };

    @Override
    public void onGestureSingleTap(int width, int height, float x, float y) {
        XtzOnGestureSingleTap event = new XtzOnGestureSingleTap(this.getId(), width, height, x, y);
        this.mEventDispatcher.dispatchEvent(event);
    };

    @Override
    public void onLayoutWillHappen() {
        // The layout will-happen and did-happen events carry only the view id and pair with
        // onViewWillHappen and onViewDidHappen in the registration table.
        XtzOnWillHappen event = new XtzOnWillHappen(this.getId());
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onLayoutDidHappen() {
        XtzOnDidHappen event = new XtzOnDidHappen(this.getId());
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onSwipeLeft() {
        // Each swipe direction has its own event class and prop, with no payload beyond the view
        // id.
        XtzOnGestureLeft event = new XtzOnGestureLeft(this.getId());
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onSwipeRight() {
        XtzOnGestureRight event = new XtzOnGestureRight(this.getId());
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onSwipeDown() {
        XtzOnGestureDown event = new XtzOnGestureDown(this.getId());
        this.mEventDispatcher.dispatchEvent(event);
    }

    @Override
    public void onSwipeTop() {
        XtzOnGestureTop event = new XtzOnGestureTop(this.getId());
        this.mEventDispatcher.dispatchEvent(event);
    }

    public boolean isXtzRunning() {
        // Returns the same flag as isXtzLoaded. The guarded setters use it, and it is public, so
        // code outside this class can check for a loaded score too.
        return isXtzLoaded;
    }

    public void setGesturesParams(ReadableMap gesturesParams) {
        // Only stores the map; the tap listener built by a later inject receives it.
        this.mGesturesParams = gesturesParams;
    }

    public void setSource(ReadableMap source) {
        // Only stores the map; it is read when open runs and cleared by onDestroy.
        this.file = source;
    }

    public void setUseAutoCheckOrientation(boolean checkOrientationState) {
        // Takes effect at the next configuration change; the current orientation is not applied
        // here.
        this._useAutoCheckOrientation = checkOrientationState;
    }
}
