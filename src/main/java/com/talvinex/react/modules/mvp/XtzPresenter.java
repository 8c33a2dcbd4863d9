/*
 * Bridges a React Native module and the notation engine's ExtasyController in both directions.
 * Calls from the JavaScript side arrive as plain values or ReadableMap/ReadableArray arguments.
 * They are converted (enum ordinals to enum constants, maps to JSON strings, file paths to byte
 * arrays) and forwarded to the controller returned by getInstance(), mostly inside try/catch
 * blocks that print failures instead of throwing. Events from the engine reach the overridden
 * callbacks, which repack JSON payloads into Java lists or React WritableArray/WritableMap values
 * where needed and pass them to the XtzProtocol given at construction, skipping the call when it
 * is null. The constructor registers the presenter as an event listener and onDestroyXtz
 * unregisters it, so engine events reach this object only between those two calls.
 */
package com.talvinex.react.modules.mvp;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.raldara.extasyengine.ScoreHolder;
import com.raldara.extasyengine.api.ScoreState;
import com.raldara.extasyengine.callback.ExtasyCallback;
import com.raldara.extasyengine.callback.ExtasyCallbacksBase;
import com.raldara.extasyengine.callback.LogCallback;
import com.raldara.extasyengine.callback.ViewCallback;
import com.raldara.extasyengine.controller.ColorScheme;
import com.raldara.extasyengine.controller.ExtasyController;
import com.raldara.extasyengine.controller.FitMode;
import com.raldara.extasyengine.controller.ScrollMode;
import com.raldara.extasyengine.controller.SoundFontSpecification;
import com.raldara.extasyengine.controller.Staves;
import com.talvinex.react.modules.helpers.Utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Extends the engine's callback base so its overrides receive engine events, and implements
 * ViewCallback and LogCallback for view lifecycle and log messages. Every outbound call goes
 * through getInstance() rather than through a stored controller reference.
 */
public class XtzPresenter extends ExtasyCallbacksBase implements ViewCallback, LogCallback {
    private static final String TAG = "XtzPresenter";
    private static final int INITIAL_PAGE = 0;
    /**
     * Receiver of all forwarded engine events and gesture notifications. It may be null, and each
     * forwarding method checks for that before calling it.
     */
    private XtzProtocol protocol;
    /**
     * Last pitch successfully sent by setGeneralPitch. It starts at 0, so a first
     * setGeneralPitch(0) is treated as a repeat and never reaches the engine.
     */
    private int mCurrentPitchMidiValue;
    /**
     * Last transpose value successfully sent by setTransposeValue, with the same starting value of
     * 0 and the same skip rule as the pitch cache.
     */
    private int mCurrentTransposeValue;
    /**
     * Package-visible flags, both true by default, with accessors at the end of the class.
     */
    boolean mShouldFitAfterZoom = true;
    boolean mShouldMoveCursorOnTap = true;
    /**
     * Read only by setupDefaultSoundFont, to locate the bundled default sound font.
     */
    private Context mContext;

    /**
     * Registration happens here, so engine events start arriving as soon as the presenter exists.
     * onDestroyXtz is the matching step that removes it.
     */
    public XtzPresenter(XtzProtocol protocol, Context context) {
        this.protocol = protocol;
        this.mContext = context;
        getInstance().addEventListener(this);
    }
    /**
     * Routes the engine's log messages to log(), which hands them to protocol.onLog. The
     * constructor does not do this, so it has to be called separately when logging is wanted.
     */
    public void setLogCallback(){
        getInstance().setLogCallback(this);
    }

    /**
     * Returns whatever ExtasyController.getInstance() gives. No controller is cached in this
     * class, so each call fetches it again.
     */
    public ExtasyController getInstance() {
        return ExtasyController.getInstance();
    }

    /**
     * The map must hold a boolean under "status". True starts playback with (false, ""), the same
     * as onPlayClick with any playMode other than 1, and false pauses. There is no try/catch, so
     * an exception thrown while reading the map or by the engine reaches the caller.
     */
    public void setPlay(ReadableMap status){
        if(status.getBoolean("status")){
            getInstance().onPlayClick(false, "");
        }else {
            getInstance().onPauseClick();
        }
    }

    /**
     * The listener is removed first, so the presenter is detached from engine events before the
     * surface and view callback are cleared. Only then is the score closed and the controller
     * deactivated.
     */
    public void onDestroyXtz(){
        getInstance().removeEventListener(this);
        getInstance().setSurface(null);
        getInstance().setViewCallback(null);
        getInstance().closeScore();
        getInstance().deactivate();
    }

