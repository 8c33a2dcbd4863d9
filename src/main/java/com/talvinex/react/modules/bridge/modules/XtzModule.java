/*
 * Connects JavaScript to an XtzPresenter, and sends the presenter's callbacks back to JavaScript
 * as named events. Each @ReactMethod passes its arguments to one presenter method. Once that call
 * returns, it resolves the JS promise with true; if it throws, it rejects with a code string and
 * the exception message. The constructor builds the presenter with this module as its XtzProtocol,
 * so every callback method in the events section is invoked on this same object. Some callbacks
 * pack their arguments into a WritableMap and pass it to the inherited sendEvent under a fixed
 * event name. The other callbacks have empty bodies or only log.
 */
package com.talvinex.react.modules.bridge.modules;

import android.content.res.Resources;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.raldara.extasyengine.ScoreHolder;
import com.talvinex.react.modules.bridge.events.XtzOnScoreLoaded;
import com.talvinex.react.modules.mvp.XtzPresenter;
import com.talvinex.react.modules.mvp.XtzProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Serves two roles: a React Native module, through BaseModule, and the presenter's XtzProtocol.
 * Requests from JS go down through the presenter, and notifications come back up through the
 * overridden protocol methods.
 */
public class XtzModule extends BaseModule implements XtzProtocol {

    /**
     * Log tag used by the Log.d calls in the callbacks near the end of the class.
     */
    private static final String TAG = "XtzModule";

    /**
     * Created once in the constructor and never replaced, so every binding and the constants
     * lookup talk to the same presenter instance for the module's lifetime.
     */
    private final XtzPresenter mPresenter;

    /**
     * Stays null until getConstants runs, then holds whatever the presenter reported. Nothing else
     * in this class reads it.
     */
    private String version = null;

    public XtzModule(ReactApplicationContext context) {
        super(context);
        // Passing this gives the presenter the XtzProtocol reference it uses to reach the callback
        // methods below. The presenter also gets the React context the module was built with.
        mPresenter = new XtzPresenter(this, context);
    }

    // ================================================================
    // MODULE INTERNALS
    // ================================================================

    @Override
    public String getName() {
        // JavaScript looks the module up under this name among the native modules, so changing it
        // breaks every JS caller.
        return "XtzModule";
    }

    /**
     * React Native calls initialize after it creates the module. Registering the presenter's log
     * callback here, rather than in the constructor, waits for that point.
     */
    @Override
    public void initialize() {
        mPresenter.setLogCallback();
    }

    /**
     * React Native reads these constants when it exposes the module to JS. Each time that happens
     * the presenter is asked for its version again.
     */
    @Override
    public Map<String, Object> getConstants() {
        // If the presenter returns null, JS sees a null version constant. No fallback value is put
        // in its place.
        version = mPresenter.getVersionXtz();

        Map<String, Object> res = new HashMap<>();
        // JS reads the value under the key version. The map holds nothing else.
        res.put("version", version);

        return res;
    }

    // ================================================================
    // REACT NATIVE BINDINGS
    // ================================================================

    /**
     * Sets list of file paths in sequence order
     * files - array of objects e.g. [{trackIndex: 1, uri: "content://*.mp3"}]
     */
    @ReactMethod
    public void setBackingTrack(final ReadableArray files, final boolean enabled, final Promise promise) {
        // The promise resolves true only after every entry and the enabled flag have been passed
        // to the presenter. It rejects with code setBackingTrack if any step throws.
        try {
            // Entries are applied in array order. If entry i throws, entries 0 to i-1 have already
            // reached the presenter, and the enabled flag below is never applied. For example,
            // with two entries where the second fails, the first track stays set, enabled is not
            // changed and the promise rejects.
            for (int i = 0; i < files.size(); i++) {
                ReadableMap file = files.getMap(i);
                final int trackIndex = file.getInt("trackIndex");
                final String uri = file.getString("uri");

                mPresenter.setBackingTrack(trackIndex, uri);
            }

            // This runs after the loop, even for an empty array. An empty files array therefore
            // only toggles the backing tracks on or off.
            mPresenter.setEnabledBackingTracks(enabled);

            // Resolving true means the presenter call returned without throwing; this method
            // reports no other result.
            promise.resolve(true);
        } catch (Exception e) {
            // The reject code matches the JS method name. The message comes straight from the
            // exception and can be null if it carried none.
            promise.reject("setBackingTrack", e.getMessage());
        }
    }

