/*
 * Drives the XtzModule React Native bridge methods through a running app, calling each with a
 * promise the way JS would and then idling the main looper so posted work finishes. After a run,
 * the test reads the resolved value or reject map, along with the events recorded in `js`. Most
 * tests first open a 40-measure, 3-page score in an ExtasyView tagged TAG. Events that belong to
 * that view are read through viewEvent, which also checks the tag. Engine logs arrive as
 * EventOnLogXtz events and are matched by substring.
 */
package com.zallalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSRecorder;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.raldara.extasyengine.api.NativeAPI;
import com.raldara.extasyengine.controller.ExtasyController;
import com.talvinex.react.modules.bridge.managers.XtzViewManager;
import com.talvinex.react.modules.bridge.modules.XtzModule;
import com.talvinex.react.modules.views.XtzView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** XtzModule's jobs, each called as JS calls it (module from the React host, a Promise, looper idled). */
public class XtzModuleJobsTest extends AppTestBase {
    /**
     * View tag given to the ExtasyView in openScore; viewEvent rejects any event whose viewTag
     * differs from it.
     */
    private static final int TAG = 41;
    private XtzModule xtz;

    @Before
    public void start() {
        // The module has to be fetched after startApp, because the host is only usable then; the
        // recorder is cleared so startup events cannot satisfy later assertions.
        startApp();
        xtz = (XtzModule) host.getNativeModule("XtzModule");
        js.clear();
    }

    @Test
    public void versionAndEngineLog() {
        assertEquals(NativeAPI.GetVersion(), xtz.getConstants().get("version"));

        // With no extra fonts present, the load still resolves true and logs a count of 0.
        assertEquals(true, call(xtz::tryLoadingAdditionalFonts));
        assertTrue(logs().contains("[I] XTZ -> additional fonts: 0"));
    }

    @Test
    public void positionAndTransport() throws Exception {
        openScore();
        // Eight position calls follow, and each emits one EventOnPlaybackPositionChanged;
        // playCurrentChord adds none, which is why eight seconds are expected below.
        assertEquals(true, call(p -> xtz.setCurrentSecond(10, false, false, p)));
        call(p -> xtz.setCurrentPercent(50, false, false, p));
        call(p -> xtz.setCurrentMeasure(7, true, true, p));
        call(xtz::movePlaybackPositionToNextMeasure);
        call(xtz::movePlaybackPositionToPrevMeasure);
        call(xtz::movePlaybackPositionToNextBit);
        call(xtz::movePlaybackPositionToPrevBit);
        assertEquals(true, call(xtz::playCurrentChord));
        assertEquals(true, call(xtz::rewind));
        List<Double> seconds = new ArrayList<>();
        for (JSRecorder.Record r : js.eventsNamed("EventOnPlaybackPositionChanged")) {
            seconds.add(r.map().getDouble("playbackSecond"));
        }
        // 50 percent gives 40 s, so the score lasts 80 s, or 2 s per measure over 40 measures.
        // Measure 7 starts at 14 s, the next measure at 16 s, one beat on is 14.5 s, and rewind
        // returns to 0.
        assertEquals(List.of(10.0, 40.0, 14.0, 16.0, 14.0, 14.5, 14.0, 0.0), seconds);
        ReadableMap pastFirstPage = js.eventsNamed("EventOnPlaybackPositionChanged").get(1).map();
        // Second 40 falls in measure 20 (40 / 2), which the event places on page 1, the second
        // page.
        assertEquals(List.of(1, 20), List.of(pastFirstPage.getInt("pageIndex"), pastFirstPage.getInt("measureIndex")));
        ReadableMap notes = js.lastEventNamed("EventOnPlayingNotesInfo").map();
        assertEquals(7, notes.getInt("measureIndex"));
        assertEquals(0, notes.getArray("notesInfo").size());

        // Play, pause and stop each emit one status event, in call order, giving statuses 0, 1 and
        // 2.
        assertEquals(true, call(p -> xtz.play(0, "", p)));
        assertEquals(true, call(xtz::pause));
        assertEquals(true, call(xtz::stop));
        List<Integer> statuses = new ArrayList<>();
        for (JSRecorder.Record r : js.eventsNamed("EventOnPlaybackStatusChanged")) {
            statuses.add(r.map().getInt("status"));
        }
        assertEquals(List.of(0, 1, 2), statuses);

        assertEquals(true, call(p -> xtz.setCursorPosition(100f, 200f, p)));
        assertTrue(viewEvent("EventOnCursorPositionSet").getBoolean("success"));
    }

