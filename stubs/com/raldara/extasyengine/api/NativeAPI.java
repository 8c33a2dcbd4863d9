// Stand-in for the native XTZ score engine's JNI class (NativeAPI, whose methods are native in the
// app's engine library, which cannot run here). It keeps the engine's state in static fields and
// answers through the ExtasyController given to Startup, calling the controller's engine entry
// points the way native code does: public ones directly, package-private and private ones through
// reflection. Nothing is drawn or played: scores are read (ScoreFile.java) and their layout and
// playback position are computed (2 s a measure, 0.5 s a beat, 16 measures a page); PDFs are
// written as small text documents; nothing is decoded.
package com.raldara.extasyengine.api;

import android.content.res.AssetManager;
import android.view.Surface;

import com.raldara.extasyengine.audio.AudioManagerWrapper;
import com.raldara.extasyengine.controller.ExtasyController;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class NativeAPI {
    private static final String VERSION = "XTZ stand-in 1.0";

    /** Playback status values reported through onPlaybackStatusChanged. */
    private static final int STATUS_PLAYING = 0;
    private static final int STATUS_PAUSED = 1;
    private static final int STATUS_STOPPED = 2;
    /** Log type of an error line sent through onMessageReceived. */
    private static final int LOG_ERROR = 2;
    private static final int LOG_INFO = 1;
    private static final int COUNTDOWN_TICKS = 4;

    // Engine
    private static boolean nativeApiLoaded = false;
    private static ExtasyController controller;
    private static AssetManager assetManager;
    private static String dataDirectory;
    private static String cacheDirectory;
    private static String fontsDirectory;
    private static AudioManagerWrapper audioManager;
    private static boolean active = false;
    private static Surface surface;
    private static int surfaceWidth;
    private static int surfaceHeight;
    private static int surfaceDpiX;
    private static int surfaceDpiY;

    // Score and view
    private static ScoreFile score;
    private static int selectedPage;
    private static int selectedTrack;
    private static int noteSize;
    private static float zoomSum;
    private static boolean pageBreaks;
    private static boolean textShown;
    private static boolean lyricsEnabled;
    private static int notationMode;
    private static int fitMode;
    private static int scrollMode;
    private static int[] pageMargins;
    private static int staffHeight;
    private static float pageWidthScale;
    private static boolean multiMeasureRests;
    private static int transpose;
    private static String colorScheme;
    private static String colorSchemeColors;
    private static boolean drawingCursor;
    private static boolean[] bouncingSides;
    private static boolean[] autoscroll;
    private static int scrollX;
    private static int scrollY;

    // Playback
    private static int playbackStatus;
    private static double playbackSecond;
    private static float playbackSpeed;
    private static boolean countdownEnabled;
    private static int countdownFactor;

    // Mix
    private static float generalVolume;
    private static float generalBalance;
    private static boolean generalMuted;
    private static int generalPitch;
    private static final Map<Integer, float[]> audioTracks = new HashMap<>();
    private static final Map<Integer, Boolean> audioTracksMuted = new HashMap<>();
    private static final Map<Integer, Integer> audioTracksPitch = new HashMap<>();
    private static boolean metronomeEnabled;
    private static float metronomeVolume;
    private static int metronomeMode;
    private static String metronomeFile;
    private static byte[] metronomeData;
    private static String soundFontPath;
    private static int soundFontType;
    private static final Map<Integer, String> backingTracks = new HashMap<>();
    private static boolean backingTracksOn;

    // Loop and range
    private static boolean loopSetupMode;
    private static boolean loopEnabled;
    private static boolean loopActive;
    private static int loopStart;
    private static int loopFinish;
    private static boolean rangeSelectionEnabled;
    private static boolean rangeSelectionActive;
    private static int rangeStart;
    private static int rangeFinish;

    // Assessment and smart scroll
    private static float maeLatency;
    private static float maeOnsetTolerance;
    private static int maeAnalysisMode;
    private static String maeVoiceIds;
    private static boolean maeHandleRepeats;
    private static final List<String> chords = new ArrayList<>();
    private static int currentChord;
    private static boolean smartScrollRunning;
    private static int smartScrollTranspose;
    private static float smartScrollSensitivity;

    // Heading
    private static boolean headingShowTuning;
    private static float headingRating;
    private static int headingVotes;
    private static boolean[] headingBold;
    private static String[] headingStrings;

    static {
        resetState();
    }

    /** Back to a fresh engine: no score and every setting at its default. */
    private static void resetState() {
        score = null;
        selectedPage = 0;
        selectedTrack = 0;
        noteSize = ScoreFile.DEFAULT_NOTE_SIZE;
        zoomSum = 0;
        pageBreaks = true;
        textShown = true;
        lyricsEnabled = true;
        notationMode = 0;
        fitMode = 0;
        scrollMode = 1;
        pageMargins = new int[4];
        staffHeight = 0;
        pageWidthScale = 1.0f;
        multiMeasureRests = false;
        transpose = 0;
        colorScheme = "day";
        colorSchemeColors = "";
        drawingCursor = true;
        bouncingSides = new boolean[4];
        autoscroll = new boolean[]{true, true};
        scrollX = 0;
        scrollY = 0;
        playbackStatus = STATUS_STOPPED;
        playbackSecond = 0;
        playbackSpeed = 1.0f;
        countdownEnabled = false;
        countdownFactor = 1;
        generalVolume = 1.0f;
        generalBalance = 0.0f;
        generalMuted = false;
        generalPitch = 0;
        metronomeEnabled = false;
        metronomeVolume = 1.0f;
        metronomeMode = 0;
        metronomeFile = null;
        metronomeData = null;
        soundFontPath = null;
        soundFontType = 0;
        backingTracksOn = false;
        loopSetupMode = false;
        loopEnabled = false;
        loopActive = false;
        loopStart = 0;
        loopFinish = 0;
        rangeSelectionEnabled = false;
        rangeSelectionActive = false;
        rangeStart = 0;
        rangeFinish = 0;
        maeLatency = 0;
        maeOnsetTolerance = 0;
        maeAnalysisMode = 0;
        maeVoiceIds = "";
        maeHandleRepeats = false;
        currentChord = 0;
        smartScrollRunning = false;
        smartScrollTranspose = 0;
        smartScrollSensitivity = 0;
        headingShowTuning = false;
        headingRating = 0;
        headingVotes = 0;
        headingBold = new boolean[0];
        headingStrings = new String[0];
        audioTracks.clear();
        audioTracksMuted.clear();
        audioTracksPitch.clear();
        backingTracks.clear();
        chords.clear();
    }

    // ------------------------------------------------------------------------------------------
    // Startup and shutdown
    // ------------------------------------------------------------------------------------------

    public static void LoadNativeApi() {
        nativeApiLoaded = true;
    }

    public static int Startup(ExtasyController extasyController, AssetManager assets, String dataDir, String cacheDir,
                              String fontsDir, int timeoutMs) {
        resetState();
        controller = extasyController;
        assetManager = assets;
        dataDirectory = dataDir;
        cacheDirectory = cacheDir;
        fontsDirectory = fontsDir;
        callEntryPoint("onInitializeFinished", true);
        return 0;
    }

    public static int Shutdown(int timeoutMs) {
        resetState();
        controller = null;
        assetManager = null;
        audioManager = null;
        surface = null;
        active = false;
        return 0;
    }

    public static String GetVersion() {
        return VERSION;
    }

    public static void Activate() {
        active = true;
    }

    public static void Deactivate() {
        active = false;
    }

    public static void SetSurface(Surface newSurface, int width, int height, int dpiX, int dpiY) {
        surface = newSurface;
        surfaceWidth = width;
        surfaceHeight = height;
        surfaceDpiX = dpiX;
        surfaceDpiY = dpiY;
    }

    public static void SetupAudioManager(AudioManagerWrapper wrapper) {
        audioManager = wrapper;
    }

    // ------------------------------------------------------------------------------------------
    // Scores
    // ------------------------------------------------------------------------------------------

    public static void LoadScore(String path, String json) {
        report(ExtasyController::onScoreLoadingStarted);
        ScoreFile loaded;
        try {
            loaded = ScoreFile.read(path);
        } catch (IOException | RuntimeException e) {
            failLoad(e);
            return;
        }
        loadScore(loaded, json);
    }

    public static void LoadScoreFromBytes(byte[] bytes, String url, String json) {
        report(ExtasyController::onScoreLoadingStarted);
        ScoreFile loaded;
        try {
            loaded = ScoreFile.read(bytes, null);
        } catch (IOException | RuntimeException e) {
            failLoad(e);
            return;
        }
        loadScore(loaded, json);
    }

    public static void ReadScoreMetaInfo(String path) {
        String json;
        try {
            json = ScoreFile.read(path).toJson(ScoreFile.DEFAULT_NOTE_SIZE);
        } catch (IOException | RuntimeException e) {
            failMetaRead(e);
            return;
        }
        report(c -> c.onScoreMetaInfoRead(json));
    }

    public static void ReadScoreMetaInfoFromBytes(byte[] bytes, String url) {
        String json;
        try {
            json = ScoreFile.read(bytes, null).toJson(ScoreFile.DEFAULT_NOTE_SIZE);
        } catch (IOException | RuntimeException e) {
            failMetaRead(e);
            return;
        }
        report(c -> c.onScoreMetaInfoRead(json));
    }

    public static void CancelLoad() {
        dropScore();
    }

    public static void ClearScore() {
        dropScore();
    }

    /** Decoding protected scores is not part of the stand-in: it always refuses. */
    public static void DecodeFile(byte[] encryptedScore, String outputPath) {
        report(c -> c.onFileDecoded(false, "decoding is not available in the stand-in engine"));
    }

    /** The settings JSON's "scrollMode", "track" and "fitMode" apply when present; unreadable JSON is ignored. */
    private static void loadScore(ScoreFile loaded, String settings) {
        dropScore();
        score = loaded;
        try {
            org.json.JSONObject json = new org.json.JSONObject(settings);
            scrollMode = json.optInt("scrollMode", scrollMode);
            selectedTrack = json.optInt("track", selectedTrack);
            fitMode = json.optInt("fitMode", fitMode);
        } catch (JSONException | RuntimeException e) {
            log(LOG_INFO, "load settings not read: " + e.getMessage());
        }
        byte[] json = loaded.toJson(noteSize).getBytes(StandardCharsets.UTF_8);
        report(c -> c.onScoreLoaded(0, json));
    }

    private static void failLoad(Exception e) {
        dropScore();
        log(LOG_ERROR, "cannot load score: " + e.getMessage());
        byte[] error = errorJson(e).getBytes(StandardCharsets.UTF_8);
        report(c -> c.onScoreLoaded(1, error));
    }

    /** A JSON without the score keys, which the controller reports as GET_META. */
    private static void failMetaRead(Exception e) {
        log(LOG_ERROR, "cannot read score meta info: " + e.getMessage());
        String error = errorJson(e);
        report(c -> c.onScoreMetaInfoRead(error));
    }

    private static String errorJson(Exception e) {
        try {
            return new org.json.JSONObject().put("error", String.valueOf(e.getMessage())).toString();
        } catch (JSONException jsonException) {
            return "{}";
        }
    }

    private static void dropScore() {
        score = null;
        selectedPage = 0;
        noteSize = ScoreFile.DEFAULT_NOTE_SIZE;
        zoomSum = 0;
        playbackStatus = STATUS_STOPPED;
        playbackSecond = 0;
        scrollX = 0;
        scrollY = 0;
        loopStart = 0;
        loopFinish = 0;
        rangeStart = 0;
        rangeFinish = 0;
    }

    // ------------------------------------------------------------------------------------------
    // State answers, pages and zoom
    // ------------------------------------------------------------------------------------------

    public static ScoreState GetScoreState() {
        ScoreState state = new ScoreState();
        state.SelectedPage = score == null ? 0 : selectedPage;
        state.PagesNumber = score == null ? 0 : score.pagesCount();
        return state;
    }

    /** Pages are 0-based; a page outside the score is ignored. */
    public static void SelectPage(int page) {
        if (score == null || page < 0 || page >= score.pagesCount()) {
            return;
        }
        int previous = selectedPage;
        int pages = score.pagesCount();
        selectedPage = page;
        report(c -> c.onPageFlipped(true, page, page, previous));
        report(c -> c.onPageSetChanged(page, pages));
    }

    public static void SetNoteSize(int size) {
        applyNoteSize(size);
    }

    public static void FitScoreToScreen() {
        applyNoteSize(ScoreFile.DEFAULT_NOTE_SIZE);
    }

    public static void MoveCameraToDefaultZ() {
        applyNoteSize(ScoreFile.DEFAULT_NOTE_SIZE);
    }

    public static void EventZoomStart(float focusX, float focusY) {
        zoomSum = 0;
    }

    /** Deltas are summed; the sum, rounded, changes the note size at EventZoomEnd. */
    public static void EventZoom(float pointX, float pointY, float delta) {
        zoomSum += delta;
    }

    public static void EventZoomEnd() {
        int size = Math.round(noteSize + zoomSum);
        zoomSum = 0;
        applyNoteSize(size);
    }

    public static boolean EventPointerDown(float x, float y, int index) {
        return false;
    }

    public static boolean EventPointerMove(float x, float y, int index) {
        return false;
    }

    public static boolean EventPointerUp(float x, float y, int index) {
        return false;
    }

    private static void applyNoteSize(int size) {
        noteSize = Math.max(ScoreFile.MIN_NOTE_SIZE, Math.min(ScoreFile.MAX_NOTE_SIZE, size));
        int reported = noteSize;
        report(c -> c.onNoteSizeSet(reported));
    }

    // ------------------------------------------------------------------------------------------
    // Playback
    // ------------------------------------------------------------------------------------------

    public static void PlayClick(boolean fromStart, String json) {
        if (score == null) {
            return;
        }
        if (fromStart) {
            playbackSecond = 0;
        }
        if (countdownEnabled) {
            for (int tick = COUNTDOWN_TICKS; tick >= 1; tick--) {
                int reported = tick;
                report(c -> c.onScoreCountdownTick(reported));
            }
        }
        setPlaybackStatus(STATUS_PLAYING);
    }

    public static void PauseClick() {
        if (score != null) {
            setPlaybackStatus(STATUS_PAUSED);
        }
    }

    public static void StopClick() {
        if (score != null) {
            setPlaybackStatus(STATUS_STOPPED);
        }
    }

    public static void RewindClick() {
        moveTo(0);
    }

    public static void SetCurrentSecond(float second, boolean repositionCamera, boolean repositionPlayback) {
        moveTo(second);
    }

    /** A negative measure means none and is ignored. */
    public static void SetCurrentMeasure(int measure, boolean repositionCamera, boolean repositionPlayback) {
        if (measure >= 0) {
            moveTo(measure * ScoreFile.SECONDS_PER_MEASURE);
        }
    }

    /** percent runs from 0 to 100. */
    public static void SetCurrentPercent(float percent, boolean repositionCamera, boolean repositionPlayback) {
        if (score != null) {
            moveTo(score.duration() * percent / 100.0);
        }
    }

    public static void MovePlaybackPositionToNextMeasure() {
        moveTo((currentMeasure() + 1) * ScoreFile.SECONDS_PER_MEASURE);
    }

    public static void MovePlaybackPositionToPrevMeasure() {
        moveTo((currentMeasure() - 1) * ScoreFile.SECONDS_PER_MEASURE);
    }

    public static void MovePlaybackPositionToNextBit() {
        moveTo(playbackSecond + ScoreFile.SECONDS_PER_BEAT);
    }

    public static void MovePlaybackPositionToPrevBit() {
        moveTo(playbackSecond - ScoreFile.SECONDS_PER_BEAT);
    }

    public static void RequestPlaybackSecond() {
        float second = (float) playbackSecond;
        report(c -> c.onPlaybackSecondResponse(second));
    }

    public static void SetCursorPosition(float x, float y) {
        boolean set = score != null;
        report(c -> c.onCursorPositionSet(set));
    }

    public static void PlayCurrentChord() {
        if (score != null) {
            int measure = currentMeasure();
            report(c -> c.onPlayingNotesInfo(measure, "[]"));
        }
    }

    public static void SetPlaybackSpeed(float speed) {
        playbackSpeed = speed;
    }

    public static void SetCountdownEnabled(boolean enabled) {
        countdownEnabled = enabled;
    }

    public static void SetCountdownFactor(int factor) {
        countdownFactor = factor;
    }

    private static void setPlaybackStatus(int status) {
        playbackStatus = status;
        report(c -> c.onPlaybackStatusChanged(status));
    }

    /** Moves inside the score (clamped to its length) and reports the new position. */
    private static void moveTo(double second) {
        if (score == null) {
            return;
        }
        playbackSecond = Math.max(0, Math.min(score.duration(), second));
        float reportedSecond = (float) playbackSecond;
        int measure = currentMeasure();
        int page = measure / ScoreFile.MEASURES_PER_PAGE;
        int beat = beatOf(playbackSecond);
        // (second, page, measure, beat, staff): the order XtzModule and ExtasyModule read.
        report(c -> c.onPlaybackPositionChanged(reportedSecond, page, measure, beat, 0));
    }

    private static int currentMeasure() {
        return measureOf(playbackSecond);
    }

    private static int measureOf(double second) {
        if (score == null || score.measuresCount == 0) {
            return 0;
        }
        int measure = (int) Math.floor(second / ScoreFile.SECONDS_PER_MEASURE);
        return Math.max(0, Math.min(score.measuresCount - 1, measure));
    }

    private static int beatOf(double second) {
        double inMeasure = second - measureOf(second) * ScoreFile.SECONDS_PER_MEASURE;
        int beat = (int) Math.floor(inMeasure / ScoreFile.SECONDS_PER_BEAT);
        return Math.max(0, Math.min(ScoreFile.BEATS_PER_MEASURE - 1, beat));
    }

    // ------------------------------------------------------------------------------------------
    // Mix
    // ------------------------------------------------------------------------------------------

    public static void SetGeneralVolume(float volume) {
        generalVolume = volume;
        reportGeneralAudio();
    }

    public static void SetGeneralBalance(float balance) {
        generalBalance = balance;
        reportGeneralAudio();
    }

    public static void SetGeneralMuted(boolean muted) {
        generalMuted = muted;
        reportGeneralAudio();
    }

    public static void SetGeneralPitch(int pitch) {
        generalPitch = pitch;
        reportGeneralAudio();
    }

    public static void SetPartVolume(int part, float volume) {
        ScoreFile.Part scorePart = part(part);
        if (scorePart != null) {
            scorePart.volume = volume;
            reportPartAudio(part, scorePart);
        }
    }

    public static void SetPartBalance(int part, float balance) {
        ScoreFile.Part scorePart = part(part);
        if (scorePart != null) {
            scorePart.balance = balance;
            reportPartAudio(part, scorePart);
        }
    }

    public static void SetPartPitch(int part, int pitch) {
        ScoreFile.Part scorePart = part(part);
        if (scorePart != null) {
            scorePart.pitch = pitch;
            reportPartAudio(part, scorePart);
        }
    }

    public static void SetAudioTrackVolume(int track, float volume) {
        audioTrack(track)[0] = volume;
        reportTrackAudio(track);
    }

    public static void SetAudioTrackBalance(int track, float balance) {
        audioTrack(track)[1] = balance;
        reportTrackAudio(track);
    }

    public static void SetAudioTrackMuted(int track, boolean muted) {
        audioTracksMuted.put(track, muted);
        reportTrackAudio(track);
    }

    public static void SetAudioTrackPitch(int track, int pitch) {
        audioTracksPitch.put(track, pitch);
        reportTrackAudio(track);
    }

    public static void SetTrackVisible(int track, boolean visible) {
        ScoreFile.Part scorePart = part(track);
        if (scorePart != null) {
            scorePart.visible = visible;
        }
        report(c -> c.onTrackVisibilityUpdated(track, visible));
    }

    public static void SelectTrack(int track) {
        selectedTrack = track;
    }

    /**
     * list is a JSON-like array: numbers name the visible parts, booleans give each part's flag in
     * order. The list is reported back as given.
     */
    public static void SetVisibleParts(String list) {
        List<Object> values = parseList(list);
        if (score != null && values != null) {
            for (int i = 0; i < score.parts.size(); i++) {
                score.parts.get(i).visible = partFlag(values, i, score.parts.get(i).visible);
            }
        }
        report(c -> c.onPartVisibleChanged(list));
    }

    /** Same list rules as SetVisibleParts; a list of numbers is also the playing instruments. */
    public static void SetPlayableParts(String list) {
        List<Object> values = parseList(list);
        if (score != null && values != null) {
            for (int i = 0; i < score.parts.size(); i++) {
                score.parts.get(i).muted = !partFlag(values, i, !score.parts.get(i).muted);
            }
        }
        report(c -> c.onPartPlayableChanged(list));
        if (values != null && values.stream().allMatch(v -> v instanceof Number)) {
            JSONArray instruments = new JSONArray();
            for (Object value : values) {
                instruments.put(((Number) value).intValue());
            }
            String reported = instruments.toString();
            report(c -> c.onPlayInstrumentsChanged(reported));
        }
    }

    public static void SetMetronomeEnabledFile(boolean enabled, String path) {
        metronomeEnabled = enabled;
        metronomeFile = path;
        reportMetronome();
    }

    public static void SetMetronomeEnabledBinary(boolean enabled, byte[] data) {
        metronomeEnabled = enabled;
        metronomeData = data;
        reportMetronome();
    }

    public static void SetMetronomeVolume(float volume) {
        metronomeVolume = volume;
        reportMetronome();
    }

    public static void SetMetronomeMode(int mode) {
        metronomeMode = mode;
        reportMetronome();
    }

    /** Only a RIFF "sfbk" file (a SoundFont 2) is taken. */
    public static void SetSoundFont(String path, int type) {
        if (isSoundFont(path)) {
            soundFontPath = path;
            soundFontType = type;
        } else {
            log(LOG_ERROR, "not a sound font: " + path);
            report(ExtasyController::onSoundFontLoadFailed);
        }
    }

    public static void TryLoadingAdditionalFonts() {
        File fonts = fontsDirectory == null ? null : new File(fontsDirectory);
        String[] names = fonts == null ? null : fonts.list();
        log(LOG_INFO, "additional fonts: " + (names == null ? 0 : names.length));
    }

    public static void SetBackingTrack(int index, String path) {
        boolean loaded = path != null && new File(path).isFile();
        if (loaded) {
            backingTracks.put(index, path);
        }
        report(c -> c.onBTrackLoaded(index, loaded));
    }

    public static void SwitchOnBackingTracks(boolean on) {
        backingTracksOn = on;
        report(c -> c.onBackingTracksSwitched(on));
    }

    private static ScoreFile.Part part(int index) {
        if (score == null || index < 0 || index >= score.parts.size()) {
            return null;
        }
        return score.parts.get(index);
    }

    private static float[] audioTrack(int track) {
        return audioTracks.computeIfAbsent(track, t -> new float[]{1.0f, 0.0f});
    }

    private static void reportGeneralAudio() {
        float volume = generalVolume;
        float balance = generalBalance;
        boolean muted = generalMuted;
        report(c -> c.onGeneralAudioInfoUpdated(volume, balance, muted));
    }

    private static void reportPartAudio(int index, ScoreFile.Part part) {
        callEntryPoint("onPartAudioInfoUpdated", index, part.volume, part.balance, part.pitch);
    }

    private static void reportTrackAudio(int track) {
        float[] values = audioTrack(track);
        callEntryPoint("onTrackAudioInfoUpdated", track, values[0], values[1],
                audioTracksMuted.getOrDefault(track, false));
    }

    private static void reportMetronome() {
        boolean enabled = metronomeEnabled;
        float volume = metronomeVolume;
        int mode = metronomeMode;
        report(c -> c.onMetronomeInfoUpdated(enabled, volume, mode));
    }

    private static List<Object> parseList(String list) {
        try {
            JSONArray array = new JSONArray(list);
            List<Object> values = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                values.add(array.get(i));
            }
            return values;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    private static boolean partFlag(List<Object> values, int part, boolean current) {
        boolean anyNumber = false;
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            if (value instanceof Number) {
                anyNumber = true;
                if (((Number) value).intValue() == part) {
                    return true;
                }
            } else if (value instanceof Boolean && i == part) {
                return (Boolean) value;
            }
        }
        return anyNumber || values.isEmpty() ? false : current;
    }

    private static boolean isSoundFont(String path) {
        if (path == null) {
            return false;
        }
        byte[] header = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            int read = 0;
            while (read < header.length) {
                int n = in.read(header, read, header.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
        } catch (IOException e) {
            return false;
        }
        return new String(header, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF")
                && new String(header, 8, 4, StandardCharsets.ISO_8859_1).equals("sfbk");
    }

    // ------------------------------------------------------------------------------------------
    // View
    // ------------------------------------------------------------------------------------------

    public static void TogglePageBreaks(boolean enabled) {
        layout(pageBreaks != enabled, () -> pageBreaks = enabled);
        report(c -> c.onPageBreaksToggled(enabled));
    }

    public static void ToggleTextShow(boolean shown) {
        layout(textShown != shown, () -> textShown = shown);
        report(c -> c.onTextShowToggled(shown));
    }

    public static void SetLyricsEnabled(boolean enabled) {
        layout(lyricsEnabled != enabled, () -> lyricsEnabled = enabled);
    }

    public static void SetNotationMode(int mode) {
        layout(notationMode != mode, () -> notationMode = mode);
    }

    public static void SetFitMode(int mode) {
        layout(fitMode != mode, () -> fitMode = mode);
    }

    /** 0 horizontal, 1 vertical, 2 page. */
    public static void SetScrollMode(int mode) {
        layout(scrollMode != mode, () -> scrollMode = mode);
    }

    public static void SetPixelPageMargins(int left, int right, int top, int bottom) {
        int[] margins = new int[]{left, right, top, bottom};
        layout(!Arrays.equals(pageMargins, margins), () -> pageMargins = margins);
    }

    public static void SetStaffHeight(int pixels) {
        layout(staffHeight != pixels, () -> staffHeight = pixels);
    }

    public static void SetPageWidthScale(float scale) {
        layout(pageWidthScale != scale, () -> pageWidthScale = scale);
    }

    public static void SetMultiMeasureRestsEnabled(boolean enabled) {
        layout(multiMeasureRests != enabled, () -> multiMeasureRests = enabled);
    }

    public static void SetTransposeValue(int value) {
        transpose = value;
    }

    public static void SetColorScheme(String scheme) {
        colorScheme = scheme;
    }

    public static void SetColorSchemeColors(String colors) {
        colorSchemeColors = colors;
    }

    public static void SetScoreHeadingInfo(boolean showTuning, float rating, int votes, boolean[] bold, String[] strings) {
        headingShowTuning = showTuning;
        headingRating = rating;
        headingVotes = votes;
        headingBold = bold;
        headingStrings = strings;
    }

    /**
     * The content is the surface size times the page count, laid side by side in horizontal
     * scroll mode and stacked otherwise; the offset is kept inside it.
     */
    public static void SetScrollOffset(int x, int y) {
        int pages = score == null ? 0 : score.pagesCount();
        int width = scrollMode == 0 ? surfaceWidth * pages : (pages == 0 ? 0 : surfaceWidth);
        int height = scrollMode == 0 ? (pages == 0 ? 0 : surfaceHeight) : surfaceHeight * pages;
        scrollX = Math.max(0, Math.min(Math.max(0, width - surfaceWidth), x));
        scrollY = Math.max(0, Math.min(Math.max(0, height - surfaceHeight), y));
        int reportedX = scrollX;
        int reportedY = scrollY;
        report(c -> c.onScoreSizeScrollChanged(width, height, reportedX, reportedY));
    }

    public static void SetBouncingSides(boolean left, boolean right, boolean top, boolean bottom) {
        bouncingSides = new boolean[]{left, right, top, bottom};
    }

    public static void SetAutoscrollEnabled(boolean flipPage, boolean scrollPage) {
        autoscroll = new boolean[]{flipPage, scrollPage};
    }

    public static void Recenter() {
        scrollX = 0;
    }

    public static void ToggleDrawingCursor(boolean enabled) {
        drawingCursor = enabled;
    }

    /** A change that moves a loaded score's layout is wrapped in onLayoutWillHappen/DidHappen. */
    private static void layout(boolean changes, Runnable change) {
        boolean relayout = changes && score != null;
        if (relayout) {
            report(ExtasyController::onLayoutWillHappen);
        }
        change.run();
        if (relayout) {
            report(ExtasyController::onLayoutDidHappen);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Loop and range selection
    // ------------------------------------------------------------------------------------------

    public static void SetLoopSetupMode(boolean enabled) {
        loopSetupMode = enabled;
        report(c -> c.onLoopSetupMode(enabled));
    }

    public static void SetLoopEnabled(boolean enabled) {
        loopEnabled = enabled;
        report(c -> c.onLoopEnable(enabled));
    }

    public static void SetLoopActive(boolean isActive) {
        loopActive = isActive;
    }

    public static void SetLoopEdge(float x, float y) {
    }

    /** Measures are clamped into the score; the loop runs to the last beat of lastMeasure. */
    public static void SetLoopRegion(int firstMeasure, int lastMeasure) {
        if (score == null) {
            return;
        }
        int first = clampMeasure(Math.min(firstMeasure, lastMeasure));
        int last = clampMeasure(Math.max(firstMeasure, lastMeasure));
        setLoop(first, 0, last, ScoreFile.BEATS_PER_MEASURE - 1);
    }

    public static void SetLoopRegionFromSec(double startSecond, double endSecond) {
        if (score == null) {
            return;
        }
        double start = Math.min(startSecond, endSecond);
        double end = Math.max(startSecond, endSecond);
        setLoop(measureOf(start), beatOf(start), measureOf(end), beatOf(end));
    }

    public static void SetRangeSelectionEnabled(boolean enabled) {
        rangeSelectionEnabled = enabled;
        report(c -> c.onRangeSelectionEnable(enabled));
    }

    public static void SetRangeSelectionActive(boolean isActive) {
        rangeSelectionActive = isActive;
    }

    public static void SetRangeSelectionEdge(float x, float y) {
    }

    /** Reported as (first measure, last measure, start second, end second). */
    public static void SetRangeSelectionRegion(int firstMeasure, int lastMeasure) {
        if (score == null) {
            return;
        }
        int first = clampMeasure(Math.min(firstMeasure, lastMeasure));
        int last = clampMeasure(Math.max(firstMeasure, lastMeasure));
        setRange(first, last, first * ScoreFile.SECONDS_PER_MEASURE, (last + 1) * ScoreFile.SECONDS_PER_MEASURE);
    }

    public static void SetRangeSelectionRegionFromSec(float startSecond, float endSecond) {
        if (score == null) {
            return;
        }
        double start = Math.max(0, Math.min(startSecond, endSecond));
        double end = Math.min(score.duration(), Math.max(startSecond, endSecond));
        setRange(measureOf(start), measureOf(end), start, end);
    }

    private static int clampMeasure(int measure) {
        return Math.max(0, Math.min(Math.max(0, score.measuresCount - 1), measure));
    }

    private static void setLoop(int first, int firstBeat, int last, int lastBeat) {
        loopStart = first;
        loopFinish = last;
        report(c -> c.onLoopStartSet(first));
        report(c -> c.onLoopFinishSet(last));
        report(c -> c.onLoopRegionChanged(first, firstBeat, 0, last, lastBeat, 0));
    }

    private static void setRange(int first, int last, double startSecond, double endSecond) {
        rangeStart = first;
        rangeFinish = last;
        float start = (float) startSecond;
        float end = (float) endSecond;
        report(c -> c.onRangeSelectionRegionChanged(first, last, start, end));
    }

    // ------------------------------------------------------------------------------------------
    // Output
    // ------------------------------------------------------------------------------------------

    /**
     * path is the PDF file, or a folder that gets "<score name>.pdf". Reports (true, written path)
     * or (false, reason).
     */
    public static void ExportPdf(String path, String json) {
        if (score == null) {
            report(c -> c.onPdfExported(false, "no score loaded"));
            return;
        }
        if (path == null || path.isEmpty()) {
            report(c -> c.onPdfExported(false, "no path given"));
            return;
        }
        File target = new File(path);
        if (target.isDirectory()) {
            target = new File(target, fileSafe(score.name().isEmpty() ? score.displayTitle() : score.name()) + ".pdf");
        }
        List<List<String>> pages = new ArrayList<>();
        for (int page = 0; page < score.pagesCount(); page++) {
            pages.add(pageLines(page));
        }
        try {
            writePdf(target, score.displayTitle(), pages);
        } catch (IOException e) {
            String reason = "cannot write " + target + ": " + e.getMessage();
            report(c -> c.onPdfExported(false, reason));
            return;
        }
        String written = target.getAbsolutePath();
        report(c -> c.onPdfExported(true, written));
    }

    /** Writes one PDF a page into the cache folder and reports their paths joined by "@". */
    public static void Print(String json) {
        List<String> paths = new ArrayList<>();
        if (score != null) {
            String base = fileSafe(score.name().isEmpty() ? score.displayTitle() : score.name());
            for (int page = 0; page < score.pagesCount(); page++) {
                File target = new File(outputFolder(null), base + "-page-" + (page + 1) + ".pdf");
                try {
                    writePdf(target, score.displayTitle(), List.of(pageLines(page)));
                    paths.add(target.getAbsolutePath());
                } catch (IOException e) {
                    log(LOG_ERROR, "cannot print page " + (page + 1) + ": " + e.getMessage());
                }
            }
        }
        String result = String.join("@", paths);
        report(c -> c.onPrintFinished(result));
    }

    /**
     * folder is where the results PDF goes (the cache folder when it is not a folder); reports a
     * JSON array of the written paths.
     */
    public static void PrintMaeResults(String folder) {
        JSONArray paths = new JSONArray();
        String title = score == null ? "No score" : score.displayTitle();
        String base = score == null ? "assessment" : fileSafe(score.name().isEmpty() ? title : score.name());
        File target = new File(outputFolder(folder), base + "-assessment.pdf");
        try {
            writePdf(target, title, List.of(List.of(title, "Assessment results",
                    "Latency " + maeLatency + " s, onset tolerance " + maeOnsetTolerance + " s")));
            paths.put(target.getAbsolutePath());
        } catch (IOException e) {
            log(LOG_ERROR, "cannot print assessment results: " + e.getMessage());
        }
        String result = paths.toString();
        report(c -> c.onPrintMaeResultsDone(result));
    }

    public static void ExportToJson() {
        String json = score == null ? "{}" : score.toJson(noteSize);
        report(c -> c.onExportedToJson(json));
    }

    private static File outputFolder(String folder) {
        if (folder != null && new File(folder).isDirectory()) {
            return new File(folder);
        }
        File cache = new File(cacheDirectory != null ? cacheDirectory : System.getProperty("java.io.tmpdir"));
        cache.mkdirs();
        return cache;
    }

    private static List<String> pageLines(int page) {
        int firstMeasure = page * ScoreFile.MEASURES_PER_PAGE;
        int lastMeasure = Math.min(score.measuresCount, firstMeasure + ScoreFile.MEASURES_PER_PAGE);
        List<String> lines = new ArrayList<>();
        lines.add(score.displayTitle());
        if (!score.subtitle.isEmpty()) {
            lines.add(score.subtitle);
        }
        if (!score.composer.isEmpty()) {
            lines.add(score.composer);
        }
        lines.add("Page " + (page + 1) + " of " + score.pagesCount()
                + (lastMeasure > firstMeasure ? ", measures " + (firstMeasure + 1) + "-" + lastMeasure : ""));
        return lines;
    }

    private static String fileSafe(String name) {
        String safe = name.replaceAll("[^A-Za-z0-9._-]+", "_");
        return safe.isEmpty() ? "score" : safe;
    }

    /**
     * Writes a PDF 1.4 file: one page of Helvetica text lines for each entry of pages, the first
     * line large, and the title in the document information.
     */
    private static void writePdf(File target, String title, List<List<String>> pages) throws IOException {
        int pageCount = pages.size();
        // Objects: 1 catalog, 2 page tree, 3 font, 4 info, then a page and its content per page.
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pageCount; i++) {
            kids.append(i == 0 ? "" : " ").append(5 + 2 * i).append(" 0 R");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        objects.add("<< /Title " + pdfString(title) + " /Producer " + pdfString(VERSION) + " >>");
        for (int i = 0; i < pageCount; i++) {
            StringBuilder content = new StringBuilder("BT\n/F1 20 Tf\n72 760 Td\n");
            List<String> lines = pages.get(i);
            for (int line = 0; line < lines.size(); line++) {
                if (line == 1) {
                    content.append("/F1 12 Tf\n0 -30 Td\n");
                } else if (line > 1) {
                    content.append("0 -18 Td\n");
                }
                content.append(pdfString(lines.get(line))).append(" Tj\n");
            }
            content.append("ET\n");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (6 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "endstream");
        }

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        writeLatin1(pdf, "%PDF-1.4\n");
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = pdf.size();
            writeLatin1(pdf, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = pdf.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info 4 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        writeLatin1(pdf, tail.toString());

        try (OutputStream out = new FileOutputStream(target)) {
            pdf.writeTo(out);
        }
    }

    /** A PDF literal string: Latin-1 text, other characters as '?', delimiters escaped. */
    private static String pdfString(String text) {
        StringBuilder out = new StringBuilder("(");
        for (char ch : text.toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch >= 32 && ch < 127) {
                out.append(ch);
            } else if (ch >= 160 && ch <= 255) {
                out.append(String.format(java.util.Locale.ROOT, "\\%03o", (int) ch));
            } else {
                out.append('?');
            }
        }
        return out.append(')').toString();
    }

    private static void writeLatin1(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    // ------------------------------------------------------------------------------------------
    // Assessment (MAE) and smart scroll
    // ------------------------------------------------------------------------------------------

    public static void CalibrateMae() {
        float latency = maeLatency;
        report(c -> c.onMaeCalibrationDone(latency));
    }

    public static void SetMaeLatency(float latency) {
        maeLatency = latency;
    }

    public static void SetMaeOnsetTolerance(float tolerance) {
        maeOnsetTolerance = tolerance;
    }

    public static void SetMaeAnalysisMode(int mode) {
        maeAnalysisMode = mode;
    }

    public static void SetMaeVoiceIds(String voiceIds) {
        maeVoiceIds = voiceIds;
    }

    public static void SetMaeHandleRepeats(boolean handleRepeats) {
        maeHandleRepeats = handleRepeats;
    }

    public static void DisplayFirstMaeMistake() {
    }

    public static void HideMaeMistakes() {
        report(ExtasyController::onMaeMistakeHidden);
    }

    /** Reports the session file's text; an unreadable file is only logged. */
    public static void LoadMaeSession(String path) {
        String text;
        try {
            text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            log(LOG_ERROR, "cannot read assessment session " + path + ": " + e.getMessage());
            return;
        }
        report(c -> c.onMaeAssessmentDone(text, "", ""));
    }

    /** Chords are separated by spaces or commas and replace the chords loaded before. */
    public static void SmartScrollLoadChords(String text, boolean clear) {
        chords.clear();
        for (String chord : (text == null ? "" : text).split("[\\s,]+")) {
            if (!chord.isEmpty()) {
                chords.add(chord);
            }
        }
        currentChord = 0;
    }

    public static void SmartScrollStart(String mode, boolean demo) {
        smartScrollRunning = true;
        reportChords();
    }

    public static void SmartScrollStop() {
        smartScrollRunning = false;
    }

    public static void SmartScrollReset() {
        currentChord = 0;
        reportChords();
    }

    /** A chord outside the loaded chords is ignored. */
    public static void SmartScrollSetCurrentChord(int chord) {
        if (chord >= 0 && chord < chords.size()) {
            currentChord = chord;
            reportChords();
        }
    }

    public static void SmartScrollSetTranspose(int value) {
        smartScrollTranspose = value;
    }

    public static void SmartScrollSetSensitivity(float sensitivity) {
        smartScrollSensitivity = sensitivity;
    }

    /** There is no microphone here, so a sound check never hears the chord. */
    public static void SmartScrollSetSoundcheckMode(boolean enabled, String chord) {
        report(c -> c.onSmartScrollSoundcheckResult(false));
    }

    /** Reports (current chord, next chord), the next one -1 after the last chord. */
    private static void reportChords() {
        int current = currentChord;
        int next = currentChord + 1 < chords.size() ? currentChord + 1 : -1;
        report(c -> c.onSmartScrollChordsChanged(current, next));
    }

    // ------------------------------------------------------------------------------------------
    // Calling the controller
    // ------------------------------------------------------------------------------------------

    /** Calls a public entry point of the controller given to Startup; nothing before Startup. */
    private static void report(Consumer<ExtasyController> event) {
        ExtasyController owner = controller;
        if (owner != null) {
            event.accept(owner);
        }
    }

    /**
     * Calls an entry point by name the way native code does, whatever its access: found among the
     * controller's declared methods by name and argument count.
     */
    private static void callEntryPoint(String name, Object... args) {
        ExtasyController owner = controller;
        if (owner == null) {
            return;
        }
        for (Method method : ExtasyController.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    method.invoke(owner, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("engine entry point " + name + " failed", e);
                }
                return;
            }
        }
        throw new IllegalStateException("no engine entry point " + name);
    }

    /** Sends a line to the controller's log through its private onMessageReceived. */
    private static void log(int type, String message) {
        callEntryPoint("onMessageReceived", type, message.getBytes(StandardCharsets.UTF_8));
    }
}
