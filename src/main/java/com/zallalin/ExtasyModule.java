/*
 * Connects a React Native JavaScript layer to the native score engine, reached as the singleton
 * ExtasyController.getInstance(). Methods that JavaScript can call pass loading, playback, paging,
 * zoom, loop, audio and PDF export commands to that controller. A nested callback object receives
 * engine events and re-emits each one to JavaScript as a map. The two directions share state: note
 * sizes reported by the engine set the base for zoom steps, a flag set by the seek methods makes
 * the next position event also select the reported page, and the path saved by exportPDF is used
 * when the engine reports that export succeeded.
 */
package com.zallalin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zallalin.utils.Base64;
import com.zallalin.utils.EventManagerHelper;
import com.raldara.extasyengine.ScoreHolder;
import com.raldara.extasyengine.api.ScoreState;
import com.raldara.extasyengine.callback.ExtasyCallbacksBase;
import com.raldara.extasyengine.controller.ColorScheme;
import com.raldara.extasyengine.controller.ExtasyController;
import com.raldara.extasyengine.controller.FitMode;
import com.raldara.extasyengine.controller.SoundFontSpecification;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with React Native under the name returned by getName; its fields hold small pieces of
 * state that the engine does not return through the calls used here.
 */
public class ExtasyModule extends ReactContextBaseJavaModule {
    /**
     * JavaScript looks up the native module by this name.
     */
    private static final String REACT_CLASS = "MSRExtasy";
    /**
     * The score-loaded event is sent through EventManagerHelper, while every other event in this
     * class is emitted directly on RCTDeviceEventEmitter.
     */
    private static final String EVENT_ON_SCORE_LOADED = "EventOnScoreLoaded";
    /**
     * One callbacks instance lives as long as the module; the load and meta-info methods remove
     * this same object and then add it again, so the engine is always given this instance and
     * never a new one.
     */
    private final ReactExtasyCallbacks callbacks;
    /**
     * Kept for building and starting the PDF viewer intent in onPdfExported.
     */
    private final Context context;

    /**
     * Written by exportPDF and read by onPdfExported, which clears it after a successful export;
     * null means there is no path to open.
     */
    private String exportPdfUrl;

    private final String assetFileName = "default_font.sf2";

    /**
     * Set only by changeCountStatus; the engine receives it at each play call, not when it is
     * toggled.
     */
    private boolean countInEnabled = false;
    /**
     * Set by both seek methods and cleared by the next onPlaybackPositionChanged, which then
     * selects the reported page, so a seek moves the view to the right page once and later
     * position ticks leave the page alone.
     */
    private boolean positionUpdateRequired = false;

    private final EventManagerHelper eventManager;

    /**
     * 0 selects FitMode.Screen and any other value selects FitMode.Original; load methods
     * overwrite it from a "fitMode" key in the settings JSON, and toggleOriginalFormat flips its
     * lowest bit.
     */
    private int fitMode = 0;
    /**
     * Updated by onScoreLoaded and onNoteSizeSet; zoomIn and zoomOut step one unit away from it.
     */
    private int currentNoteSize = 0;
    /**
     * Set only in onScoreLoaded; resetZoom returns to this value.
     */
    private int initNoteSize = 0;
    /**
     * Page margins in pixels, passed to setPixelPageMargins as the horizontal value twice and then
     * the vertical value twice.
     */
    private final int verticalMargin = 50;
    private final int horizontalMargin = 20;