    @Test
    public void pagesStayInsideTheScoreAndNoteSize() throws Exception {
        openScore();
        // At page 0, going back still emits an event with current 0. Three forward steps then give
        // 1, 2 and 2, because the last of the 3 pages is the limit.
        assertEquals(true, call(xtz::setPrevPage));
        for (int i = 0; i < 3; i++) {
            assertEquals(true, call(xtz::setNextPage));
        }
        List<Integer> pages = new ArrayList<>();
        for (JSRecorder.Record r : js.eventsNamed("EventOnChangePageSet")) {
            assertEquals(3, r.map().getInt("total"));
            pages.add(r.map().getInt("current"));
        }
        assertEquals(List.of(0, 1, 2, 2), pages);
        assertEquals(2, ExtasyController.getInstance().getScoreState().SelectedPage);

        assertEquals(true, call(p -> xtz.setNoteSize(30, p)));
        // The requested size 30 is reported as 20, and resetting the camera below reports 10.
        assertEquals(20, viewEvent("EventOnChangeNoteSize").getInt("noteSize"));
        assertEquals(true, call(xtz::moveCameraToDefaultZ));
        assertEquals(10, viewEvent("EventOnChangeNoteSize").getInt("noteSize"));

        assertEquals(true, call(p -> xtz.setScroll(0, 3000, p)));
        ReadableMap scroll = viewEvent("topScroll");
        // Scroll events carry dp values, so they are multiplied by density to compare with the
        // pixels sent. The 0.5 tolerance absorbs rounding.
        assertEquals(3000, scroll.getMap("contentOffset").getDouble("y") * density(), 0.5);
        // Content height is three pages at the 1920-pixel surface height given in openScore.
        assertEquals(1920 * 3, scroll.getMap("contentSize").getDouble("height") * density(), 0.5);
        assertEquals(true, call(xtz::recenter));
    }

    @Test
    public void mixReachesTheEngineAndTheView() throws Exception {
        openScore();
        assertEquals(true, call(p -> xtz.setAudioTrackVolume(1, 0.5f, p)));
        assertEquals(true, call(p -> xtz.setAudioTrackMuted(1, true, p)));
        ReadableMap track = viewEvent("EventOnTrackInfoUpdated");
        assertEquals(1, track.getInt("track"));
        assertEquals(0.5, track.getDouble("volume"), 1e-6);
        assertTrue(track.getBoolean("muted"));

        assertEquals(true, call(p -> xtz.setPartVolume(1, 0.25f, p)));
        ReadableMap part = viewEvent("EventOnPartAudioInfoUpdated");
        assertEquals(1, part.getInt("track"));
        assertEquals(0.25, part.getDouble("volume"), 1e-6);

        assertEquals(true, call(p -> xtz.setTrackVisible(0, false, p)));
        ReadableMap visibility = viewEvent("EventOnTrackVisibilityUpdated");
        assertEquals(0, visibility.getInt("track"));
        assertFalse(visibility.getBoolean("visible"));

        // The presenter keeps the last transpose sent: 0 at first, and a repeat never reaches the engine.
        for (int value : new int[]{0, 3, 3}) {
            assertEquals(true, call(p -> xtz.setTranspose(value, p)));
        }
        // Of the three calls, only the 3 that differs from the kept 0 produces a log line.
        assertEquals(List.of("[I] ExtasyController -> setTransposeValue transposeValue=3"), logsContaining("setTransposeValue"));
        assertEquals(true, call(p -> xtz.setSelectTrackIndex(1, p)));
        // The selected track index reaches the controller singleton, not only the view.
        assertEquals(1, ExtasyController.getInstance().getTrackIndex());
    }