    /**
     * start and end go to the presenter as floats in seconds without any check here. Ordering and
     * range are not enforced by the module.
     */
    @ReactMethod
    public void setRangeSelectionFromSec(final float start, final float end, final Promise promise) {
        try {
            mPresenter.setRangeSelectionFromSec(start, end);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setRangeSelectionFromSec", e.getMessage());
        }
    }

    /**
     * Only the enabled flag changes; no track list is touched. Use setBackingTrack to assign
     * files.
     */
    @ReactMethod
    public void setActiveBackingTrack(final boolean enabled, final Promise promise) {
        try {
            mPresenter.setEnabledBackingTracks(enabled);
            promise.resolve(true);
        } catch (Exception e) {
            // The reject code here is setEnabledBackingTracks, not the JS method name
            // setActiveBackingTrack, so JS code that matches on the error code must use this
            // string.
            promise.reject("setEnabledBackingTracks", e.getMessage());
        }
    }

    /**
     * The whole ReadableMap goes to the presenter as received; this method reads no keys from it.
     */
    @ReactMethod
    public void printFile(final ReadableMap filePathMap, final Promise promise) {
        try {
            mPresenter.print(filePathMap);
            promise.resolve(true);
        } catch (Exception e) {
            // Rejections from printFile use the code print.
            promise.reject("print", e.getMessage());
        }
    }

    /**
     * folder and the file map both go to the presenter as received. Nothing here checks that the
     * folder exists.
     */
    @ReactMethod
    public void exportPdf(final String folder, final ReadableMap filePathMap, final Promise promise) {
        try {
            mPresenter.exportPdf(folder, filePathMap);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("exportPdf", e.getMessage());
        }
    }

    /**
     * The directory path goes to the presenter unchecked; an empty or invalid path is only caught
     * if the presenter throws.
     */
    @ReactMethod
    public void printMaeResults(final String maeDirectoryPath, final Promise promise) {
        try {
            mPresenter.printMaeResults(maeDirectoryPath);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("printMaeResults", e.getMessage());
        }
    }

    /**
     * JS calls this prepare, but it forwards to the presenter's decodeFile with the input and
     * output paths in that order.
     */
    @ReactMethod
    public void prepare(final String filePath, final String outPath, final Promise promise) {
        try {
            mPresenter.decodeFile(filePath, outPath);
            promise.resolve(true);
        } catch (Exception e) {
            // The reject code is decodeFile, matching the presenter call rather than the JS method
            // name prepare.
            promise.reject("decodeFile", e.getMessage());
        }
    }

    /**
     * trackIndex and volume reach the presenter unchanged; no bounds check is made on either here.
     */
    @ReactMethod
    public void setAudioTrackVolume(final int trackIndex, final float volume, final Promise promise) {
        try {
            mPresenter.setAudioTrackVolume(trackIndex, volume);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setAudioTrackVolume", e.getMessage());
        }
    }

    /**
     * Takes start and end as floats like setRangeSelectionFromSec, but forwards to the presenter's
     * setLoopEdge instead.
     */
    @ReactMethod
    public void setLoopEdge(final float start, final float end, final Promise promise) {
        try {
            mPresenter.setLoopEdge(start, end);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setLoopEdge", e.getMessage());
        }
    }