    /**
     * Builds the event helper and the single callbacks object from the bridge context; no engine
     * calls happen until a load method registers the callbacks.
     */
    public ExtasyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        eventManager = new EventManagerHelper(reactContext);
        callbacks = new ReactExtasyCallbacks();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Copies an asset into the app's private files directory under the same name and returns that
     * file's absolute path. MODE_PRIVATE without append replaces any earlier copy, so every call
     * rewrites the file. An IOException is printed and not rethrown, and the path is still
     * returned, so if the copy fails the caller gets a path to a missing or partly written file.
     */
    private static String copyFromAssetsToInternalMemory(Context context, String file) {
        InputStream instream = null;
        OutputStream outstream = null;
        try {
            instream = new BufferedInputStream(context.getAssets().open(file));
            outstream = new BufferedOutputStream(context.openFileOutput(file, Context.MODE_PRIVATE));

            // The copy runs in 1024-byte chunks; read returns -1 at end of stream, which ends the
            // loop.
            byte[] buffer = new byte[1024];
            int length;
            while((length = instream.read(buffer)) > 0) {
                outstream.write(buffer, 0, length);
            }
            // Flushing pushes the last partial chunk out of the BufferedOutputStream before it is
            // closed.
            outstream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure while closing the input does not
            // stop the output from being closed.
            try {
                if (instream != null)
                    instream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (outstream != null)
                    outstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // getFileStreamPath resolves the name inside the same directory that openFileOutput wrote
        // to.
        return context.getFileStreamPath(file).toString();
    }

    /**
     * Loads a score from a file path. The settings string goes to the engine unchanged and is also
     * parsed here. Any JSONException from parsing reaches the bridge only after the load has
     * already started. If the controller is null, nothing happens and fitMode keeps its old value.
     */
    @ReactMethod
    public void load(String fileName, String midiSettings) throws JSONException {
        getReactApplicationContext();
        ExtasyController extasyController = ExtasyController.getInstance();
        if (extasyController != null) {
            // Removing and then adding the same callbacks object before each load means it is
            // registered again even if an earlier clear or load dropped it.
            extasyController.removeEventListener(callbacks);
            extasyController.addEventListener(callbacks);
            extasyController.setPixelPageMargins(horizontalMargin, horizontalMargin, verticalMargin, verticalMargin);
            // The result comes back later through onScoreLoaded, which fills in the note sizes
            // that the zoom methods depend on.
            extasyController.loadScoreFileWithParameters(fileName, ColorScheme.day, midiSettings);
            JSONObject midiSettingsObj = new JSONObject(midiSettings);
            // A missing "fitMode" key keeps the previous mode; getInt throws if the value is not
            // numeric.
            if (midiSettingsObj.has("fitMode")) {
                fitMode = midiSettingsObj.getInt("fitMode");
            }
        }
    }

    /**
     * Same steps as load, but the score arrives as Base64 text that is decoded to bytes here. The
     * message is written to the Crashlytics log first, so it is recorded even if decoding or
     * loading then fails.
     */
    @ReactMethod
    public void loadScoreFromBinary(String xmlBase64Data, String midiSettings, String message) throws JSONException {
        FirebaseCrashlytics.getInstance().log(message);
        getReactApplicationContext();
        ExtasyController extasyController = ExtasyController.getInstance();
        if (extasyController != null) {
            extasyController.removeEventListener(callbacks);
            extasyController.addEventListener(callbacks);
            extasyController.setPixelPageMargins(horizontalMargin, horizontalMargin, verticalMargin, verticalMargin);
            extasyController.loadScoreBytesWithParameters(Base64.decode(xmlBase64Data), "MUSESCORE_ANY", ColorScheme.day, midiSettings);
            JSONObject midiSettingsObject = new JSONObject(midiSettings);
            if (midiSettingsObject.has("fitMode")) {
                fitMode = midiSettingsObject.getInt("fitMode");
            }
        }
    }

    /**
     * Pushes the latest count-in setting before each start, so a changeCountStatus call takes
     * effect at the next play. Unlike the zoom methods, there is no null check on the controller.
     */
    @ReactMethod
    public void play() {
        ExtasyController controller = ExtasyController.getInstance();
        // Count-in is the engine's countdown before playback starts.
        controller.setCountdownEnabled(countInEnabled);
        controller.onPlayClick(false, "");
    }

    @ReactMethod
    public void pause() {
        // Pause, cancelLoad and the other one-line methods below call the controller directly with
        // no null check.
        ExtasyController.getInstance().onPauseClick();
    }

    @ReactMethod
    public void cancelLoad() {
        ExtasyController.getInstance().cancelLoad();
    }

    @ReactMethod
    public void zoomIn() {
        ExtasyController controller = ExtasyController.getInstance();
        if (null != controller) {
            // This asks for one step below the note size the engine last reported, and zoomOut
            // asks for one step above it. Before any score loads that size is 0, so zoomIn would
            // request -1.
            controller.SetNoteSize(currentNoteSize - 1);
        }
    }

    @ReactMethod
    public void zoomOut() {
        ExtasyController controller = ExtasyController.getInstance();
        if (null != controller) {
            controller.SetNoteSize(currentNoteSize + 1);
        }
    }

    /**
     * The value is passed straight through as a note size, with no range check. currentNoteSize
     * changes only when the engine answers through onNoteSizeSet.
     */
    @ReactMethod
    public void zoomTo(int percent) {
        ExtasyController.getInstance().SetNoteSize(percent);
    }

    /**
     * Returns to the size reported by the last onScoreLoaded; before any load that size is 0.
     */
    @ReactMethod
    public void resetZoom() {
        ExtasyController controller = ExtasyController.getInstance();
        if (null != controller) {
            controller.SetNoteSize(initNoteSize);
        }
    }

    /**
     * Flips between the two fit modes. For example, 0 becomes 1 (Original) and 1 becomes 0
     * (Screen). A loaded value of 2 becomes 3, which is still non-zero and so still Original.
     */
    @ReactMethod
    public void toggleOriginalFormat() {
       ExtasyController controller = ExtasyController.getInstance();
       if (null != controller) {
        fitMode = fitMode ^ 1;
        controller.setFitMode((fitMode == 0) ? FitMode.Screen : FitMode.Original);
       }
    }

    @ReactMethod
    // 0 - General MIDI, 1 - MDL, 2 - tab with effects
    public void addSoundFont(String soundFontPath, int type) {
        ExtasyController controller = ExtasyController.getInstance();
        // Type values other than 0, 1 and 2 do nothing and give no error, so the engine keeps its
        // previous sound font.
        switch (type) {
            case 0:
                controller.setSoundFont(soundFontPath, SoundFontSpecification.GeneralMidi);
                break;
            case 1:
                controller.setSoundFont(soundFontPath, SoundFontSpecification.MDL);
                break;
            case 2:
                controller.setSoundFont(soundFontPath, SoundFontSpecification.TabWithEffects);
                break;
            default:
                break;
        }
    }

    @ReactMethod
    public void setPage(int page) {
        ExtasyController controller = ExtasyController.getInstance();
        controller.setPage(page);
    }

    @ReactMethod
    public void setNextPage() {
        ExtasyController controller = ExtasyController.getInstance();
        ScoreState state = controller.getScoreState();
        // Example: with PagesNumber 5 and SelectedPage 4, nextPage is 5, which is clamped to 4.
        // With PagesNumber 0 the clamp gives -1.
        int nextPage = state.SelectedPage + 1;
        int pagesNumber = state.PagesNumber;
        // The page is clamped so it never goes past the last page, PagesNumber - 1; setPrevPage
        // clamps the other way at 0.
        if (nextPage >= pagesNumber) {
            nextPage = pagesNumber - 1;
        }
        controller.setPage(nextPage);
    }

    @ReactMethod
    public void setPageWidthScale(float scale) {
        ExtasyController.getInstance().setPageWidthScale(scale);
    }

    @ReactMethod
    public void selectPage(int pageNum) {
        // An alias kept under a second name for JavaScript; it behaves exactly like setPage.
        this.setPage(pageNum);
    }

    @ReactMethod
    public void setPrevPage() {
        ExtasyController controller = ExtasyController.getInstance();
        // Example: on page 0 this computes -1, which is clamped to 0, so the call asks again for
        // the first page.
        int prevPage = controller.getScoreState().SelectedPage - 1;
        if (prevPage < 0) {
            prevPage = 0;
        }
        controller.setPage(prevPage);
    }

    @ReactMethod
    public void loop(Boolean isLoop) {
        ExtasyController.getInstance().setLoopEnabled(isLoop);
    }

    @ReactMethod
    public void setLoopSetupMode(Boolean isEnable) {
        ExtasyController.getInstance().setLoopSetupMode(isEnable);
    }

    @ReactMethod
    public void rewind() {
        // After the engine's rewind, the current measure is also set to 0 explicitly.
        ExtasyController controller = ExtasyController.getInstance();
        controller.onRewindClick();
        controller.setCurrentMeasure(0, true, false);
    }

    /**
     * Seeks to a time in seconds. The engine is sent play and then pause before the seek is
     * issued. Setting the flag first makes the next position callback select the page that
     * contains the new time.
     */
    @ReactMethod
    public void setCurrentScoreSecond(float time) {
        positionUpdateRequired = true;
        ExtasyController controller = ExtasyController.getInstance();
        controller.onPlayClick(false, "");
        controller.onPauseClick();
        // This differs from setCurrentSecond only in the second flag passed to the controller:
        // true here, false there.
        controller.setCurrentSecond(time, true, true);
    }

    @ReactMethod
    public void setCurrentSecond(float time) {
        positionUpdateRequired = true;
        ExtasyController controller = ExtasyController.getInstance();
        controller.onPlayClick(false, "");
        controller.onPauseClick();
        controller.setCurrentSecond(time, false, true);
    }

    @ReactMethod
    public void setCursorPosition(float x, float y) {
        ExtasyController.getInstance().setCursorPosition(x, y);
    }

    /**
     * The version is not returned to the caller; it arrives in JavaScript as a "getVersion" event.
     */
    @ReactMethod
    public void getExtasyVersion() {
        ExtasyController controller = ExtasyController.getInstance();
        WritableMap result = Arguments.createMap();
        result.putString("extasyVersion", controller.getVersion());
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("getVersion", result);
    }

    /**
     * Also chooses a metronome mode from the speed. For example, 0.25 gives mode 2, 0.5 gives mode
     * 1 and 1.0 gives mode 0; the bounds 0.33 and 0.66 fall in the lower band. A null Float throws
     * when it is unboxed.
     */
    @ReactMethod
    public void setPlaybackSpeed(Float speed) {
        ExtasyController controller = ExtasyController.getInstance();
        controller.setPlaybackSpeed(speed);
        if (speed <= 0.33) {
            controller.setMetronomeMode(2);
        } else if (speed <= 0.66) {
            controller.setMetronomeMode(1);
        } else {
            controller.setMetronomeMode(0);
        }
    }

    @ReactMethod
    public void setTranspose(Integer transpose) {
        // The boxed Integer is unboxed for the controller, so null throws a NullPointerException.
        ExtasyController.getInstance().setTransposeValue(transpose);
    }

    @ReactMethod
    public void clear() {
        ExtasyController.getInstance().closeScore();
    }

    @ReactMethod
    public void setMetronomeEnabledFile(boolean isEnable) {
        // Copies click.mid out of the assets again on every call and passes its private file path
        // to the engine.
        ExtasyController.getInstance().setMetronomeEnabledFile(isEnable, ExtasyModule.copyFromAssetsToInternalMemory(getReactApplicationContext(), "click.mid"));
    }

    @ReactMethod
    public void setMetronomeVolume(float volume) {
        ExtasyController.getInstance().setMetronomeVolume(volume);
    }

    @ReactMethod
    public void changeCountStatus(boolean isEnabled) {
        // Only stores the flag; play applies it.
        countInEnabled = isEnabled;
    }

    /**
     * The meta information is delivered later through onScoreMetaInfoRead as the
     * EventOnReadScoreMetaInfo event.
     */
    @ReactMethod
    public void readScoreMetaInfo(String file) {
        ExtasyController controller = ExtasyController.getInstance();
        controller.removeEventListener(callbacks);
        controller.addEventListener(callbacks);
        controller.readScoreMetaInfo(file);
    }

    @ReactMethod
    public void readScoreMetaInfoFromBinary(String data) {
        ExtasyController controller = ExtasyController.getInstance();
        controller.removeEventListener(callbacks);
        controller.addEventListener(callbacks);
        // With null data the callbacks are still registered again, but nothing is read and no
        // event follows.
        if (null != data) {
            controller.readScoreMetaInfoFromBytes(Base64.decode(data), "MUSESCORE_ANY");
        }
    }

    @ReactMethod
    public void setTrackVisible(int track, boolean isVisible) {
        ExtasyController.getInstance().setTrackVisible(track, isVisible);
    }

    @ReactMethod
    public void setPartVolume(int part, float volume) {
        ExtasyController.getInstance().setPartVolume(part, volume);
    }

    @ReactMethod
    public void setAudioTrackVolume(int track, float volume) {
        ExtasyController.getInstance().setAudioTrackVolume(track, volume);
    }

    @ReactMethod
    public void setAudioTrackMuted(int track, boolean isMuted) {
        ExtasyController.getInstance().setAudioTrackMuted(track, isMuted);
    }

    /**
     * Exports to the given path and records it, so that when onPdfExported reports success it
     * opens this file in a viewer.
     */
    @ReactMethod
    public void exportPDF(String url) {
        ExtasyController.getInstance().exportPdf(url, "");
        exportPdfUrl = url;
    }

    @ReactMethod
    public void setVisibleParts(String parts) {
        // The parts string is passed through unchanged; its format is set by the engine.
        ExtasyController controller = ExtasyController.getInstance();
        if(null != controller) {
            controller.SetVisibleParts(parts);
        }
    }

    @ReactMethod
    public void setPlayableParts(String parts) {
        ExtasyController controller = ExtasyController.getInstance();
        if(null != controller) {
            controller.SetPlayableParts(parts);
        }
    }

    @ReactMethod
    public void toggleTextShow(Boolean isShow) {
        ExtasyController.getInstance().toggleTextShow(isShow);
    }

    @ReactMethod
    public void togglePageBreaks(Boolean isShow) {
        ExtasyController.getInstance().togglePageBreaks(isShow);
    }

    @ReactMethod
    public void tryLoadingAdditionalFonts() {
        ExtasyController controller = ExtasyController.getInstance();
        if(null != controller) {
            controller.tryLoadingAdditionalFonts();
        }
    }

    /**
     * Inner, non-static class, so its handlers read and write the module's fields (note sizes,
     * seek flag, export path). The private constructor means only the module creates it. Each
     * handler copies its arguments into a WritableMap and emits a named event to JavaScript.
     */
    public class ReactExtasyCallbacks extends ExtasyCallbacksBase {
        private ReactExtasyCallbacks() {}

        @Override
        public void onSetCurrentCursorPosition(float currentCursorX, float currentCursorY) {
            WritableMap map = Arguments.createMap();
            // Cursor coordinates are rounded to whole numbers; for example 12.5 becomes 13 and
            // 12.4 becomes 12.
            map.putInt("currentCursorX", Math.round(currentCursorX));
            map.putInt("currentCursorY", Math.round(currentCursorY));
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventCurrentCursorPosition", map);
        }

        @Override
        public void onTextShowToggled(boolean enabled) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("enabled", enabled);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventTextShowToggled", map);
        }

        @Override
        public void onPageBreaksToggled(boolean enabled) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("enabled", enabled);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventPageBreaksToggled", map);
        }

        @Override
        public void onInitializeFinished(boolean success) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("success", success);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventInitializeFinished", map);
        }