    @Test
    public void loopEdgeAndRangeFromSeconds() throws Exception {
        openScore();
        assertEquals(true, call(p -> xtz.setLoopEdge(10f, 20f, p)));
        assertEquals(1, logsContaining("setLoopEdge x=10.0; y=20.0").size());

        // Given 9 and 4, the event reports startSec 4 and endSec 9. At 2 s per measure, second 4
        // begins measure 2, and second 9 lies in measure 4, which spans 8 to 10 s.
        assertEquals(true, call(p -> xtz.setRangeSelectionFromSec(9f, 4f, p)));
        ReadableMap range = viewEvent("EventOnRangeSelectionRegionChanged");
        assertEquals(2, range.getInt("startMeasureIdx"));
        assertEquals(4, range.getInt("endMeasureIdx"));
        assertEquals(4.0, range.getDouble("startSec"), 1e-6);
        assertEquals(9.0, range.getDouble("endSec"), 1e-6);
    }

    @Test
    public void backingTracks() throws Exception {
        // Three bytes suffice, because only the logged engine calls are checked, never playback.
        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bt.mp3");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        // One entry maps track 2 to the file path; the true flag turns backing tracks on after the
        // entries are set.
        ReadableArray files = Arguments.fromList(List.of(Map.of("trackIndex", 2, "uri", audio.getPath())));
        assertEquals(true, call(p -> xtz.setBackingTrack(files, true, p)));
        assertEquals(1, logsContaining("setBackingTrack trackIndex=2 pathToFile=" + audio.getPath()).size());
        assertEquals(1, logsContaining("switchOnBackingTracks enabled=true").size());

        assertEquals(true, call(p -> xtz.setActiveBackingTrack(false, p)));
        assertEquals(1, logsContaining("switchOnBackingTracks enabled=false").size());

        // A bad entry (no uri) after a good one: the good one is set, the flag is not applied, the promise rejects.
        js.clear();
        ReadableArray bad = Arguments.fromList(List.of(Map.of("trackIndex", 1, "uri", audio.getPath()),
                Map.of("trackIndex", 2)));
        // call returns the reject map here, and its code names the failing method.
        assertEquals("setBackingTrack", ((ReadableMap) call(p -> xtz.setBackingTrack(bad, true, p))).getString("code"));
        assertEquals(1, logsContaining("setBackingTrack trackIndex=1").size());
        assertTrue(logsContaining("switchOnBackingTracks").isEmpty());
    }

    @Test
    public void filesMetaDecodeAndOutputs() throws Exception {
        File meta = writeScore("meta.mscx", "Meta Title");
        // The meta read needs no open view; the recorded meta carries the title written by
        // writeScore, 2 parts and an 80-second duration.
        assertEquals(true, call(p -> xtz.readMetaFromBinary(meta.getPath(), "mscx", p)));
        ReadableMap read = js.lastEventNamed("EventOnMetaRead").map().getMap("meta");
        assertEquals("Meta Title", read.getString("title"));
        assertEquals(2, read.getArray("parts").size());
        assertEquals(80.0, read.getDouble("duration"), 1e-6);

        assertEquals(true, call(p -> xtz.prepare(meta.getPath(), meta.getPath() + ".out", p)));
        // Preparing the score file to an output path resolves true, but the decode event reports
        // success false.
        assertFalse(js.lastEventNamed("EventOnFileDecoded").map().getBoolean("success"));

        openScore();
        assertEquals(true, call(p -> xtz.printFile(Arguments.createMap(), p)));
        ReadableArray printed = viewEvent("EventOnPrintFileBase64").getArray("base64");
        // Each entry under "base64" is checked by assertPdf as a file path, and the third must
        // start with a PDF header.
        assertEquals(3, printed.size());
        assertPdf(printed.getString(2));

        File folder = RuntimeEnvironment.getApplication().getCacheDir();
        // Exports go to the app cache directory, and the event's path must point to a real PDF.
        assertEquals(true, call(p -> xtz.exportPdf(folder.getPath(), Arguments.createMap(), p)));
        ReadableMap exported = viewEvent("EventOnPdfExported");
        assertTrue(exported.getBoolean("success"));
        assertPdf(exported.getString("path"));

        assertEquals(true, call(p -> xtz.printMaeResults(folder.getPath(), p)));
        ReadableArray mae = viewEvent("EventOnPrintMaeResultsDone").getArray("paths");
        assertEquals(1, mae.size());
        assertPdf(mae.getString(0));
    }