    @ReactMethod
    public void setAudioTrackMuted(final int trackIndex, final boolean muted, final Promise promise) {
        try {
            mPresenter.setAudioTrackMuted(trackIndex, muted);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setAudioTrackMuted", e.getMessage());
        }
    }

    /**
     * Indexes by part rather than by audio track; partIndex goes to a different presenter setter
     * than setAudioTrackVolume.
     */
    @ReactMethod
    public void setPartVolume(final int partIndex, final float volume, final Promise promise) {
        try {
            mPresenter.setPartVolume(partIndex, volume);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setPartVolume", e.getMessage());
        }
    }

    /**
     * One of three ways to set the position: as a percent, a measure index, or a second. All three
     * forward the jumpOverPageFlip and dropLyrics flags to the presenter unchanged.
     */
    @ReactMethod
    public void setCurrentPercent(final double percent, final boolean jumpOverPageFlip, final boolean dropLyrics, final Promise promise) {
        try {
            mPresenter.setCurrentPercent(percent, jumpOverPageFlip, dropLyrics);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setCurrentPercent", e.getMessage());
        }
    }


    @ReactMethod
    public void setCurrentMeasure(final int measureIndex, final boolean jumpOverPageFlip, final boolean dropLyrics, final Promise promise) {
        try {
            mPresenter.setCurrentMeasure(measureIndex, jumpOverPageFlip, dropLyrics);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setCurrentMeasure", e.getMessage());
        }
    }

    /**
     * Takes no arguments; the promise resolves once the presenter call returns and carries no font
     * count or list.
     */
    @ReactMethod
    public void tryLoadingAdditionalFonts(final Promise promise) {
        try {
            mPresenter.tryLoadingAdditionalFonts();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("tryLoadingAdditionalFonts", e.getMessage());
        }
    }

    /**
     * Forwards to the presenter's onRewindClick, so JS triggers the same path a rewind click
     * would.
     */
    @ReactMethod
    public void rewind(final Promise promise) {
        try {
            mPresenter.onRewindClick();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("rewind", e.getMessage());
        }
    }

    /**
     * The index goes to the presenter without any check against the number of tracks.
     */
    @ReactMethod
    public void setSelectTrackIndex(final int trackIndex, final Promise promise) {
        try {
            mPresenter.setSelectTrackIndex(trackIndex);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setSelectTrackIndex", e.getMessage());
        }
    }

    /**
     * x and y are passed as floats without any density conversion, unlike setMargins, which scales
     * its values.
     */
    @ReactMethod
    public void setCursorPosition(final float x, final float y, final Promise promise) {
        try {
            mPresenter.setCursorPosition(x, y);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setCursorPosition", e.getMessage());
        }
    }

    @ReactMethod
    public void setTrackVisible(final int trackIndex, final boolean visible, final Promise promise) {
        try {
            mPresenter.setTrackVisible(trackIndex, visible);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setTrackVisible", e.getMessage());
        }
    }

    /**
     * time is a double in seconds and is passed through as is. The two flags have the same meaning
     * as in setCurrentPercent.
     */
    @ReactMethod
    public void setCurrentSecond(final double time, final boolean jumpOverPageFlip, final boolean dropLyrics, final Promise promise) {
        try {
            mPresenter.setCurrentSecond(time, jumpOverPageFlip, dropLyrics);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setCurrentSecond", e.getMessage());
        }
    }

    /**
     * Forwards to the presenter's setTransposeValue. smartScrollSetTranspose is a separate binding
     * that targets the smart scroll path.
     */
    @ReactMethod
    public void setTranspose(final int transpose, final Promise promise) {
        try {
            mPresenter.setTransposeValue(transpose);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setTranspose", e.getMessage());
        }
    }

    /**
     * close only forwards to the presenter; the module and its presenter reference stay in place
     * afterwards.
     */
    @ReactMethod
    public void close(final Promise promise) {
        try {
            mPresenter.close();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("close", e.getMessage());
        }
    }