        @Override
        public void onScoreLoaded(ScoreHolder scoreHolder, int status) {
            WritableMap map = Arguments.createMap();
            if (scoreHolder != null) {
                WritableArray parts = Arguments.createArray();
                for (ScoreHolder.Part part : scoreHolder.parts) {
                    WritableMap singlePart = Arguments.createMap();
                    singlePart.putString("partName", part.partName);
                    singlePart.putDouble("volume", part.volume);
                    singlePart.putBoolean("isMuted", part.isMuted);
                    singlePart.putBoolean("isShowing", part.isShowing);
                    singlePart.putInt("maxT", part.maxT);
                    singlePart.putInt("minT", part.minT);
                    // Arguments.fromList turns the staves list into a bridge array.
                    singlePart.putArray("staves", Arguments.fromList(part.staves));
                    parts.pushMap(singlePart);
                }
                // Both values come from the loaded score: currentNoteSize then follows later size
                // changes, while initNoteSize stays fixed as the target for resetZoom.
                currentNoteSize = scoreHolder.noteSize;
                initNoteSize = scoreHolder.noteSize;
                map.putInt("status", status);
                map.putArray("parts", parts);
                map.putInt("key", scoreHolder.key);
                map.putString("poet", scoreHolder.poet);
                map.putString("name", scoreHolder.name);
                map.putString("title", scoreHolder.title);
                map.putString("score", scoreHolder.score);
                map.putInt("totalPages", scoreHolder.totalPages);
                map.putString("subtitle", scoreHolder.subtitle);
                map.putInt("noteSize", scoreHolder.noteSize);
                map.putString("composer", scoreHolder.composer);
                map.putInt("maxNoteSize", scoreHolder.maxNoteSize);
                map.putInt("minNoteSize", scoreHolder.minNoteSize);
            } else {
                map.putInt("status", status);
            }
            // This event is the only one sent through EventManagerHelper; all other events use the
            // direct emitter.
            eventManager.send(EVENT_ON_SCORE_LOADED, map);
        }