    @Test
    public void assessment() throws Exception {
        openScore();
        assertEquals(true, call(p -> xtz.setMaeLatency(0.125f, p)));
        assertEquals(true, call(p -> xtz.setMaeOnsetTolerance(0.05f, p)));
        assertEquals(true, call(p -> xtz.setMaeAnalysisMode(1, p)));
        assertEquals(true, call(p -> xtz.setMaeVoiceIds("1,2", p)));
        assertEquals(true, call(p -> xtz.setMaeHandleRepeats(true, p)));
        assertEquals(true, call(xtz::calibrateMae));
        // Calibration reports back the latency set above.
        assertEquals(0.125, viewEvent("EventOnMaeCalibrationDone").getDouble("latency"), 1e-6);

        File session = new File(RuntimeEnvironment.getApplication().getFilesDir(), "session.json");
        Files.write(session.toPath(), "{\"grade\":87}".getBytes(StandardCharsets.UTF_8));
        assertEquals(true, call(p -> xtz.loadMaeSession(session.getPath(), p)));
        // The session file's contents reach JS unchanged as the data string.
        assertEquals("{\"grade\":87}", viewEvent("EventOnMaeAssessmentDone").getString("data"));

        assertEquals(true, call(xtz::displayFirstMaeMistake));
        assertEquals(true, call(xtz::hideMaeMistakes));
        // Only the tag is checked for the hide event, read directly rather than through viewEvent.
        assertEquals(TAG, js.lastEventNamed("EventOnMaeMistakeHidden").viewTag);
    }

    @Test
    public void smartScroll() {
        // Smart scroll runs without an open score. Load, set and reset emit the three chord events
        // below; start emits none.
        assertEquals(true, call(p -> xtz.smartScrollLoadChords("C G, Am F", false, p)));
        assertEquals(true, call(p -> xtz.smartScrollStart("chords", false, p)));
        assertEquals(true, call(p -> xtz.smartScrollSetCurrentChord(3, p)));
        assertEquals(true, call(xtz::smartScrollReset));
        List<String> changes = new ArrayList<>();
        for (JSRecorder.Record r : js.eventsNamed("EventOnSmartScrollChordsChanged")) {
            changes.add(r.map().getInt("chordId") + ">" + r.map().getInt("timeMs"));
        }
        // Each entry is chordId>timeMs: chord 0 at 1, chord 3 with -1, then chord 0 at 1 again
        // after reset.
        assertEquals(List.of("0>1", "3>-1", "0>1"), changes);

        assertEquals(true, call(p -> xtz.smartScrollSetSoundcheckMode(true, "C", p)));
        assertFalse(js.lastEventNamed("EventOnSmartScrollSoundcheckResult").map().getBoolean("isCorrect"));
        assertEquals(true, call(p -> xtz.smartScrollSetTranspose(2, p)));
        assertEquals(true, call(p -> xtz.smartScrollSetSensitivity(5, p)));
        assertEquals(true, call(xtz::smartScrollStop));
    }