    /**
     * The four move bindings take no arguments; each steps the position by one measure or one
     * beat-sized step through a dedicated presenter method.
     */
    @ReactMethod
    public void movePlaybackPositionToNextMeasure(final Promise promise) {
        try {
            mPresenter.movePlaybackPositionToNextMeasure();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("movePlaybackPositionToNextMeasure", e.getMessage());
        }
    }

    @ReactMethod
    public void movePlaybackPositionToPrevMeasure(final Promise promise) {
        try {
            mPresenter.movePlaybackPositionToPrevMeasure();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("movePlaybackPositionToPrevMeasure", e.getMessage());
        }
    }

    @ReactMethod
    public void movePlaybackPositionToPrevBit(final Promise promise) {
        try {
            mPresenter.movePlaybackPositionToPrevBit();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("movePlaybackPositionToPrevBit", e.getMessage());
        }
    }

    @ReactMethod
    public void movePlaybackPositionToNextBit(final Promise promise) {
        try {
            mPresenter.movePlaybackPositionToNextBit();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("movePlaybackPositionToNextBit", e.getMessage());
        }
    }

    /**
     * Resolves true once the presenter's cancelLoad returns. This method sends no event of its
     * own.
     */
    @ReactMethod
    public void cancelLoad(final Promise promise) {
        try {
            mPresenter.cancelLoad();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("cancelLoad", e.getMessage());
        }
    }

    /**
     * recenter and moveCameraToDefaultZ are separate presenter calls. Neither takes coordinates
     * from JS.
     */
    @ReactMethod
    public void recenter(final Promise promise) {
        try {
            mPresenter.recenter();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("recenter", e.getMessage());
        }
    }

    @ReactMethod
    public void moveCameraToDefaultZ(final Promise promise) {
        try {
            mPresenter.moveCameraToDefaultZ();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("moveCameraToDefaultZ", e.getMessage());
        }
    }

    /**
     * stop and pause are separate bindings that call different presenter methods.
     */
    @ReactMethod
    public void stop(final Promise promise) {
        try {
            mPresenter.stop();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("stop", e.getMessage());
        }
    }

    /**
     * The instrument list stays a JSON string and is not parsed here. Any parsing error the
     * presenter lets through is caught and rejected with code play.
     */
    @ReactMethod
    public void play(final int playMode, final String stringInstrumentJSONArray, final Promise promise) {
        try {
            mPresenter.onPlayClick(playMode, stringInstrumentJSONArray);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("play", e.getMessage());
        }
    }

    /**
     * The Mae setters that follow each forward one value to a presenter setter and take no other
     * part in the calculation.
     */
    @ReactMethod
    public void setMaeLatency(final float latency, final Promise promise) {
        try {
            mPresenter.setMaeLatency(latency);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setMaeLatency", e.getMessage());
        }
    }

    @ReactMethod
    public void setMaeOnsetTolerance(final float tolerance, final Promise promise) {
        try {
            mPresenter.setMaeOnsetTolerance(tolerance);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setMaeOnsetTolerance", e.getMessage());
        }
    }

    @ReactMethod
    public void setMaeAnalysisMode(final int mode, final Promise promise) {
        try {
            mPresenter.setMaeAnalysisMode(mode);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setMaeAnalysisMode", e.getMessage());
        }
    }

    /**
     * voiceIds is passed as one string and is not split here; its format is up to the presenter.
     */
    @ReactMethod
    public void setMaeVoiceIds(final String voiceIds, final Promise promise) {
        try {
            mPresenter.setMaeVoiceIds(voiceIds);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setMaeVoiceIds", e.getMessage());
        }
    }

    @ReactMethod
    public void setMaeHandleRepeats(final boolean handleRepeats, final Promise promise) {
        try {
            mPresenter.setMaeHandleRepeats(handleRepeats);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setMaeHandleRepeats", e.getMessage());
        }
    }

