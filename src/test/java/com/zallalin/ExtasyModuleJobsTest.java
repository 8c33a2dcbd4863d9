/*
 * Exercises the native module registered under "MSRExtasy" by calling its methods directly once
 * the app has started and the score view has a surface, then reading the device events recorded
 * for JS. Most tests load the same two-part, three-page score, clear the recorder, make one group
 * of calls, drain the main looper and compare the recorded payloads, so each assertion covers only
 * what that group produced. The helpers split records by kind: sent and once keep device events
 * only, while ints reads every event of a name.
 */
package com.zallalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.SurfaceView;

import com.facebook.react.bridge.JSRecorder;
import com.facebook.react.bridge.ReadableMap;
import com.raldara.extasyengine.api.NativeAPI;
import com.raldara.extasyengine.controller.ExtasyController;
import com.raldara.extasyengine.controller.FitMode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** The "MSRExtasy" module's jobs, called as JS calls them; what JS receives is read from the recorder. */
public class ExtasyModuleJobsTest extends AppTestBase {
    /**
     * Passed with every load; the fitMode 1 in it is what the zoom test later reads back from the
     * engine before toggling.
     */
    private static final String SETTINGS = "{\"fitMode\":1,\"scrollMode\":2}";
    /**
     * Set by openScoreView, or directly in a test that mounts its view without a surface; null
     * until then.
     */
    private ExtasyModule module;

    /** The app started, the module taken by its JS name, the score view open with its surface. */
    private SurfaceView openScoreView() {
        startApp();
        // Looked up by its JS name, so the test fails here if the module is registered under
        // another name or is not an ExtasyModule.
        module = (ExtasyModule) host.getNativeModule("MSRExtasy");
        SurfaceView view = createView(7, "ExtasyView");
        // Every test uses this 1080 by 1920 surface; a load made before it exists waits for it, as
        // the second test shows.
        giveSurface(view, 1080, 1920);
        idle();
        return view;
    }

    private void loadSong() throws Exception {
        openScoreView();
        module.load(writeScore("song.mscx", "Song").getPath(), SETTINGS);
        idle();
        // Clearing after the load leaves only what the test's own calls produce in the recorder.
        js.clear();
    }

    /** Payloads of the device events of that name, oldest first. */
    private List<ReadableMap> sent(String name) {
        List<ReadableMap> maps = new ArrayList<>();
        for (JSRecorder.Record record : js.eventsNamed(name)) {
            // View events of the same name are skipped, so these assertions never count events
            // dispatched to a view tag.
            if (record.kind == JSRecorder.Kind.DEVICE_EVENT) {
                maps.add(record.map());
            }
        }
        return maps;
    }

    private ReadableMap once(String name) {
        List<ReadableMap> maps = sent(name);
        // Fails unless exactly one payload was sent; the message carries the name and the
        // payloads, so a duplicate or an absence is visible.
        assertEquals(name + " " + maps, 1, maps.size());
        return maps.get(0);
    }

    /** One int of every event of that name (device or view), oldest first. */
    private List<Integer> ints(String name, String key) {
        List<Integer> values = new ArrayList<>();
        for (JSRecorder.Record record : js.eventsNamed(name)) {
            values.add(record.map().getInt(key));
        }
        return values;
    }

    private ReadableMap last(String name) {
        // Takes the newest event of the name, of either kind, so earlier events of that name are
        // ignored.
        return js.lastEventNamed(name).map();
    }