    @Test
    public void marginsInPixelsLeftRightTopBottom() {
        // Density comes from the system resources here, while the expected values truncate density
        // times dp with an int cast.
        float density = Resources.getSystem().getDisplayMetrics().density;
        assertEquals(true, call(p -> xtz.setMargins(Arguments.makeNativeMap(Map.of("left", 10, "top", 20.5, "right", 30)), p)));
        // Bottom is absent from the map and is logged as 0.
        assertEquals(1, logsContaining("setPixelPageMargins left=" + (int) (density * 10) + " right=" + (int) (density * 30)
                + " top=" + (int) (density * 20.5) + " bottom=0").size());

        // A string margin rejects with code setMargins, and the log count staying at 1 shows
        // nothing reached the engine.
        ReadableMap error = (ReadableMap) call(p -> xtz.setMargins(Arguments.makeNativeMap(Map.of("left", "wide")), p));
        assertEquals("setMargins", error.getString("code"));
        assertEquals(1, logsContaining("setPixelPageMargins").size());
    }

    // ------------------------------------------------------------------------------------------

    /** Runs one @ReactMethod with a Promise, idles the main looper; gives what resolved or the reject map. */
    private static Object call(Consumer<Promise> method) {
        // A one-element array lets the lambdas write a result that a captured local could not
        // hold. Resolve and reject share the slot, so the caller tells them apart by type.
        Object[] outcome = new Object[1];
        method.accept(new PromiseImpl(args -> outcome[0] = args[0], args -> outcome[0] = args[0]));
        // Idling runs work the method posted to the main looper; if neither callback fired by
        // then, null is returned.
        idle();
        return outcome[0];
    }

    /** Opens a 40-measure, 3-page score in an ExtasyView as the JS app does, then clears the recorder. */
    private void openScore() throws Exception {
        File score = writeScore("jobs.mscx", "Jobs");
        XtzView view = createView(TAG, "ExtasyView");
        ((XtzViewManager) host.getViewManager("ExtasyView")).setSource(view,
                Arguments.makeNativeMap(Map.of("uri", score.getPath(), "format", "MUSESCORE_ANY", "configuration", Map.of())));
        // Loading completes only once the view has a 1080 by 1920 surface and the looper is idled.
        giveSurface(view, 1080, 1920);
        idle();
        assertNotNull(js.lastEventNamed("EventOnScoreLoaded"));
        // Clearing after the load check means each test sees only events from its own calls.
        js.clear();
    }

    private ReadableMap viewEvent(String name) {
        // Takes the most recent event of that name, fails with the name if none exists, and checks
        // that it came from the TAG view.
        JSRecorder.Record record = js.lastEventNamed(name);
        assertNotNull(name, record);
        assertEquals(TAG, record.viewTag);
        return record.map();
    }

    private List<String> logs() {
        // Gathers the message of every EventOnLogXtz event in arrival order, so duplicates are
        // kept.
        List<String> messages = new ArrayList<>();
        for (JSRecorder.Record r : js.eventsNamed("EventOnLogXtz")) {
            messages.add(r.map().getString("message"));
        }
        return messages;
    }

    private List<String> logsContaining(String text) {
        // Copies before filtering so the list logs() built is not changed, and keeps messages
        // holding text anywhere.
        List<String> found = new ArrayList<>(logs());
        found.removeIf(m -> !m.contains(text));
        return found;
    }

    private static float density() {
        // Application display density, used to turn dp values in events back into pixels.
        return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
    }

    private static void assertPdf(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        // Compares the first four bytes, decoded with ISO-8859-1 so each byte maps to one char. A
        // file shorter than four bytes throws instead of failing the comparison.
        assertEquals("%PDF", new String(bytes, 0, 4, StandardCharsets.ISO_8859_1));
    }
}