    /**
     * Takes margins from JS in density-independent units and converts them to whole pixels before
     * passing them to the presenter.
     */
    @ReactMethod
    public void setMargins(final ReadableMap marginsMap, final Promise promise) {
        try {
            // A null map skips the presenter call completely, and the promise still resolves true.
            if (marginsMap != null) {
                // Each missing key defaults to 0.0, so a map with only top set produces zero pixel
                // margins on the other three sides.
                double top = marginsMap.hasKey("top") ? marginsMap.getDouble("top") : 0.0d;
                double left = marginsMap.hasKey("left") ? marginsMap.getDouble("left") : 0.0d;
                double right = marginsMap.hasKey("right") ? marginsMap.getDouble("right") : 0.0d;
                double bottom = marginsMap.hasKey("bottom") ? marginsMap.getDouble("bottom") : 0.0d;
                // Uses the system Resources' display density rather than one taken from the
                // module's context.
                float density = Resources.getSystem().getDisplayMetrics().density;

                // Each value is scaled by density and cast to int, which truncates toward zero.
                // For example, left 16 at density 2.75 gives 44.0, so 44 px, and top 10.5 gives
                // 28.875, so 28 px. The arguments go in the order left, right, top, bottom, not
                // the order the keys were read.
                mPresenter.setPixelPageMargins(
                        (int) (density * left),
                        (int) (density * right),
                        (int) (density * top),
                        (int) (density * bottom)
                );
            }

            // Reached both after the presenter call and when marginsMap was null.
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setMargins", e.getMessage());
        }
    }

    /**
     * calibrateMae takes nothing from JS. onMaeCalibrationDone, further down, has an empty body
     * and sends no event.
     */
    @ReactMethod
    public void calibrateMae(final Promise promise) {
        try {
            mPresenter.calibrateMae();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("calibrateMae", e.getMessage());
        }
    }

    @ReactMethod
    public void displayFirstMaeMistake(final Promise promise) {
        try {
            mPresenter.displayFirstMaeMistake();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("displayFirstMaeMistake", e.getMessage());
        }
    }

    @ReactMethod
    public void hideMaeMistakes(final Promise promise) {
        try {
            mPresenter.hideMaeMistakes();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("hideMaeMistakes", e.getMessage());
        }
    }

    /**
     * resultsPath goes to the presenter unchanged. Nothing here checks that the path exists.
     */
    @ReactMethod
    public void loadMaeSession(final String resultsPath, final Promise promise) {
        try {
            mPresenter.loadMaeSession(resultsPath);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("loadMaeSession", e.getMessage());
        }
    }

    @ReactMethod
    public void pause(final Promise promise) {
        try {
            mPresenter.pause();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("pause", e.getMessage());
        }
    }

    @ReactMethod
    public void playCurrentChord(final Promise promise) {
        try {
            mPresenter.playCurrentChord();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("playCurrentChord", e.getMessage());
        }
    }

    @ReactMethod
    public void setNextPage(final Promise promise) {
        try {
            mPresenter.setNextPage();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setNextPage", e.getMessage());
        }
    }

    @ReactMethod
    public void setPrevPage(final Promise promise) {
        try {
            mPresenter.setPrevPage();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setPrevPage", e.getMessage());
        }
    }

    /**
     * noteSize is passed as an int without a range check. onNoteSizeSet and onMaxNoteSizeChanged
     * below send nothing to JS.
     */
    @ReactMethod
    public void setNoteSize(final int noteSize, final Promise promise) {
        try {
            mPresenter.setNoteSize(noteSize);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setNoteSize", e.getMessage());
        }
    }

    /**
     * filePath and format are both passed as strings. onMetaRead, further down, is the callback
     * that emits EventOnMetaRead.
     */
    @ReactMethod
    public void readMetaFromBinary(final String filePath, final String format, final Promise promise) {
        try {
            mPresenter.readMetaFromBinary(filePath, format);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("readMetaFromBinary", e.getMessage());
        }
    }

    // Smart Scroll bindings