        @Override
        public void onLoopSetupMode(boolean enabled) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("enabled", enabled);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventLoopSetupMode", map);
        }

        @Override
        public void onLoopStartSet(int loopStartMeasure) {
            WritableMap map = Arguments.createMap();
            map.putInt("measureId", loopStartMeasure);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventLoopStartSet", map);
        }

        @Override
        public void onLoopFinishSet(int loopEndMeasure) {
            WritableMap map = Arguments.createMap();
            map.putInt("measureId", loopEndMeasure);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventLoopFinishSet", map);
        }

        @Override
        public void onLoopEnable(boolean enable) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("enabled", enable);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventLoopEnable", map);
        }

        /**
         * Keeps the module's size in step with what the engine actually applied. For example, if
         * the engine reports 7, a later zoomOut asks for 8 and zoomIn asks for 6.
         */
        @Override
        public void onNoteSizeSet(int noteSize) {
            currentNoteSize = noteSize;
            WritableMap map = Arguments.createMap();
            map.putInt("noteSize", noteSize);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventSetNoteSize", map);
        }

        /**
         * All five keys must be present with the right types. getInt or getString throws
         * JSONException for a missing key, and then no event is emitted.
         */
        @Override
        public void onScoreMetaInfoRead(String scoreMetaInfoJson) throws JSONException {
            JSONObject object = new JSONObject(scoreMetaInfoJson);
            WritableMap map = Arguments.createMap();
            map.putInt("partsCount", object.getInt("partsCount"));
            map.putString("fileName", object.getString("fileName"));
            map.putString("title", object.getString("title"));
            map.putString("composer", object.getString("composer"));
            map.putString("arranger", object.getString("arranger"));
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventOnReadScoreMetaInfo", map);
        }

        @Override
        public void onPlayingNotesInfo(int measure, String json) {
            try {
                WritableMap map = Arguments.createMap();
                // The JSON must be an array of integers. A bad array or a non-numeric element
                // lands in the catch block, and no event is emitted for that measure.
                JSONArray sourceArray = new JSONArray(json);
                WritableArray notesArray = Arguments.createArray();
                for (int i = 0; i < sourceArray.length(); i++) {
                    notesArray.pushInt(sourceArray.getInt(i));
                }
                map.putInt("measureIndex", measure);
                map.putArray("notesInfo", notesArray);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventOnScorePlayingNotesInfo", map);
            } catch (JSONException e) {
                e.toString();
            }
        }

        @Override
        public void onPageFlipped(boolean flipped, int curPage, int toGo, int beforeFlip) {
            // Events are emitted only for flips that happened, so the "flipped" field JavaScript
            // receives is always true.
            if (flipped) {
                WritableMap map = Arguments.createMap();
                map.putBoolean("flipped", flipped);
                map.putInt("current", curPage);
                map.putInt("wanted", toGo);
                map.putInt("old", beforeFlip);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventPageFlipped", map);
            }
        }

        @Override
        public void onPlaybackStatusChanged(int status) {
            WritableMap map = Arguments.createMap();
            map.putInt("playbackStatus", status);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventPlaybackStatus", map);
        }

        @Override
        public void onPlaybackPositionChanged(float second, int page, int measure, int note, int track) {
            // After a seek, the first position report also moves the view to its page by calling
            // the module's setPage. The flag is cleared first, so later reports only emit the
            // event.
            if (positionUpdateRequired) {
                positionUpdateRequired = false;
                setPage(page);
            }

            WritableMap map = Arguments.createMap();
            map.putDouble("playbackSecond", second);
            map.putInt("pageIndex", page);
            map.putInt("measureIndex", measure);
            map.putInt("eventIndex", note);
            map.putInt("staffNumber", track);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventPlaybackPositionChanged", map);
        }

        @Override
        public void onChangeFullScreen(boolean isFullScreen) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("isFullScreen", isFullScreen);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventChangeFullScreen", map);
        }

        @Override
        public void onMetronomeInfoUpdated(boolean enabled, float volume, int mode) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("enabled", enabled);
            map.putDouble("volume", volume);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventMetronomeInfoUpdated", map);
        }

        @Override
        public void onGeneralAudioInfoUpdated(float volume, float balance, boolean isMuted) {
            WritableMap map = Arguments.createMap();
            map.putDouble("volume", volume);
            map.putDouble("balance", balance);
            map.putBoolean("muted", isMuted);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventGeneralAudioInfoUpdated", map);
        }

        @Override
        public void onTrackAudioInfoUpdated(int trackNumber, float volume, float balance, boolean isMuted) {
            WritableMap map = Arguments.createMap();
            map.putInt("track", trackNumber);
            map.putDouble("volume", volume);
            map.putDouble("balance", balance);
            map.putBoolean("muted", isMuted);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventTrackAudioInfoUpdated", map);
        }

        @Override
        public void onTrackVisibilityUpdated(int trackNumber, boolean isShowing) {
            WritableMap map = Arguments.createMap();
            map.putInt("track", trackNumber);
            map.putBoolean("visible", isShowing);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventTrackVisibilityUpdated", map);
        }

        @Override
        public void onPageSetChanged(int currentPages, int totalPages) {
            WritableMap map = Arguments.createMap();
            map.putInt("current", currentPages);
            map.putInt("total", totalPages);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventPageSetChanged", map);
        }

        /**
         * On success, the chord at the new cursor is played before JavaScript is told. The result
         * is emitted in both cases.
         */
        @Override
        public void onCursorPositionSet(boolean success) {
            ReactContext context = getReactApplicationContext();
            if (success) {
                ExtasyController controller = ExtasyController.getInstance();
                if(null != controller) {
                    controller.playCurrentChord();
                }
            }
            WritableMap map = Arguments.createMap();
            map.putBoolean("success", success);
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventCursorPositionSet", map);
        }

        @Override
        public void onPdfExported(boolean success, String error) {
            // Nothing happens when export fails or no path was recorded. On failure the recorded
            // path is kept.
            if (success && exportPdfUrl != null) {
                File fileToShare = new File(exportPdfUrl);
                Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
                // The read grant lets the viewer open the content URI. NEW_TASK is needed because
                // the activity is started from an application context rather than from an
                // Activity.
                pdfOpenIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                // FileProvider turns the file path into a content URI under the app's provider
                // authority; it throws IllegalArgumentException if the file lies outside the
                // provider's configured paths.
                Uri pdfUri = FileProvider.getUriForFile(context, "com.musescore.playerlite.fileprovider", fileToShare);
                pdfOpenIntent.setDataAndType(pdfUri, "application/pdf");
                // The viewer starts only if some installed activity can handle a PDF; otherwise
                // nothing is shown. The path is still cleared below.
                if (pdfOpenIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(pdfOpenIntent);
                }
                exportPdfUrl = null;
            }
        }
    }
}