    private static String base64(File file) throws Exception {
        // Encodes the raw file bytes, zipped ones for .mscz, as the string a JS caller passes.
        return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void loadSendsPartsAndMetaOnceEachTimeAndOnlyAStatusForAMissingFile() throws Exception {
        openScoreView();
        File file = writeScore("song.mscz", "Song");
        module.load(file.getPath(), SETTINGS);
        idle();

        // One loaded event with status 0, the score's meta, three pages, note size 10 and parts in
        // file order; Violin reports staff 2 because scoreXml numbers staves from 1.
        ReadableMap loaded = once("EventOnScoreLoaded");
        assertEquals(0, loaded.getInt("status"));
        assertEquals("Song", loaded.getString("title"));
        assertEquals("Composer", loaded.getString("composer"));
        assertEquals(3, loaded.getInt("totalPages"));
        assertEquals(10, loaded.getInt("noteSize"));
        assertEquals("Piano", loaded.getArray("parts").getMap(0).getString("partName"));
        assertEquals(1.0, loaded.getArray("parts").getMap(0).getDouble("volume"), 0);
        assertEquals("Violin", loaded.getArray("parts").getMap(1).getString("partName"));
        assertEquals(2, loaded.getArray("parts").getMap(1).getArray("staves").getInt(0));

        js.clear();
        // The same bytes given as base64 must produce an equal parts list, compared through
        // toString.
        module.loadScoreFromBinary(base64(file), SETTINGS, "opened from a message");
        idle();
        ReadableMap again = once("EventOnScoreLoaded");
        assertEquals("Song", again.getString("title"));
        assertEquals(loaded.getArray("parts").toString(), again.getArray("parts").toString());

        js.clear();
        module.load(new File(file.getParent(), "gone.mscx").getPath(), SETTINGS);
        idle();
        ReadableMap failed = once("EventOnScoreLoaded");
        // A missing file still sends exactly one loaded event, but with a non-zero status as its
        // only key.
        assertNotEquals(0, failed.getInt("status"));
        assertEquals(Arrays.asList("status"), new ArrayList<>(failed.toHashMap().keySet()));
    }

    @Test
    public void loadCalledBeforeTheViewHasItsSurfaceRunsWhenTheSurfaceComes() throws Exception {
        startApp();
        module = (ExtasyModule) host.getNativeModule("MSRExtasy");
        SurfaceView view = createView(7, "ExtasyView");
        // Called before giveSurface: nothing is sent until the surface arrives, and then the
        // deferred load sends exactly one loaded event.
        module.load(writeScore("song.mscx", "Song").getPath(), SETTINGS);
        idle();
        assertTrue(sent("EventOnScoreLoaded").isEmpty());

        giveSurface(view, 1080, 1920);
        idle();
        assertEquals("Song", once("EventOnScoreLoaded").getString("title"));
    }

    @Test
    public void playbackReportsStatusPositionAndFollowsThePageOncePerSeek() throws Exception {
        loadSong();
        module.play();
        idle();
        // Without a countdown, play sends status 0 at once and no ticks.
        assertEquals(Arrays.asList(0), ints("EventPlaybackStatus", "playbackStatus"));
        assertTrue(js.eventsNamed("EventOnScoreCountdownTick").isEmpty());

        js.clear();
        // With the countdown on, play first sends ticks 4, 3, 2, 1; with it off again the second
        // play sends no ticks, so the statuses read 0, 0 and then 1 from the pause.
        module.changeCountStatus(true);
        module.play();
        module.changeCountStatus(false);
        module.play();
        module.pause();
        idle();
        assertEquals(Arrays.asList(4, 3, 2, 1), ints("EventOnScoreCountdownTick", "tick"));
        assertEquals(Arrays.asList(0, 0, 1), ints("EventPlaybackStatus", "playbackStatus"));

        // A seek makes the shown page follow the position's page once: 34 s is measure 17, on page 1.
        module.selectPage(2);
        idle();
        js.clear();
        module.setCurrentSecond(34f);
        idle();
        ReadableMap position = once("EventPlaybackPositionChanged");
        assertEquals(Arrays.asList(1, 17), Arrays.asList(position.getInt("pageIndex"), position.getInt("measureIndex")));
        assertEquals(1, once("EventPageFlipped").getInt("current"));
        // The seek also reports playback status twice, 0 and then 1, in that order.
        assertEquals(Arrays.asList(0, 1), ints("EventPlaybackStatus", "playbackStatus"));

        js.clear();
        // Rewinding moves the position to second 0 but is expected to flip no page, even though
        // the shown page is 1.
        module.rewind();
        idle();
        assertEquals(0.0, last("EventPlaybackPositionChanged").getDouble("playbackSecond"), 0);
        assertTrue(sent("EventPageFlipped").isEmpty());

        js.clear();
        // 3 s lies on page 0, so this seek flips from page 1 back to page 0 exactly once.
        module.setCurrentScoreSecond(3f);
        idle();
        assertEquals(3.0, once("EventPlaybackPositionChanged").getDouble("playbackSecond"), 1e-6);
        assertEquals(0, once("EventPageFlipped").getInt("current"));

        js.clear();
        // Each speed reports one metronome mode: 0.2 gives 2, 0.5 gives 1 and 1 gives 0.
        for (float speed : new float[] {0.2f, 0.5f, 1f}) {
            module.setPlaybackSpeed(speed);
        }
        idle();
        assertEquals(Arrays.asList(2, 1, 0), ints("EventOnMetronomeInfoUpdated", "mode"));

        js.clear();
        // Setting the cursor at (10, 20) is expected to succeed and to report the playing notes of
        // measure 1.
        module.setCursorPosition(10f, 20f);
        idle();
        assertTrue(once("EventCursorPositionSet").getBoolean("success"));
        assertEquals(1, once("EventOnScorePlayingNotesInfo").getInt("measureIndex"));
    }

    @Test
    public void zoomStepsFromTheLastSizeAndPagesStayInsideTheScore() throws Exception {
        loadSong();
        // zoomTo(15) reports 15; zoomIn then reports 14 and zoomOut 15 again, each stepping from
        // the last size, and resetZoom reports 10, the size a fresh load reports.
        module.zoomTo(15);
        idle();
        module.zoomIn();
        idle();
        module.zoomOut();
        idle();
        module.resetZoom();
        idle();
        assertEquals(Arrays.asList(15, 14, 15, 10), ints("EventSetNoteSize", "noteSize"));

        js.clear();
        // From page 0 of 3: prev stays at 0 (0 from 0), next goes to 1 and 2, a third next stays
        // at 2 (2 from 2), selectPage(1) goes to 1, and selectPage(3) is past the last index 2 and
        // sends nothing, so six calls give five events.
        Runnable[] flips = {module::setPrevPage, module::setNextPage, module::setNextPage, module::setNextPage,
                () -> module.selectPage(1), () -> module.selectPage(3)};
        for (Runnable flip : flips) {
            flip.run();
            // Draining after each call keeps every flip's events in call order.
            idle();
        }
        assertEquals(Arrays.asList(0, 1, 2, 2, 1), ints("EventPageFlipped", "current"));
        assertEquals(Arrays.asList(0, 0, 1, 2, 2), ints("EventPageFlipped", "old"));
        assertEquals(Arrays.asList(0, 1, 2, 2, 1), ints("EventPageSetChanged", "current"));
        assertEquals(Arrays.asList(3, 3, 3, 3, 3), ints("EventPageSetChanged", "total"));

        // Reads the engine's static fitMode: 1 from SETTINGS, 0 after the first toggle, which the
        // controller reports as FitMode.Screen; the second toggle gives FitMode.Original.
        assertEquals(1, engine("fitMode"));
        module.toggleOriginalFormat();
        assertEquals(FitMode.Screen, ExtasyController.getInstance().getFitMode());
        assertEquals(0, engine("fitMode"));
        module.toggleOriginalFormat();
        assertEquals(FitMode.Original, ExtasyController.getInstance().getFitMode());
    }

    @Test
    public void mixPartsLoopAndViewTogglesReachJs() throws Exception {
        loadSong();
        Application app = RuntimeEnvironment.getApplication();
        // All these calls are queued before a single idle, so payloads of a repeated event name
        // keep call order, which the tracks and metronome lists below rely on.
        module.setPartVolume(1, 0.5f);
        module.setAudioTrackVolume(1, 0.25f);
        module.setAudioTrackMuted(1, true);
        module.setTrackVisible(1, false);
        module.setVisibleParts("[0]");
        module.setPlayableParts("[1]");
        module.setTranspose(2);
        module.setMetronomeEnabledFile(true);
        module.setMetronomeVolume(0.5f);
        module.loop(true);
        module.setLoopSetupMode(true);
        module.toggleTextShow(false);
        module.togglePageBreaks(false);
        idle();

        assertEquals(0.5, last("EventOnPartAudioInfoUpdated").getDouble("volume"), 0);
        List<ReadableMap> tracks = sent("EventTrackAudioInfoUpdated");
        // tracks holds the volume event first and the mute event second, matching the call order.
        assertEquals(0.25, tracks.get(0).getDouble("volume"), 0);
        assertTrue(tracks.get(1).getBoolean("muted"));
        assertFalse(once("EventTrackVisibilityUpdated").getBoolean("visible"));
        assertEquals("[0]", last("EventOnPartVisibleChanged").getString("parts"));
        assertEquals(1, once("EventOnPlayInstrumentsChanged").getArray("instruments").getInt(0));
        // The transpose is checked as text anywhere in the recorded events, not through a named
        // payload.
        assertTrue(js.events().toString().contains("transposeValue=2"));
        List<ReadableMap> metronome = sent("EventMetronomeInfoUpdated");
        assertTrue(metronome.get(0).getBoolean("enabled"));
        assertEquals(0.5, metronome.get(1).getDouble("volume"), 0);
        // Enabling the metronome is also expected to write a non-empty click.mid into the files
        // dir.
        assertTrue(new File(app.getFilesDir(), "click.mid").length() > 0);
        assertTrue(once("EventLoopEnable").getBoolean("enabled"));
        assertTrue(once("EventLoopSetupMode").getBoolean("enabled"));
        assertFalse(once("EventTextShowToggled").getBoolean("enabled"));
        assertFalse(once("EventPageBreaksToggled").getBoolean("enabled"));

        // A file that is no sound font: each of the types 0, 1 and 2 reaches the engine, type 3 nothing.
        String notASoundFont = writeScore("font.sf2", "Not a font").getPath();
        // Type 3 runs as well, so a fourth failure event would mean type 3 reached the engine.
        for (int type = 0; type <= 3; type++) {
            module.addSoundFont(notASoundFont, type);
        }
        idle();
        assertEquals(3, js.eventsNamed("EventOnSFLoadFailed").size());
    }

    @Test
    public void metaInfoIsReadFromAPathOrBase64AndNullDataSendsNothing() throws Exception {
        openScoreView();
        File file = writeScore("tune.mscz", "Tune");
        // Meta info needs no loaded score, since only openScoreView has run; the reply gives the
        // part count, file name and the three meta tags.
        module.readScoreMetaInfo(file.getPath());
        idle();
        ReadableMap meta = once("EventOnReadScoreMetaInfo");
        assertEquals(2, meta.getInt("partsCount"));
        assertEquals("tune.mscz", meta.getString("fileName"));
        assertEquals("Tune", meta.getString("title"));
        assertEquals("Composer", meta.getString("composer"));
        assertEquals("Arr", meta.getString("arranger"));

        js.clear();
        // Base64 of the zipped bytes gives the same meta; fileName is not checked on this path.
        module.readScoreMetaInfoFromBinary(base64(file));
        idle();
        ReadableMap fromBytes = once("EventOnReadScoreMetaInfo");
        assertEquals("Tune", fromBytes.getString("title"));
        assertEquals("Arr", fromBytes.getString("arranger"));
        assertEquals(2, fromBytes.getInt("partsCount"));

        js.clear();
        // Neither null data nor a missing path sends any meta event, not even one with a failure
        // status.
        module.readScoreMetaInfoFromBinary(null);
        module.readScoreMetaInfo(new File(file.getParent(), "gone.mscz").getPath());
        idle();
        assertTrue(sent("EventOnReadScoreMetaInfo").isEmpty());
    }

    @Test
    public void pdfOpensInAKnownViewerVersionIsSentAndClearOrCancelCloseTheScore() throws Exception {
        loadSong();
        Application app = RuntimeEnvironment.getApplication();
        File pdf = new File(app.getFilesDir(), "song.pdf");
        // Empties the started-activity queue so the next check sees only what exportPDF starts.
        shadowOf(app).clearNextStartedActivities();
        module.exportPDF(pdf.getPath());
        idle();
        // The written file must begin with the PDF header, read as single-byte text; with no PDF
        // viewer installed nothing is started.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        // Registers an activity whose filter matches ACTION_VIEW, the default category and
        // application/pdf, so a viewer can now be resolved for the export.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        module.exportPDF(pdf.getPath());
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The viewer gets the file through a content URI with a read grant, not as a file path.
        assertEquals("content://com.musescore.playerlite.fileprovider/files/song.pdf", started.getDataString());
        assertEquals("application/pdf", started.getType());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        module.getExtasyVersion();
        // One getVersion event carries the same string that NativeAPI.GetVersion returns.
        assertEquals(NativeAPI.GetVersion(), once("getVersion").getString("extasyVersion"));

        // Both clear and cancelLoad follow a fresh load; afterwards page and playback calls send
        // no events, showing the score is closed.
        for (Runnable close : new Runnable[] {module::clear, module::cancelLoad}) {
            module.load(writeScore("song.mscx", "Song").getPath(), SETTINGS);
            idle();
            close.run();
            js.clear();
            module.setNextPage();
            module.play();
            idle();
            assertTrue(sent("EventPageFlipped").isEmpty());
            assertTrue(sent("EventPlaybackStatus").isEmpty());
        }
    }
}