    @ReactMethod
    public void smartScrollLoadChords(String chords, boolean autoStart, Promise promise) {
        // chords is a string passed unparsed, together with the autoStart flag.
        try {
            mPresenter.smartScrollLoadChords(chords, autoStart);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("smartScrollLoadChords", e.getMessage());
        }
    }

    /**
     * Also takes a chord string, plus a flag that goes to the presenter as smart.
     */
    @ReactMethod
    public void smartScrollStart(String chords, boolean smart, Promise promise) {
        try {
            mPresenter.smartScrollStart(chords, smart);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("smartScrollStart", e.getMessage());
        }
    }

    @ReactMethod
    public void smartScrollStop(Promise promise) {
        try {
            mPresenter.smartScrollStop();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("smartScrollStop", e.getMessage());
        }
    }

    @ReactMethod
    public void smartScrollReset(Promise promise) {
        try {
            mPresenter.smartScrollReset();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("smartScrollReset", e.getMessage());
        }
    }

    /**
     * chordIndex goes to the presenter without any check against the number of loaded chords.
     */
    @ReactMethod
    public void smartScrollSetCurrentChord(int chordIndex, Promise promise) {
        try {
            mPresenter.smartScrollSetCurrentChord(chordIndex);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("smartScrollSetCurrentChord", e.getMessage());
        }
    }

    @ReactMethod
    public void smartScrollSetTranspose(int transpose, Promise promise) {
        try {
            mPresenter.smartScrollSetTranspose(transpose);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("smartScrollSetTranspose", e.getMessage());
        }
    }

    /**
     * Sits among the smart scroll bindings but forwards to the presenter's setScroll with integer
     * x and y, without any density scaling.
     */
    @ReactMethod
    public void setScroll(int x, int y, Promise promise) {
        try {
            mPresenter.setScroll(x, y);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("setScroll", e.getMessage());
        }
    }

    @ReactMethod
    public void smartScrollSetSensitivity(int sensitivity, Promise promise) {
        try {
            mPresenter.smartScrollSetSensitivity(sensitivity);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("smartScrollSetSensitivity", e.getMessage());
        }
    }

    /**
     * enabled and range both pass through; range stays a string and is not parsed here.
     */
    @ReactMethod
    public void smartScrollSetSoundcheckMode(boolean enabled, String range, Promise promise) {
        try {
            mPresenter.smartScrollSetSoundcheckMode(enabled, range);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("smartScrollSetSoundcheckMode", e.getMessage());
        }
    }

    // ================================================================
    // REACT NATIVE EVENTS
    // ================================================================

    @Override
    public void onGeneralAudioInfoUpdated(final float volume, final float pan, final boolean mute) {
    }

    @Override
    public void onTrackAudioInfoUpdated(final int trackIdx, final float volume, final float pan, final boolean mute) {
    }

    @Override
    public void onPartAudioInfoUpdated(final int partIndex, final float volume, final float pan, final int pitch) {
    }

    @Override
    public void onMetronomeInfoUpdated(final boolean enabled, final float volume, final int mode) {
    }

    @Override
    public void onTrackVisibilityUpdated(int trackNum, boolean visible) {
    }

    @Override
    public void onPartVisibleChanged(String partName) {
    }

    @Override
    public void onPartPlayableChanged(String partName) {
    }

    @Override
    public void onTextShowToggled(final boolean isShown) {
    }

    @Override
    public void onProgressEnable(final boolean switchProgress) {
    }

    @Override
    public void onRangeSelectionEnable(final boolean enable) {
    }

    @Override
    public void onRangeSelectionRegionChanged(final int startEventIndex, final int endEventIndex, final float startSec, final float endSec) {
    }

    @Override
    public void onLoopEnable(final boolean isEnabled) {
    }

    @Override
    public void onLoopStartSet(int startMeasureIndex) {
    }

    @Override
    public void onLoopFinishSet(int endMeasureIndex) {
    }