    /**
     * Like most setters below, the engine call sits in a try/catch that prints the stack trace and
     * returns normally, so callers get no signal that the setting failed.
     */
    public void setMultiMeasureRestsEnabled(boolean enabled) {
        try {
            getInstance().setMultiMeasureRestsEnabled(enabled);
            Log.i(TAG, "#presenter ExtasyPresenter call setMultiMeasureRestsEnabled() — enabled: " + enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loop bounds are given in seconds here. setLoopRegion takes integer bounds instead.
     */
    public void setLoopRegionFromSec(double start, double end) {
        try {
            getInstance().setLoopRegionFromSec(start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a "format" string and a "configuration" map. "uri" is optional, and without it no
     * score is loaded, although the configuration side effects (sound font, additional fonts)
     * still happen.
     */
    public void open(ReadableMap score) {
        String uri = null;
        if (score.hasKey("uri")) {
            uri = score.getString("uri");
        }
        String format = score.getString("format");
        ReadableMap configuration = score.getMap("configuration");
        try {
            // -1 is the start measure used when the configuration names none, and it is passed on
            // unchanged to setCurrentMeasure after loading.
            int measureIndex = -1;
            boolean needDecrypted = false;
            if (configuration != null) {
                // The sound font and the additional fonts are requested before the load call
                // below.
                if (configuration.hasKey("soundFont")) {
                    setSoundFont(configuration.getMap("soundFont"));
                }
                if (configuration.hasKey("needDecrypted")) {
                    needDecrypted = configuration.getBoolean("needDecrypted");
                }

                if (configuration.hasKey("measureIndex")) {
                    measureIndex = configuration.getInt("measureIndex");
                }
                if (configuration.hasKey("withAdditionalFonts")) {
                    if (configuration.getBoolean("withAdditionalFonts")) {
                        tryLoadingAdditionalFonts();
                    }
                }
            }
            // The whole configuration map, including the keys already read above, is serialised to
            // JSON and handed to the engine with the score.
            String configJSON = Utils.convertMapToJson(configuration).toString();
            if (uri != null) {
                // With needDecrypted, the file is read into memory here and passed as bytes
                // together with the explicit format. Otherwise the engine gets the uri itself and
                // format is not used. A failed read sends a zero-length array rather than stopping
                // the load.
                if (needDecrypted) {
                    Log.i(TAG, "#presenter loadScore byte!");
                    byte[] scoreByteArray = toBytesFormPath(uri);
                    getInstance().loadScoreFromBytes(scoreByteArray, format, configJSON);
                } else {
                    Log.i(TAG, "#presenter loadScore uri!");
                    getInstance().loadScore(uri, configJSON);
                }
                // Positioning happens right after the load request, with byUser and force both
                // true. For example, configuration {measureIndex: 4} asks for measure 4, and a
                // configuration without that key asks for -1.
                setCurrentMeasure(measureIndex, true, true);
            }
        } catch (Exception e) {
            // Any failure in reading the maps, the file or the engine calls ends here, and the
            // caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file at path into memory. On any failure (missing file, invalid path, read
     * error) it prints the trace and returns a zero-length array instead of null, so callers
     * always get an array.
     */
    public byte[] toBytesFormPath(String path) {
        byte[] fileContent = new byte[0];
        try {
            fileContent = Files.readAllBytes(Paths.get(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileContent;
    }

    /**
     * The metadata read works on the file's bytes, so an unreadable path sends an empty array to
     * the engine rather than failing here.
     */
    public void readMetaFromBinary(String path,String format) {
        try {
            getInstance().readScoreMetaInfoFromBytes(toBytesFormPath(path), format);
                Log.i(TAG, "#presenter ExtasyPresenter call readMetaFromBinary() — path: " + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The smart-scroll methods from here to smartScrollSetSoundcheckMode are one-to-one forwards.
     * Each logs its arguments after the engine call, so no log line appears when that call throws.
     */
    public void smartScrollLoadChords(String textOrChordPro, boolean isFromXml) {
        try {
            getInstance().smartScrollLoadChords(textOrChordPro, isFromXml);
            Log.i(TAG, "#presenter ExtasyPresenter call smartScrollLoadChords() — data: " + textOrChordPro);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void smartScrollStart(String modeStr, boolean isDemo) {
        try {
            getInstance().smartScrollStart(modeStr, isDemo);
            Log.i(TAG, "#presenter ExtasyPresenter call smartScrollStart()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void smartScrollStop() {
        try {
            getInstance().smartScrollStop();
            Log.i(TAG, "#presenter ExtasyPresenter call smartScrollStop()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void smartScrollReset() {
        try {
            getInstance().smartScrollReset();
            Log.i(TAG, "#presenter ExtasyPresenter call smartScrollReset()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void smartScrollSetCurrentChord(int index) {
        try {
            getInstance().smartScrollSetCurrentChord(index);
            Log.i(TAG, "#presenter ExtasyPresenter call smartScrollSetCurrentChord() — chordIndex: " + index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void smartScrollSetTranspose(int value) {
        try {
            getInstance().smartScrollSetTranspose(value);
            Log.i(TAG, "#presenter ExtasyPresenter call smartScrollSetTranspose() — transpose: " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void smartScrollSetSensitivity(float sensitivity) {
        try {
            getInstance().smartScrollSetSensitivity(sensitivity);
            Log.i(TAG, "#presenter ExtasyPresenter call smartScrollSetSensitivity() — sensitivity: " + sensitivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void smartScrollSetSoundcheckMode(boolean enable, String chord) {
        try {
            getInstance().smartScrollSetSoundcheckMode(enable, chord);
            Log.i(TAG, "#presenter ExtasyPresenter call smartScrollSetSoundcheckMode() — enabled: " + enable + " chord: " + chord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the bundled General MIDI sound font. If the file returned by
     * Utils.getAssetsDefaultSF does not exist, the engine's sound font is left as it was.
     */
    public void setupDefaultSoundFont() {
        try {
            File defaultSoundFont = Utils.getAssetsDefaultSF(mContext);
            if (defaultSoundFont.exists()) {
                Log.d(TAG, "#presenter openDefaultSF() — uri: " + defaultSoundFont.getAbsolutePath());
                getInstance().setSoundFont(defaultSoundFont.getAbsolutePath(), SoundFontSpecification.GeneralMidi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSoundFont(ReadableMap soundFont) {
            // This log line sits outside the try block and runs even for a null map.
            Log.i(TAG, "#presenter setSoundFont() — uri: " + soundFont + "SoundFontSpecification");
        try {
            // There are three cases. A null map or a missing "enabled" key leaves the sound font
            // unchanged. Enabled false switches to the bundled default. Enabled true sets a custom
            // font only when both "uri" and "type" are present.
            if (soundFont != null) {
                if (soundFont.hasKey("enabled")) {
                    if (soundFont.getBoolean("enabled")) {
                        if (soundFont.hasKey("uri") && soundFont.hasKey("type")) {
                            String uri = soundFont.getString("uri");
                            int type = soundFont.getInt("type");
                            // type is an ordinal into SoundFontSpecification.values(), so 0 picks
                            // the first declared constant. A negative or too large type throws
                            // ArrayIndexOutOfBoundsException, which ends in the catch below with
                            // the font unchanged.
                            getInstance().setSoundFont(uri, SoundFontSpecification.values()[type]);
                        }
                    } else {
                        setupDefaultSoundFont();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStaffHeight(int value) {
        try {
            getInstance().SetStaffHeight(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the engine's onSetCurrentCursorPosition. setCursorPosition further down calls
     * the engine's setCursorPosition instead.
     */
    public void setOnCurrentCursorPosition(float x, float y) {
        try {
            getInstance().onSetCurrentCursorPosition(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * scrollMode is an ordinal into ScrollMode.values(). An out-of-range value fails inside the
     * try before the engine is called, leaving the mode unchanged.
     */
    public void setScrollMode(int scrollMode) {
        try {
            getInstance().setScrollMode(ScrollMode.values()[scrollMode]);
            Log.i(TAG, "#presenter ExtasyPresenter call setScrollMode() — scrollMode: " + scrollMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same ordinal scheme as setScrollMode, here into Staves.values().
     */
    public void setNotationMode(int mode) {
        try {
            getInstance().setNotationMode(Staves.values()[mode]);
            Log.i(TAG, "#presenter ExtasyPresenter call setNotation() — notation: " + mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLyricsEnabled(boolean isEnabled) {
        try {
            getInstance().setLyricsEnabled(isEnabled);
            Log.i(TAG, "#presenter ExtasyPresenter call setLyricsEnabled() — lyricsEnabled: " + isEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeated values are dropped before touching the engine. The cache is written only after the
     * engine call returns, so if that call throws, the next call with the same value tries again.
     * For example, the sequence 2, 2, 3 sends 2 and 3 once each.
     */
    public void setTransposeValue(int value) {
        try {


            if (mCurrentTransposeValue == value) {
                return;
            }

            getInstance().setTransposeValue(value);
            mCurrentTransposeValue =  value;
            Log.i(TAG, "#presenter ExtasyPresenter call setTransposeValue() — transposeValue: " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the same engine call as setSelectTrack further down. The two differ only in their log
     * text.
     */
    public void setSelectTrackIndex(int index) {
        try {
            getInstance().selectTrack(index);
            Log.i(TAG, "#presenter ExtasyPresenter call setTrackIndex()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlaybackSpeed(float speed) {
            try {
                getInstance().setPlaybackSpeed(speed);
                Log.i(TAG, "#presenter ExtasyPresenter call setPlaybackSpeed() — speed: " + speed);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Not wrapped in try/catch, so an exception from the engine reaches the caller.
     */
    public String getVersionXtz(){
String xtzVersion = getInstance().getVersion();
Log.i(TAG, "#presenter ExtasyPresenter call getVersionXtz() — version: " + xtzVersion);
        return xtzVersion;
    }

    /**
     * Reaches the same engine call as setPlay with status false.
     */
    public void pause() {
        try {
            Log.i(TAG, "#presenter ExtasyPresenter call onPauseClick() — pause ");
            getInstance().onPauseClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls onStopClick, whereas pause() calls onPauseClick.
     */
    public void stop() {
        try {
            Log.i(TAG, "#presenter ExtasyPresenter call onPauseClick() — stop ");
            getInstance().onStopClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * protocol is told about the zoom before the engine receives it, so if protocol.onZoomStart
     * throws, the engine call is skipped. setEventZoom and setEventZoomEnd follow the same order.
     */
    public void setEventZoomStart(float x, float y) {
        try {
            if (protocol != null) {
                protocol.onZoomStart();
            }

            Log.i(TAG, "#presenter ExtasyPresenter call setEventZoomStart");
            getInstance().EventZoomStart(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEventZoom(float x, float y, float delta) {
        try {
            if (protocol != null) {
                protocol.onZoom();
            }
            Log.i(TAG, "#presenter ExtasyPresenter call setEventZoom");
            getInstance().EventZoom(x, y, delta);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEventZoomEnd() {
        try {
            if (protocol != null) {
                protocol.onZoomEnd();
            }
            Log.i(TAG, "#presenter ExtasyPresenter call EventZoomEnd");
            getInstance().EventZoomEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the engine to fit the score to the screen once. setFitMode sets a standing mode
     * instead.
     */
    public void setFitScoreToScreen() {
        try {
            Log.i(TAG, "#presenter ExtasyPresenter call setFitScoreToScreen");
            getInstance().FitScoreToScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loop controls are split across several methods: setup mode and enable flags here, bounds
     * via setLoopRegion, setLoopRegionFromSec or setLoopEdge, and setLoopActive further down.
     */
    public void setLoopSetupMode(boolean mode) {
        try {
            Log.i(TAG, "#presenter ExtasyPresenter call setLoopSetupMode()");
            getInstance().setLoopSetupMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoopEnabled(boolean enabled) {
        try {
            Log.i(TAG, "#presenter ExtasyPresenter call setLoopEnabled()");
            getInstance().setLoopEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Range selection mirrors the loop controls: enable here, then bounds by region, by seconds or
     * by edge, and setRangeSelectionActive.
     */
    public void setRangeSelectionEnabled(boolean enabled) {
        try {
            Log.i(TAG, "#presenter ExtasyPresenter call SetRangeSelectionEnabled()");
            getInstance().setRangeSelectionEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnabledCountIn(boolean enabled) {
        try {
            getInstance().setCountdownEnabled(enabled);
            Log.i(TAG, "#presenter ExtasyPresenter call setCountdownEnabled()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCountdownFactor(int factor){
        try {
            getInstance().setCountdownFactor(factor);
            Log.i(TAG, "#presenter ExtasyPresenter call setCountdownFactor()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the colour description string through as is. setThemeMode instead chooses between the
     * two fixed ColorScheme values.
     */
    public void setColorSchemeColors(String themes) {
        try {
            getInstance().setColorSchemeColors(themes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPixelPageMargins(int left, int right, int top, int bottom) {
        try {
            getInstance().setPixelPageMargins(left, right, top, bottom);
            Log.i(TAG, "#presenter ExtasyPresenter call setPixelPageMargins() — adapted");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null map clears the heading, with showTuning false, rating and votes -1, and empty arrays.
     * Otherwise all five keys (showTuning, rating, votes, isBold, strings) are read, and an
     * exception while reading them ends in the catch before the engine is called.
     */
    public void setScoreHeadingInfo(ReadableMap param) {
        try {
 if (param == null) {
                getInstance().setScoreHeadingInfo(false, -1, -1, new boolean[]{},new String[]{});
            }else {
 boolean showTunning = param.getBoolean("showTuning");
            // rating arrives as a JS number (double) and is narrowed to float.
            float rating = (float) param.getDouble("rating");
            int votes = param.getInt("votes");
            ReadableArray boldArray = param.getArray("isBold");
            // isBold is copied element by element into a primitive array, since the engine takes
            // boolean[]. Its length is not checked against strings here.
            boolean[] isBold = new boolean[boldArray.size()];
            for (int i = 0; i < boldArray.size(); i++) {
                isBold[i] = boldArray.getBoolean(i);
            }

            ReadableArray stringsArray = param.getArray("strings");
            // Converts through toArrayList(). Every non-null element must be a String, or the
            // typed toArray throws ArrayStoreException, which is caught below.
            String[] strings = stringsArray.toArrayList().toArray(new String[0]);

            getInstance().setScoreHeadingInfo(showTunning, rating, votes, isBold, strings);

            }
            Log.i(TAG, "#presenter ExtasyPresenter call setScoreHeadingInfo()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMetronomeVolume(float volume) {
        try {
            getInstance().setMetronomeVolume(volume);
            Log.i(TAG, "#presenter ExtasyPresenter call setMetronomeVolume() — metronomeVolume: " + volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMetronomeEnabledFile(boolean forced, String uri) {
        try {
            getInstance().setMetronomeEnabledFile(forced, uri);
            Log.i(TAG, "#presenter ExtasyPresenter call setMetronomeEnabledFile() — isMetronomeEnable: " + forced);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact string "night" selects the night scheme. Anything else, including null (which
     * Objects.equals handles), selects day.
     */
    public void setThemeMode(String theme) {
        try {
            getInstance().setColorScheme(Objects.equals(theme, "night") ? ColorScheme.night : ColorScheme.day);
            Log.i(TAG, "#presenter ExtasyPresenter call setColorScheme() — mode: " + theme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The track-level audio setters here and below take a track index and pass it straight to the
     * engine, without range checks.
     */
    public void setAudioTrackVolume(int trackIndex, float volume) {
        try {
            getInstance().setAudioTrackVolume(trackIndex, volume);
            Log.i(TAG, "#presenter ExtasyPresenter call setAudioTrackVolume() — track: " + trackIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * playMode 1 passes true together with uriTrackName. Any other value passes false and an empty
     * name, ignoring uriTrackName. For example, (1, "a.mp3") becomes (true, "a.mp3") and (0,
     * "a.mp3") becomes (false, "").
     */
    public void onPlayClick(int playMode, String uriTrackName) {
        try {
            getInstance().onPlayClick(playMode == 1, playMode != 1 ? "" : uriTrackName);
            Log.i(TAG, "#presenter ExtasyPresenter call onPlayClick()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The MAE calls are one-line forwards. Latency, tolerance, calibration, mistake display,
     * session loading and result printing catch and print engine exceptions.
     */
    public void setMaeLatency(float latency) { try { getInstance().setMaeLatency(latency); } catch (Exception e) { e.printStackTrace(); } }

    public void setMaeOnsetTolerance(float tol) { try { getInstance().setMaeOnsetTolerance(tol); } catch (Exception e) { e.printStackTrace(); } }

    /**
     * This setter and the next two have no try/catch, so engine exceptions from them reach the
     * caller, unlike the other MAE forwards.
     */
    public void setMaeAnalysisMode(int mode) { getInstance().setMaeAnalysisMode(mode); }

    public void setMaeVoiceIds(String ids) { getInstance().setMaeVoiceIds(ids); }

    public void setMaeHandleRepeats(boolean enabled) { getInstance().setMaeHandleRepeats(enabled); }

    public void calibrateMae() { try { getInstance().calibrateMae(); } catch (Exception e) { e.printStackTrace(); } }

    public void displayFirstMaeMistake() { try { getInstance().displayFirstMaeMistake(); } catch (Exception e) { e.printStackTrace(); } }

    public void hideMaeMistakes() { try { getInstance().hideMaeMistakes(); } catch (Exception e) { e.printStackTrace(); } }

    public void loadMaeSession(String tskJson) { try { getInstance().loadMaeSession(tskJson); } catch (Exception e) { e.printStackTrace(); } }

    public void setAudioTrackMuted(int trackIndex, boolean state) {
        try {
            getInstance().setAudioTrackMuted(trackIndex, state);
            Log.i(TAG, "#presenter ExtasyPresenter call setAudioTrackMuted() — track: " + trackIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPartVolume(int index, float volume) {
        try {
            getInstance().setPartVolume(index, volume);
            Log.i(TAG, "#presenter ExtasyPresenter call setPartVolume() — part: " + index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * percent is narrowed from double to float for the engine, and byUser and force go through
     * unchanged.
     */
    public void setCurrentPercent(double percent, boolean byUser, boolean force) {
        try {
            getInstance().setCurrentPercent((float) percent, byUser, force);
            Log.i(TAG, "#presenter ExtasyPresenter call setCurrentPercent() — percent: " + percent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * open() also calls this right after a load request, with both flags true.
     */
    public void setCurrentMeasure(int measureIndex, boolean byUser, boolean force) {
        try {
            getInstance().setCurrentMeasure(measureIndex, byUser, force);
            Log.i(TAG, "#presenter ExtasyPresenter call setCurrentMeasure() — measureIndex: " + measureIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tryLoadingAdditionalFonts() {
        try {
            getInstance().tryLoadingAdditionalFonts();
            Log.i(TAG, "#presenter ExtasyPresenter call tryLoadingAdditionalFonts()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onRewindClick() {
        try {
            getInstance().onRewindClick();
            Log.i(TAG, "#presenter ExtasyPresenter call onRewindClick()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextShowToggled(boolean isTextShowToggled) {
        try {
            getInstance().toggleTextShow(isTextShowToggled);
            Log.i(TAG, "#presenter ExtasyPresenter call setTextShowToggled()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTogglePageBreaks(boolean isTogglePageBreaks) {
        try {
            getInstance().togglePageBreaks(isTogglePageBreaks);
            Log.i(TAG, "#presenter ExtasyPresenter call setTogglePageBreaks()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * playMode and uri go to the engine untouched. Unlike onPlayClick, no mapping of playMode
     * happens here.
     */
    public void setBackingTrack(int playMode, String uri) {
        try {
            getInstance().setBackingTrack(playMode, uri);
            Log.i(TAG, "#presenter ExtasyPresenter call setCurrentMeasure() — uri: " + uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Range bounds in seconds arrive as float here, whereas setLoopRegionFromSec takes double.
     */
    public void setRangeSelectionFromSec(float start, float end) {
        try {
            getInstance().setRangeSelectionFromSec(start, end);
            Log.i(TAG, "#presenter ExtasyPresenter call setRangeSelectionFromSec()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMetronomeMode(int mode) {
        try {
            getInstance().setMetronomeMode(mode);
            Log.i(TAG, "#presenter ExtasyPresenter call setMetronomeMode() — metronomeMode: " + mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same de-duplication as setTransposeValue, keyed on mCurrentPitchMidiValue. A 0 right after
     * construction is skipped, and after an engine call throws, the cache keeps its old value.
     */
    public void setGeneralPitch(int pitch) {
        try {
            if (mCurrentPitchMidiValue == pitch) {
                return;
            }

            getInstance().setGeneralPitch(pitch);
            mCurrentPitchMidiValue = pitch;
            Log.i(TAG, "#presenter ExtasyPresenter call setGeneralPitch() — pitch: " + pitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seconds arrive as double and are narrowed to float.
     */
    public void setCurrentSecond(double second, boolean byUser, boolean force) {
        try {
            getInstance().setCurrentSecond((float) second, byUser, force);
            Log.i(TAG, "#presenter ExtasyPresenter call setCurrentSecond() — second: " + second);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No try/catch here. setPrevPage and setNextPage rely on their own catch blocks for failures
     * from this call.
     */
    public ScoreState getScoreState(){
        return getInstance().getScoreState();
    }

    public void setPage(int indexPage) {
        try {
            getInstance().setPage(indexPage);
            Log.i(TAG, "#presenter ExtasyPresenter call setPage() — indexPage: " + indexPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves one page back, clamped at 0. SelectedPage 3 requests page 2, and SelectedPage 0
     * requests page 0 again rather than -1.
     */
    public void setPrevPage() {
        try {
            int selectedPage = getScoreState().SelectedPage;
            selectedPage -= 1;
            selectedPage = selectedPage < 0 ? 0 : selectedPage;
            setPage(selectedPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gesture and swipe methods only notify protocol, and none of them calls the engine.
     * Exceptions thrown by protocol are caught and printed.
     */
    public void onGestureLongTap(int width, int height, float x, float y) {
        try {
            if (protocol != null) {
                protocol.onGestureLongTap(width, height, x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onGestureDoubleTap(int width, int height, float x, float y) {
        try {
            if (protocol != null) {
                protocol.onGestureDoubleTap(width, height, x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onGestureSingleTap(int width, int height, float x, float y) {
        try {
            if (protocol != null) {
                protocol.onGestureSingleTap(width, height, x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onSwipeLeft() {
        try {
            if (protocol != null) {
                protocol.onSwipeLeft();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSwipeTop() {
        try {
            if (protocol != null) {
                protocol.onSwipeTop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onSwipeDown() {
        try {
            if (protocol != null) {
                protocol.onSwipeDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSwipeRight() {
        try {
            if (protocol != null) {
                protocol.onSwipeRight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The upper bound is the last page, PagesNumber - 1. With PagesNumber 5, SelectedPage 3 asks
     * for page 4, and SelectedPage 4 stays at 4.
     */
    public void setNextPage() {
 try {
        // With PagesNumber 0 the clamp yields -1, which is passed to setPage as is.
        int selectedPage = getScoreState().SelectedPage;
        int pagesNumber = getScoreState().PagesNumber;
        selectedPage += 1;
        selectedPage = selectedPage < pagesNumber  ? selectedPage : pagesNumber - 1;
        setPage(selectedPage);

 }catch (Exception e){
 e.printStackTrace();
 }
    }
    /**
     * View lifecycle callbacks are accepted here but not forwarded. onXtzViewChanged and
     * onXtzViewDestroyed are likewise empty.
     */
    @Override
    public void onXtzViewCreated(DisplayMetrics displayMetrics, int width, int height) {
    }

    /**
     * Without params the engine gets an empty options string. Otherwise the map is serialised to
     * JSON.
     */
    public void print(ReadableMap params) {
        try {
            if (params == null) {
                getInstance().print("");
            } else {
                getInstance().print(Utils.convertMapToJson(params).toString());
            }
            Log.i(TAG, "#presenter ExtasyPresenter call print() — print");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same options rule as print, with the output path passed first.
     */
    public void exportPdf(String path,ReadableMap params) {
        try {
            if (params == null) {
                getInstance().exportPdf(path, "");
            } else {
                getInstance().exportPdf(path, Utils.convertMapToJson(params).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void printMaeResults(String jsonResults) { try { getInstance().printMaeResults(jsonResults); } catch (Exception e) { e.printStackTrace(); } }

    /**
     * The source file is read into memory here and sent as bytes together with the output path. A
     * failed read sends a zero-length array.
     */
    public void decodeFile(String filepath, String outPath) {
        try {
            getInstance().decodeFile(toBytesFormPath(filepath), outPath);
            Log.i(TAG, "#presenter ExtasyPresenter call decodeFile()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets a loop edge from an x/y position, whereas setLoopRegion takes integer start and end
     * values.
     */
    public void setLoopEdge(float x, float y) {
 try {
        getInstance().setLoopEdge(x, y);
        Log.i(TAG, "#presenter ExtasyPresenter call setLoopEdge() — x: " + x);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    /**
     * Both bounds go to the engine as given. No ordering between loopStart and loopEnd is enforced
     * here.
     */
    public void setLoopRegion(int loopStart, int loopEnd) {
 try {
        getInstance().setLoopRegion(loopStart, loopEnd);
        Log.i(TAG, "#presenter ExtasyPresenter call setLoopRegion() — first: " + loopStart + " last: " + loopEnd);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setRangeSelectionEdge(float x, float y) {
 try {
        getInstance().setRangeSelectionEdge(x, y);
        Log.i(TAG, "#presenter ExtasyPresenter call SetRangeSelectionEdge() — x: " + x);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setRangeSelectionRegion(int loopStart, int loopEnd) {
 try {
        getInstance().setRangeSelectionRegion(loopStart, loopEnd);
        Log.i(TAG, "#presenter ExtasyPresenter call SetRangeSelectionRegion() — first: " + loopStart + " last: " + loopEnd);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setGeneralBalance(float balance) {
 try {
        getInstance().setGeneralBalance(balance);
        Log.i(TAG, "#presenter ExtasyPresenter call setGeneralBalance() — balance: " + balance);
 } catch (Exception e) {
 e.printStackTrace();
 }
    }
    public void setGeneralVolume(float volume) {
 try {
        getInstance().setGeneralVolume(volume);
        Log.i(TAG, "#presenter ExtasyPresenter call setGeneralVolume() — volume: " + volume);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setGeneralMuted(boolean muted) {
 try {
        getInstance().setGeneralMuted(muted);
        Log.i(TAG, "#presenter ExtasyPresenter call setGeneralMuted() — muted: " + muted);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setSelectTrack(int index) {
 try {
        getInstance().selectTrack(index);
        Log.i(TAG, "#presenter ExtasyPresenter call setSelectTrack() — track: " + index);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    /**
     * Shows or hides the playback cursor through the engine's toggleDrawingCursor.
     */
    public void setShowCursor(boolean enabled) {
 try {
        getInstance().toggleDrawingCursor(enabled);
        Log.i(TAG, "#presenter ExtasyPresenter call setShowCursor() — track: " + enabled);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    /**
     * Same ordinal scheme as setScrollMode, here into FitMode.values().
     */
    public void setFitMode(int fitMode) {
 try {
        getInstance().setFitMode(FitMode.values()[fitMode]);
        Log.i(TAG, "#presenter ExtasyPresenter call setFitMode() — fitMode: " + fitMode);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }
    /**
     * Not wrapped in try/catch, so an engine exception reaches the caller.
     */
    public FitMode getFitMode(){
        return getInstance().getFitMode();
    }

    public void setEnabledBackingTracks(boolean enabled) {
 try {
        getInstance().switchOnBackingTracks(enabled);
        Log.i(TAG, "#presenter ExtasyPresenter call setEnabledBackingTracks() — mode: " + enabled);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setNoteSize(int noteSize) {
 try {
        getInstance().SetNoteSize(noteSize);
        Log.i(TAG, "#presenter ExtasyPresenter call setNoteSize() — noteSize: " + noteSize);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setCursorPosition(float xPosition, float yPosition){
 try {
        getInstance().setCursorPosition(xPosition,yPosition);
        Log.i(TAG, "#presenter ExtasyPresenter call setCursorPosition() — x: " + xPosition);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setTrackVisible(int trackIndex, boolean visible){
 try {
        getInstance().setTrackVisible(trackIndex,visible);
        Log.i(TAG, "#presenter ExtasyPresenter call setTrackVisible() — trackIndex: " + trackIndex);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    /**
     * The engine receives the array's toString() text, with no explicit conversion done here.
     * setPlayableParts does the same.
     */
    public void setVisibleParts(ReadableArray visibleParts){
 try {
        getInstance().SetVisibleParts(visibleParts.toString());
        Log.i(TAG, "#presenter ExtasyPresenter call setVisibleParts() — parts: " + visibleParts);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    /**
     * Closes the current score. cancelLoad makes the same engine call.
     */
    public void close(){
 try {
        getInstance().closeScore();
        Log.i(TAG, "#presenter ExtasyPresenter call closeScore() ");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setPlayableParts(ReadableArray playableParts) {
 try {
        getInstance().SetPlayableParts(playableParts.toString());
        Log.i(TAG, "#presenter ExtasyPresenter call setPlayableParts() — parts: " + playableParts);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    /**
     * This method and the next three step the playback position one measure or one Bit forwards or
     * backwards through the engine.
     */
    public void movePlaybackPositionToNextMeasure(){
 try {
        getInstance().movePlaybackPositionToNextMeasure();
        Log.i(TAG, "#presenter ExtasyPresenter call movePlaybackPositionToNextMeasure() — scale");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void movePlaybackPositionToPrevMeasure(){
 try {
        getInstance().movePlaybackPositionToPrevMeasure();
        Log.i(TAG, "#presenter ExtasyPresenter call movePlaybackPositionToPrevMeasure() — scale");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void movePlaybackPositionToPrevBit(){
 try {
        getInstance().movePlaybackPositionToPrevBit();
        Log.i(TAG, "#presenter ExtasyPresenter call movePlaybackPositionToPrevBit() — scale");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void movePlaybackPositionToNextBit(){
 try {
        getInstance().movePlaybackPositionToNextBit();
        Log.i(TAG, "#presenter ExtasyPresenter call MovePlaybackPositionToNextBit() — scale");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void cancelLoad(){
 try {
        getInstance().closeScore();
        Log.i(TAG, "#presenter ExtasyPresenter call cancelLoad() — scale");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    /**
     * Both flags go to the engine in one call, so page flipping and page scrolling are always set
     * together.
     */
    public void setAutoscrollEnabled(boolean isAutoPageFlip,boolean isAutoPageScroll){
 try {
        getInstance().setAutoscrollEnabled(isAutoPageFlip, isAutoPageScroll);
        Log.i(TAG, "#presenter ExtasyPresenter call setAutoscrollEnabled()");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setBouncingSides(boolean bouncingLeft, boolean bouncingRight, boolean bouncingTop, boolean bouncingBottom){
 try {
        getInstance().SetBouncingSides(bouncingLeft, bouncingRight, bouncingTop, bouncingBottom);
        Log.i(TAG, "#presenter ExtasyPresenter call SetBouncingSides()");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void recenter(){
 try {
        getInstance().Recenter();
        Log.i(TAG, "#presenter ExtasyPresenter call Recenter()");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setScroll(int x,int y){
 try {
        getInstance().setScrollOffset(x,y);
        Log.i(TAG, "#presenter ExtasyPresenter call setScroll() — x: " + x);
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void moveCameraToDefaultZ(){
 try {
        getInstance().MoveCameraToDefaultZ();
        Log.i(TAG, "#presenter ExtasyPresenter call MoveCameraToDefaultZ()");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setLoopActive(boolean enabled){
 try {
        getInstance().setLoopActive(enabled);
        Log.i(TAG, "#presenter ExtasyPresenter call setLoopActive()");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    public void setRangeSelectionActive(boolean enabled){
 try {
        getInstance().setRangeSelectionActive(enabled);
        Log.i(TAG, "#presenter ExtasyPresenter call SetRangeSelectionActive()");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    /**
     * Unlike setGeneralPitch, per-part pitch is not cached, so repeated values all reach the
     * engine.
     */
    public void setPartPitch(int index, int pitch){
 try {
        getInstance().setPartPitch(index,pitch);
        Log.i(TAG, "#presenter ExtasyPresenter call setPartPitch()");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }
    public void setPartBalance(int index, float balance){
 try {
        getInstance().setPartBalance(index,balance);
        Log.i(TAG, "#presenter ExtasyPresenter call setPartBalance()");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }
    public void playCurrentChord(){
 try {
        getInstance().playCurrentChord();
        Log.i(TAG, "#presenter ExtasyPresenter call playCurrentChord()");
 }catch (Exception e) {
 e.printStackTrace();
 }
    }

    @Override
    public void onPrintFinished(String result) {
        if(protocol != null){
            ArrayList<String> pdfList = new ArrayList<>(Arrays.asList(result.split("@")));
            protocol.onPrintFinished(pdfList);
        }
    }

    /**
     * Parses a JSON array and passes its elements on as strings, so ["x","y"] becomes a
     * two-element list. A malformed payload is printed and protocol is not notified.
     */
    @Override
    public void onPrintMaeResultsDone(String jsonResults) {
        try {
            org.json.JSONArray arr = new org.json.JSONArray(jsonResults);
            java.util.ArrayList<String> results = new java.util.ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                results.add(arr.getString(i));
            }
            if (protocol != null) {
                protocol.onPrintMaeResultsDone(results);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPdfExported(boolean result, String path) {
        if(protocol != null){
            protocol.onPdfExported(result,path);
        }
    }

    @Override
    public void onTextShowToggled(boolean visible) {
        if (protocol != null) {
            protocol.onTextShowToggled(visible);
        }
    }

    @Override
    public void onMarkerRemoved(int id, String name){
        if (protocol != null) {
            protocol.onMarkerRemoved(id, name);
        }
    }

    @Override
    public void onCursorPositionSet(boolean success){
        if (protocol != null) {
            protocol.onCursorPositionSet(success);
        }
    }

    @Override
    public void onChangeFullScreen(boolean fullscreen){

    }

    /**
     * Converts a JSON integer array into a React WritableArray, so "[0,2]" becomes [0, 2].
     * Malformed JSON, or an element that cannot be read as an int, ends in the catch and nothing
     * is forwarded.
     */
    @Override
    public void onPlayInstrumentsChanged(String instrumentsArray){
        try {
            org.json.JSONArray arr = new org.json.JSONArray(instrumentsArray);
            com.facebook.react.bridge.WritableArray instruments = com.facebook.react.bridge.Arguments.createArray();
            for (int i = 0; i < arr.length(); i++) {
                instruments.pushInt(arr.getInt(i));
            }
            if (protocol != null) {
                protocol.onPlayInstrumentsChanged(instruments);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Engine errors are received here but not passed on to protocol.
     */
    @Override
    public void onError(ExtasyCallback.ERROR message){

    }

    @Override
    public void onPlaybackPositionChanged(float playbackSecond, int playingBeat, int pauseBeat, int playingTick, int pauseTick){
        if (protocol != null) {
            protocol.onPlaybackPositionChanged(playbackSecond, playingBeat, pauseBeat, playingTick, pauseTick);
        }
    }

    @Override
    public void onGeneralAudioInfoUpdated(float volume, float balance, boolean muted) {
        if (protocol != null) {
            protocol.onGeneralAudioInfoUpdated(volume, balance, muted);
        }
    }

    /**
     * Forwarded under a different name, protocol.onPlaybackSecondChanged.
     */
    @Override
    public void onPlaybackSecondResponse(float second){
        if (protocol != null) {
            protocol.onPlaybackSecondChanged(second);
        }
    }

    @Override
    public void onTrackVisibilityUpdated(int track, boolean visible) {
        if (protocol != null) {
            protocol.onTrackVisibilityUpdated(track, visible);
        }
    }

    @Override
    public void onPartAudioInfoUpdated(int part, float volume, float balance, int pitch) {
        if (protocol != null) {
            protocol.onPartAudioInfoUpdated(part, volume, balance, pitch);
        }
    }

    /**
     * Touch-up events are not forwarded.
     */
    @Override
    public void onTouchUp(float x, float y) {


    }

    @Override
    public void onTrackAudioInfoUpdated(int trackIndex, float volume, float balance, boolean mute) {
        if (protocol != null) {
            protocol.onTrackAudioInfoUpdated(trackIndex, volume, balance, mute);
        }
    }

    @Override
    public void onXtzViewChanged(DisplayMetrics displayMetrics, int width, int height){

    }

    @Override
    public void onXtzViewDestroyed(){

    }

    @Override
    public void onSetCurrentCursorPosition(float x, float y) {
        if (protocol != null) {
            protocol.onSetCurrentCursorPosition(x, y);
        }
    }

    @Override
    public void onScoreCanvasSizeChanged(int width, int height) {
        if (protocol != null) {
            protocol.onScoreCanvasSizeChanged(width, height);
        }
    }

    /**
     * Packs the measure index and the JSON integer array into one map. For example, measureIndex
     * 7 and notesJson "[1,3]" give {notesInfo: [1, 3], measureIndex: 7}. A malformed notesJson
     * drops the event.
     */
    @Override
    public void onPlayingNotesInfo(int measureIndex, String notesJson) {
            try {

                JSONArray arr = new JSONArray(notesJson);
                WritableArray components = Arguments.createArray();
                for (int i = 0; i < arr.length(); i++) {
                    components.pushInt(arr.getInt(i));
                }
                WritableMap object = Arguments.createMap();
                object.putArray("notesInfo",components);
                object.putInt("measureIndex",measureIndex);

                if (protocol != null) {
                    protocol.onPlayingNotesInfo(object);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onRangeSelectionRegionChanged(int start, int end, float startPixels, float endPixels){
        if (protocol != null) {
            protocol.onRangeSelectionRegionChanged(start, end, startPixels, endPixels);
        }
    }

    /**
     * The callbacks from here down log selected events and forward them one-to-one. Part lists
     * arrive from the engine as strings and are passed on without parsing.
     */
    @Override
    public void onPageBreaksToggled(boolean visible) {
        Log.i(TAG, "#presenter call onPageBreaksToggled() — mode: " + visible);
        if (protocol != null) {
            protocol.onPageBreaksToggled(visible);
        }
    }

    @Override
    public void onPartVisibleChanged(String visibleParts) {
        Log.i(TAG, "#presenter call onPartVisibleChanged() — parts: " + visibleParts);
        if (protocol != null) {
            protocol.onPartVisibleChanged(visibleParts);
        }
    }

    @Override
    public void onInitializeFinished(boolean isTablatureFlatteningAvailable) {
        Log.i(TAG, "#presenter call onInitializeFinished() — mode: " + isTablatureFlatteningAvailable);
        if (protocol != null) {
            protocol.onInitializeFinished(isTablatureFlatteningAvailable);
        }
    }

    @Override
    public void onPartPlayableChanged(String playableParts) {
        Log.i(TAG, "#presenter call onPartPlayableChanged() — parts: " + playableParts);
        if (protocol != null) {
            protocol.onPartPlayableChanged(playableParts);
        }
    }

    @Override
    public void onFileDecoded(boolean success, String absolutePath){
        if (protocol != null) {
            protocol.onFileDecoded(success,absolutePath);
        }
    }

    @Override
    public void onMarkerAdded(int id, String name) {
        Log.i(TAG, "#presenter call onMarkerAdded() — markerId: " + id);
        if (protocol != null) {
            protocol.onMarkerAdded(id, name);
        }
    }

    @Override
    public void onPageFlipped(boolean flipped, int current, int wanted, int old) {
        Log.i(TAG, "#presenter call onPageFlipped() — flipped: " + flipped);
        if (protocol != null) {
            protocol.onPageFlipped(flipped, current, wanted, old);
        }
    }

    /**
     * The ScoreHolder is passed to protocol as received, together with the engine's status code.
     */
    @Override
    public void onScoreLoaded(ScoreHolder scoreHolder, int status) {
        if (protocol != null) {
            protocol.onScoreLoaded(scoreHolder, status);
        }
    }
    @Override
    public void onNoteSizeSet(int noteSize) {
        Log.i(TAG, "#presenter call onNoteSizeSet() — noteSize: " + noteSize);
        if (protocol != null) {
            protocol.onNoteSizeSet(noteSize);
        }
    }

    @Override
    public void onLoopStartSet(int loopStart) {
        Log.i(TAG, "#presenter call onLoopStartSet() — measureId: " + loopStart);
        if (protocol != null) {
            protocol.onLoopStartSet(loopStart);
        }
    }

    @Override
    public void onPlaybackStatusChanged(int status) {
        if (protocol != null) {
            protocol.onPlaybackStatusChanged(status);
        }
    }

    @Override
    public void onPageSetChanged(int page, int pageSet) {
        Log.i(TAG, "#presenter call onPageSetChanged() — current: " + page);
        if (protocol != null) {
            protocol.onPageSetChanged(page, pageSet);
        }
    }

    @Override
    public void onLoopSetupMode(boolean isLoopSetupMode) {
        Log.i(TAG, "#presenter call onLoopSetupMode() — mode: " + isLoopSetupMode);
        if (protocol != null) {
            protocol.onLoopSetupMode(isLoopSetupMode);
        }
    }

    /**
     * Forwarded as protocol.onMetaRead.
     */
    @Override
    public void onScoreMetaInfoRead(ScoreHolder scoreHolder) {
        if (protocol != null) {
            protocol.onMetaRead(scoreHolder);
        }
    }

    @Override
    public void onLoopEnable(boolean enabled) {
        Log.i(TAG, "#presenter call onLoopEnable() — mode: " + enabled);
        if (protocol != null) {
            protocol.onLoopEnable(enabled);
        }
    }

    @Override
    public void onRangeSelectionEnable(boolean enabled){
        Log.i(TAG, "#presenter call onRangeSelectionEnable() — mode: " + enabled);
        if (protocol != null) {
            protocol.onRangeSelectionEnable(enabled);
        }
    }

    @Override
    public void onLoopFinishSet(int loopFinish) {
        Log.i(TAG, "#presenter call onLoopFinishSet() — mode: " + loopFinish);
        if (protocol != null) {
            protocol.onLoopFinishSet(loopFinish);
        }
    }

    @Override
    public void onProgressEnable(boolean enabled) {
        Log.i(TAG, "#presenter call onProgressEnable() — mode: " + enabled);
        if (protocol != null) {
            protocol.onProgressEnable(enabled);
        }
    }

    @Override
    public void onScoreSizeScrollChanged(int width, int height, int x, int y){
        if (protocol != null) {
            protocol.onScoreSizeScrollChanged(width, height, x, y);
        }
    }

    /**
     * Forwarded as protocol.onSFLoadFailed. No fallback font is set here.
     */
    @Override
    public void onSoundFontLoadFailed() {
        if (protocol != null) {
            protocol.onSFLoadFailed();
        }
    }

    @Override
    public void onScoreCountdownTick(int sec) {
        Log.i(TAG, "#presenter call onScoreCountdownTick() — tick: " + sec);
        if (protocol != null) {
            protocol.onScoreCountdownTick(sec);
        }
    }

    /**
     * There is no catch here, so an exception from protocol.onScoreLoadingStarted goes back to the
     * code that raised the event. The throws clause lets a JSONException pass through.
     */
    @Override
    public void onScoreLoadingStarted() throws JSONException {
        Log.i(TAG, "#presenter call onScoreLoadingStarted(): ");
        if (protocol != null) {
            protocol.onScoreLoadingStarted();
        }
    }

    @Override
    public void onMetronomeInfoUpdated(boolean enables, float volume, int count) {
        Log.i(TAG, "#presenter call onMetronomeInfoUpdated() — enabled: " + enables);
        if (protocol != null) {
            protocol.onMetronomeInfoUpdated(enables, volume, count);
        }
    }

    /**
     * The result JSON, report text and file path go to protocol unchanged.
     */
    @Override
    public void onMaeAssessmentDone(String jsonResults, String reportText, String filePath) {
        Log.d(TAG, "#view ExtasyView callback onMaeAssessmentDone path" + reportText);
        Log.d(TAG, "#view ExtasyView callback onMaeAssessmentDone result" + jsonResults);
        if (protocol != null) {
            protocol.onMaeAssessmentDone(jsonResults, reportText, filePath);
        }
    }


    @Override
    public void onMaeMistakeHidden() {
        Log.d(TAG, "#view ExtasyView callback onMaeMistakeHidden");
        if (protocol != null) {
            protocol.onMaeMistakeHidden();
        }
    }

    @Override
    public void onMaeCalibrationDone(float measuredLatencySec) {
        Log.d(TAG, "#view ExtasyView callback onMaeCalibrationDone latency" + measuredLatencySec);
        if (protocol != null) {
            protocol.onMaeCalibrationDone(measuredLatencySec);
        }
    }

    @Override
    public void onMaxNoteSizeChanged(int maxNoteSize) {
        if (protocol != null) {
            protocol.onMaxNoteSizeChanged(maxNoteSize);
        }
    }

    /**
     * Smart-scroll events are forwarded one-to-one with their raw values.
     */
    @Override
    public void onSmartScrollChordsChanged(int chordCount, int currentChordIndex) {
        if (protocol != null) {
            protocol.onSmartScrollChordsChanged(chordCount, currentChordIndex);
        }
    }

    @Override
    public void onSmartScrollSoundcheckResult(boolean success) {
        if (protocol != null) {
            protocol.onSmartScrollSoundcheckResult(success);
        }
    }

    @Override
    public void onSmartScrollMistake(int sampleIndex, int frequency) {
        if (protocol != null) {
            protocol.onSmartScrollMistake(sampleIndex, frequency);
        }
    }

    @Override
    public void onSmartScrollRecordingDone(String audioFilePath, int statsChunksCount) {
        if (protocol != null) {
            protocol.onSmartScrollRecordingDone(audioFilePath, statsChunksCount);
        }
    }

    @Override
    public void onLayoutWillHappen(){
        if (protocol != null) {
            protocol.onLayoutWillHappen();
        }
    }

    @Override
    public void onLayoutDidHappen(){
        if  (protocol != null) {
            protocol.onLayoutDidHappen();
        }
    }

    /**
     * Receives engine log lines once setLogCallback has been called.
     */
    @Override
    public void log(String message){
        if (protocol != null) {
            protocol.onLog(message);
        }
    }

    /**
     * Accessors for the two flags declared at the top. The move-cursor-on-tap flag has only a
     * setter.
     */
    public boolean getShouldFitAfterZoom() {
        return mShouldFitAfterZoom;
    }

    public void setShouldFitAfterZoom(boolean mShouldFitAfterZoom) {
        this.mShouldFitAfterZoom = mShouldFitAfterZoom;
    }

    public void setShouldMoveCursorOnTap(boolean mShouldMoveCursorOnTap) {
        this.mShouldMoveCursorOnTap = mShouldMoveCursorOnTap;
    }


}