    @Override
    public void onLoopSetupMode(boolean isEnabled) {
    }

    @Override
    public void onNoteSizeSet(int newNoteSize) {
    }

    @Override
    public void onPageFlipped(boolean isNext, int pageNumber, int topVisiblePartIndex, int bottomVisiblePartIndex) {
    }

    @Override
    public void onPageSetChanged(int pageNumber, int pagesCount) {
    }

    @Override
    public void onScoreCountdownTick(final int tickValue) {
    }

    @Override
    public void onMarkerAdded(int playbackSecond, String text) {
    }

    @Override
    public void onMarkerRemoved(int playbackSecond, String text) {
    }

    @Override
    public void onScoreSizeScrollChanged(final int width, final int height, final int x, final int y) {
    }

    @Override

    public void onScoreCanvasSizeChanged(final int scoreWidth, final int height) {
    }

    @Override
    public void onCursorPositionSet(final boolean isSet) {
    }

    @Override
    public void onPdfExported(final boolean success, final String filePath) {
    }

    @Override
    public void onPrintMaeResultsDone(final ArrayList<String> files) {
    }

    @Override
    public void onPrintFinished(final List<String> paths) {
    }

    @Override
    public void onSetCurrentCursorPosition(final float x, final float y) {
    }

    @Override
    public void onMaeCalibrationDone(final float result) {
    }

    @Override
    public void onMaeAssessmentDone(final String grade, final String path, final String pdfPath) {
    }

    @Override
    public void onMaeMistakeHidden() {
    }

    @Override
    public void onMaxNoteSizeChanged(final int maxNoteSize) {
    }

    @Override
    public void onSFLoadFailed() {
    }

    @Override
    public void onPageBreaksToggled(final boolean show) {
    }

    @Override
    public void onLayoutWillHappen() {
    }

    @Override
    public void onLayoutDidHappen() {
    }

    @Override
    public void onGestureSingleTap(final int screenX, final int screenY, final float x, final float y) {
    }

    @Override
    public void onGestureDoubleTap(final int screenX, final int screenY, final float x, final float y) {
    }

    @Override
    public void onGestureLongTap(final int screenX, final int screenY, final float x, final float y) {
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeTop() {
    }

    @Override
    public void onSwipeDown() {
    }

    @Override
    public void onZoom() {
    }

    @Override
    public void onZoomEnd() {
    }

    @Override
    public void onZoomStart() {
    }

    @Override
    public void onInitializeFinished(boolean success) {
    }

    @Override
    public void onScoreLoadingStarted() throws JSONException {
    }

    /**
     * Only logs the status, which is shown in the log and not decoded here. JS gets no event from
     * this callback.
     */
    @Override
    public void onScoreLoaded(final ScoreHolder scoreHolder, final int status) {
        Log.d(TAG, "onScoreLoaded() status:" + status);
    }


    @Override
    public void onSmartScrollChordsChanged(final int chordId, final int timeMs) {
        // The Arguments maps built in these callbacks are filled, then handed to sendEvent once.
        // The key names are what JS listeners read.
        WritableMap map = Arguments.createMap();
        map.putInt("chordId", chordId);
        map.putInt("timeMs", timeMs);

        // The event names used here and below make up the module's contract with JS listeners.
        // Renaming one silently stops delivery to existing subscribers.
        sendEvent("EventOnSmartScrollChordsChanged", map);
    }

    @Override
    public void onSmartScrollSoundcheckResult(final boolean isCorrect) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("isCorrect", isCorrect);

        // The payload is the single boolean under isCorrect; this event has no chord or time
        // fields.
        sendEvent("EventOnSmartScrollSoundcheckResult", map);
    }

    @Override
    public void onSmartScrollMistake(final int chordId, final int timeMs) {
        WritableMap map = Arguments.createMap();
        map.putInt("chordId", chordId);
        map.putInt("timeMs", timeMs);

        sendEvent("EventOnSmartScrollMistake", map);
    }

    @Override
    public void onSmartScrollRecordingDone(final String path, final int durationMs) {
        // path and durationMs are sent as given; durationMs stays an int.
        WritableMap map = Arguments.createMap();
        map.putString("path", path);
        map.putInt("durationMs", durationMs);
        sendEvent("EventOnSmartScrollRecordingDone", map);
    }

    @Override
    public void onPlayingNotesInfo(final WritableMap notesInfo) {
        // The map built by the caller is sent as is, with no keys added or renamed.
        sendEvent("EventOnPlayingNotesInfo", notesInfo);
    }

    @Override
    public void onPlaybackPositionChanged(final float playbackSecond,
                                          final int pageIndex,
                                          final int measureIndex,
                                          final int eventIndex,
                                          final int staffNumber) {

        // playbackSecond is a float widened to double for putDouble. For example, 1.1f arrives in
        // JS as 1.100000023841858, not 1.1.
        WritableMap map = Arguments.createMap();
        map.putDouble("playbackSecond", playbackSecond);
        map.putInt("measureIndex", measureIndex);
        map.putInt("eventIndex", eventIndex);
        map.putInt("pageIndex", pageIndex);
        map.putInt("staffNumber", staffNumber);

        sendEvent("EventOnPlaybackPositionChanged", map);

        Log.d(TAG, "$onPlaybackPositionChanged() playbackSecond:" + playbackSecond);
    }

    @Override
    public void onPlayInstrumentsChanged(final WritableArray playableInstruments) {
        // The array is wrapped under the key instruments, so JS reads event.instruments rather
        // than receiving a bare array.
        WritableMap map = Arguments.createMap();
        map.putArray("instruments", playableInstruments);

        sendEvent("EventOnPlayInstrumentsChanged", map);
        Log.d(TAG, "onPlayInstrumentsChanged() instruments");
    }

    @Override
    public void onPlaybackSecondChanged(final float playbackSecond) {

        WritableMap map = Arguments.createMap();
        map.putDouble("playbackSecond", playbackSecond);

        // The event name ends in Response, while the callback is named onPlaybackSecondChanged; JS
        // listens for EventOnPlaybackSecondResponse.
        sendEvent("EventOnPlaybackSecondResponse", map);

        Log.d(TAG, "onPlaybackSecondChanged() playbackSecond:" + playbackSecond);
    }

    @Override
    public void onPlaybackStatusChanged(final int status) {

        WritableMap map = Arguments.createMap();
        // The status int is sent unchanged; this code gives its values no names.
        map.putInt("status", status);

        sendEvent("EventOnPlaybackStatusChanged", map);
        Log.d(TAG, "onPlaybackStatusChanged() status:" + status);
    }

    @Override
    public void onFileDecoded(final boolean success, final String filePath) {
        // JS reads the file path under path, not filePath.
        WritableMap map = Arguments.createMap();
        map.putBoolean("success", success);
        map.putString("path", filePath);

        sendEvent("EventOnFileDecoded", map);
    }

    @Override
    public void onMetaRead(final ScoreHolder scoreHolder) {

        // The ScoreHolder is wrapped in an XtzOnScoreLoaded marked SUCCESS_META. That event object
        // builds the map JS receives, so the payload's fields are decided there, not here.
        XtzOnScoreLoaded event = new XtzOnScoreLoaded(-1, scoreHolder, XtzOnScoreLoaded.SUCCESS_META);

        WritableMap map = event.getScoreHolder();

        sendEvent("EventOnMetaRead", map);

        Log.d(TAG, "onMetaRead()");
    }

    @Override
    public void onLog(String text) {
        // Each log line from the presenter becomes one EventOnLogXtz event with the text under
        // message; this callback does not write to Log itself.
        WritableMap map = Arguments.createMap();
        map.putString("message", text);

        sendEvent("EventOnLogXtz", map);
    }
}
