/*
 * Drives the score view along the paths the JS app uses: props set through the view manager, the
 * surface Android gives, touches on the view, activity lifecycle and configuration changes, and
 * the UI manager dropping the view. open starts the app once per test instance, mounts a view
 * under a tag with a source map, lays it out and gives it a 1080 by 1920 surface. The recorder's
 * view events for that tag are then compared, and some settings are read straight from NativeAPI's
 * static fields through engine. Touch helpers build MotionEvents by hand and advance the looper
 * clock so gesture timeouts fire.
 */
package com.zallalin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSRecorder;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.raldara.extasyengine.controller.ExtasyController;
import com.raldara.extasyengine.controller.ScrollMode;
import com.talvinex.react.modules.bridge.managers.XtzViewManager;
import com.talvinex.react.modules.mvp.XtzProtocol;
import com.talvinex.react.modules.views.XtzView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The "ExtasyView" jobs, driven as the JS app drives them: view manager props, surface, touches. */
public class ScoreViewJobsTest extends AppTestBase {
    /**
     * Tag of the one view in most tests; the event helpers filter by it, so events of other views
     * never count.
     */
    private static final int TAG = 7;
    private XtzViewManager manager;
    private XtzView view;

    /** Starts the app, mounts an ExtasyView with this source and gives it its surface. */
    private XtzView open(int tag, String uri, Object... configuration) {
        // JUnit makes a new instance per test, so the first open in each test starts the app, and
        // later opens in the same test reuse it and mount more views under other tags.
        if (manager == null) {
            startApp();
            manager = (XtzViewManager) host.getViewManager("ExtasyView");
        }
        XtzView created = createView(tag, "ExtasyView");
        // The configuration pairs become a nested map; with no pairs it is an empty map.
        manager.setSource(created, map("uri", uri, "format", "MUSESCORE_ANY", "configuration", map(configuration)));
        // Laid out at the same 1080 by 1920 as the surface, so the view's own size matches it.
        created.layout(0, 0, 1080, 1920);
        giveSurface(created, 1080, 1920);
        idle();
        return created;
    }

    private void openScore() throws Exception {
        view = open(TAG, writeScore("song.mscx", "Song").getAbsolutePath());
        js.clear();
    }

    private static WritableMap map(Object... keysAndValues) {
        Map<String, Object> values = new HashMap<>();
        // Reads pairs: map("a", 1, "b", 2) gives {a=1, b=2}; an odd count throws
        // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return Arguments.makeNativeMap(values);
    }

    /** The payload of the newest view event of this name from the view under tag, or null. */
    private ReadableMap last(int tag, String name) {
        List<JSRecorder.Record> named = events(tag, name);
        // Callers use the result directly, so a missing event fails the test with a
        // NullPointerException.
        return named.isEmpty() ? null : named.get(named.size() - 1).map();
    }

    private List<JSRecorder.Record> events(int tag, String name) {
        List<JSRecorder.Record> result = new ArrayList<>();
        for (JSRecorder.Record record : js.eventsNamed(name)) {
            // Device events of the same name and view events of other tags are both skipped.
            if (record.kind == JSRecorder.Kind.VIEW_EVENT && record.viewTag == tag) {
                result.add(record);
            }
        }
        return result;
    }

    private List<String> viewEventNames(int tag) {
        List<String> names = new ArrayList<>();
        for (JSRecorder.Record record : js.recordsOf(JSRecorder.Kind.VIEW_EVENT)) {
            if (record.viewTag == tag) {
                names.add(record.name);
            }
        }
        return names;
    }

    private static void idleFor(long millis) {
        // Unlike idle, moves the main looper clock forward by the given time and runs each task
        // that comes due, which double taps and long presses need.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void openReportsLoadingThenTheScoreMetaForMscxAndMsczAndAnEmptyMetaForAMissingFile() throws Exception {
        File notASoundFont = writeScore("not-a-font.mscx", "x");
        // The configuration asks for start measure 3, a sound font read from a file that is no
        // font, and additional fonts.
        open(2, writeScore("one.mscx", "Sonata").getAbsolutePath(), "measureIndex", 3,
                "soundFont", map("enabled", true, "uri", notASoundFont.getAbsolutePath(), "type", 0),
                "withAdditionalFonts", true);
        // Only the first three view events are fixed: the sound font failure comes before loading
        // starts, and loading starts before the score is loaded.
        assertEquals(Arrays.asList("EventOnSFLoadFailed", "EventOnScoreLoadingStarted", "EventOnScoreLoaded"),
                viewEventNames(2).subList(0, 3));
        ReadableMap loaded = last(2, "EventOnScoreLoaded");
        assertEquals(0, loaded.getInt("status"));
        ReadableMap meta = loaded.getMap("meta");
        assertEquals("Sonata", meta.getString("title"));
        assertEquals("Composer", meta.getString("composer"));
        assertEquals(2, meta.getArray("parts").size());
        assertEquals("Violin", meta.getArray("parts").getMap(1).getString("partName"));
        // Measure 3 is expected at 6.0 s, which agrees with the two seconds per measure that the
        // loop and range checks also expect.
        assertEquals(6.0, js.lastEventNamed("EventOnPlaybackPositionChanged").map().getDouble("playbackSecond"), 0);
        assertTrue(js.eventsNamed("EventOnLogXtz").toString().contains("additional fonts"));

        open(3, writeScore("two.mscz", "Zipped").getAbsolutePath());
        meta = last(3, "EventOnScoreLoaded").getMap("meta");
        assertEquals("Zipped", meta.getString("title"));
        assertEquals("Composer", meta.getString("composer"));
        assertEquals("Piano", meta.getArray("parts").getMap(0).getString("partName"));

        // A missing file still ends in a loaded event, with a non-zero status and an empty meta
        // map.
        open(4, new File(notASoundFont.getParent(), "missing.mscx").getAbsolutePath());
        loaded = last(4, "EventOnScoreLoaded");
        assertNotEquals(0, loaded.getInt("status"));
        assertFalse(loaded.getMap("meta").keySetIterator().hasNextKey());
    }

    /**
     * xxhdpi sets display density 3, which the margin check at the end of this test relies on.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void viewSettingsReachTheEngineAndComeBackAsViewEvents() throws Exception {
        openScore();
        // Page 1 exists in the three-page score while 4 and -1 do not, so only the first call
        // flips and exactly one flip event is sent.
        manager.setPage(view, 1);
        manager.setPage(view, 4);
        manager.setPage(view, -1);
        idle();
        assertEquals(1, events(TAG, "EventOnPageFlipped").size());
        assertEquals(1, last(TAG, "EventOnChangePageSet").getInt("current"));
        assertEquals(3, last(TAG, "EventOnChangePageSet").getInt("total"));

        js.clear();
        manager.setNoteSize(view, 14);
        manager.setIsPageBreaks(view, false);
        manager.setIsVisibleText(view, false);
        idle();
        assertEquals(14, last(TAG, "EventOnChangeNoteSize").getInt("noteSize"));
        assertFalse(last(TAG, "EventOnPageBreaksToggled").getBoolean("mode"));
        assertFalse(last(TAG, "EventOnShowToggled").getBoolean("enabled"));
        // Page breaks and text shown also reach the engine's static fields as false.
        assertEquals(Arrays.asList(false, false), Arrays.asList(engine("pageBreaks"), engine("textShown")));

        // 13 is refused and leaves the engine at 0, while -12 is taken.
        manager.setTranspose(view, 13);
        assertEquals(0, engine("transpose"));
        manager.setTranspose(view, -12);
        assertEquals(-12, engine("transpose"));

        js.clear();
        manager.setPartsVisible(view, Arguments.fromList(Arrays.asList(1)));
        manager.setPartsPlayable(view, Arguments.fromList(Arrays.asList(0)));
        manager.setVolumesParts(view, Arguments.fromList(Arrays.asList(0, 1)));
        manager.setMetronomeVolume(view, 0.5f);
        idle();
        assertEquals("[1]", last(TAG, "EventOnPartVisibleChanged").getString("parts"));
        assertEquals("[0]", last(TAG, "EventOnPartPlayableChanged").getString("parts"));
        // The last part audio event is for track 1 with volume 1.0, the second entry of the list.
        assertEquals(1, last(TAG, "EventOnPartAudioInfoUpdated").getInt("track"));
        assertEquals(1.0, last(TAG, "EventOnPartAudioInfoUpdated").getDouble("volume"), 0);
        assertEquals(0.5, last(TAG, "EventOnMetronomeInfoUpdated").getDouble("volume"), 0);

        manager.setAudioGeneralVolume(view, 0.25f);
        manager.setAudioGeneralBalance(view, -0.5f);
        // Pitch 13 is not kept and 3 is, so the engine ends at 3; volume, balance and mute come
        // back together in one general audio event.
        manager.setAudioGeneralPitch(view, 13);
        manager.setAudioGeneralPitch(view, 3);
        manager.setIsMuted(view, true);
        idle();
        ReadableMap audio = last(TAG, "EventOnGeneralAudionInfoUpdated");
        assertEquals(0.25, audio.getDouble("volume"), 0);
        assertEquals(-0.5, audio.getDouble("balance"), 0);
        assertTrue(audio.getBoolean("muted"));
        assertEquals(3, engine("generalPitch"));

        // The theme mode reaches the engine's colorScheme field as the same string.
        manager.setThemeMode(view, "night");
        assertEquals("night", engine("colorScheme"));
        js.clear();
        // Margins are given in dp and reach the engine in pixels at density 3 in the order left,
        // right, top, bottom: 10.5 gives 31.5, kept as 31, then 12, 24 and 6; exactly one
        // EventOnDidHappen follows.
        manager.setMargins(view, map("left", 10.5, "right", 4, "top", 8, "bottom", 2));
        idle();
        assertEquals("[31, 12, 24, 6]", Arrays.toString((int[]) engine("pageMargins")));
        assertEquals(1, events(TAG, "EventOnDidHappen").size());
    }

    @Test
    public void playPropCountsInThenTheModuleReportsPlaybackStatus() throws Exception {
        openScore();
        // With count-in on and a countdown factor of 2, play still sends four ticks, 4 down to 1,
        // and the status event comes after the last tick; the factor itself reaches the engine.
        manager.setIsCountIn(view, true);
        manager.countdownFactor(view, 2);
        manager.setPlay(view, map("status", true));
        idle();
        List<Integer> ticks = new ArrayList<>();
        for (JSRecorder.Record tick : events(TAG, "EventOnScoreCountdownTick")) {
            ticks.add(tick.map().getInt("tick"));
        }
        assertEquals(Arrays.asList(4, 3, 2, 1), ticks);
        List<JSRecorder.Record> all = js.events();
        assertTrue(all.indexOf(js.lastEventNamed("EventOnScoreCountdownTick"))
                < all.indexOf(js.lastEventNamed("EventOnPlaybackStatusChanged")));
        assertEquals(0, js.lastEventNamed("EventOnPlaybackStatusChanged").map().getInt("status"));
        assertEquals(2, engine("countdownFactor"));

        js.clear();
        // Stop sends status 1; with count-in off the next play sends status 0 and no ticks.
        manager.setPlay(view, map("status", false));
        manager.setIsCountIn(view, false);
        manager.setPlay(view, map("status", true));
        idle();
        assertTrue(events(TAG, "EventOnScoreCountdownTick").isEmpty());
        List<JSRecorder.Record> statuses = js.eventsNamed("EventOnPlaybackStatusChanged");
        assertEquals(1, statuses.get(0).map().getInt("status"));
        assertEquals(0, statuses.get(1).map().getInt("status"));
    }

    @Test
    public void loopAndRangePropsComeBackAsTheirViewEventsAndPartialMapsAreIgnored() throws Exception {
        openScore();
        // Each loop and range prop is answered by its own view event; the range ending at measure
        // 3 reports endSec 8.0.
        manager.setIsSetupModeLoop(view, true);
        manager.setIsEnabledLoop(view, true);
        manager.setLoopRegion(view, map("startIndex", 2, "endIndex", 5));
        manager.setIsEnabledRangeSelection(view, true);
        manager.setRangeSelectionRegion(view, map("startIndex", 1, "endIndex", 3));
        idle();
        assertTrue(last(TAG, "EventOnLoopSetupMode").getBoolean("isLoopSetupMode"));
        assertTrue(last(TAG, "EventOnLoopEnable").getBoolean("enabled"));
        assertEquals(2, last(TAG, "EventOnLoopStartSet").getInt("measureId"));
        assertEquals(5, last(TAG, "EventOnLoopFinishSet").getInt("measureId"));
        assertTrue(last(TAG, "XtzOnRangeSelectionEnable").getBoolean("enabled"));
        ReadableMap range = last(TAG, "EventOnRangeSelectionRegionChanged");
        assertEquals(1, range.getInt("startMeasureIdx"));
        assertEquals(3, range.getInt("endMeasureIdx"));
        assertEquals(8.0, range.getDouble("endSec"), 0);

        js.clear();
        // Seconds become measures: 4.5 s gives start measure 2 and 9.0 s end measure 4, both
        // consistent with two seconds per measure, rounded down.
        manager.loopRegionFromSec(view, map("startSecond", 4.5, "endSecond", 9.0));
        idle();
        assertEquals(2, last(TAG, "EventOnLoopStartSet").getInt("measureId"));
        assertEquals(4, last(TAG, "EventOnLoopFinishSet").getInt("measureId"));

        js.clear();
        // Maps lacking one of their two keys are ignored entirely, so none of these three calls
        // sends any view event.
        manager.setLoopRegion(view, map("startIndex", 1));
        manager.loopRegionFromSec(view, map("endSecond", 3.0));
        manager.setRangeSelectionRegion(view, map("endIndex", 2));
        idle();
        assertTrue(viewEventNames(TAG).isEmpty());
    }

    private void touch(long down, long at, int action, float x, float y) {
        // A single-pointer event with meta state 0, recycled after dispatch because obtain hands
        // out pooled instances.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** One finger from (x0, y0) to (x1, y1) in 60 ms, then the looper runs a second. */
    private void stroke(float x0, float y0, float x1, float y1) {
        // Down, moves at 20 and 40 ms, up at 60 ms; the test expects a 500 px stroke like this to
        // count as a swipe, and the second of looper time lets pending gesture callbacks run.
        long down = SystemClock.uptimeMillis();
        touch(down, down, MotionEvent.ACTION_DOWN, x0, y0);
        touch(down, down + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(down, down + 40, MotionEvent.ACTION_MOVE, x1, y1);
        touch(down, down + 60, MotionEvent.ACTION_UP, x1, y1);
        idleFor(1000);
    }

    private void pinch(float fromSpan, float toSpan) {
        long down = SystemClock.uptimeMillis();
        // The first finger goes down alone at the left end of the starting span, centred on x 540
        // at y 900.
        touch(down, down, MotionEvent.ACTION_DOWN, 540 - fromSpan / 2, 900);
        long at = down;
        for (int step = 0; step <= 4; step++) {
            // Spans step evenly over five events, 10 ms apart: pinch(300, 600) gives 300, 375,
            // 450, 525 and 600.
            float span = fromSpan + (toSpan - fromSpan) * step / 4;
            // The first two-finger event is pointer 1 going down, with its index shifted into the
            // action; the rest are moves.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            twoFingers(down, at += 10, action, span);
        }
        // Pointer 1 lifts first, then the last finger lifts at the first finger's final position.
        twoFingers(down, at += 10, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), toSpan);
        touch(down, at + 10, MotionEvent.ACTION_UP, 540 - toSpan / 2, 900);
        idleFor(1000);
    }

    private void twoFingers(long down, long at, int action, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The two fingers sit symmetrically about x 540 at y 900, span apart: span 300 puts
            // them at 390 and 690.
            coords[i].x = 540 + (i == 0 ? -span : span) / 2;
            coords[i].y = 900;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Two pointers, meta and button state 0, precision 1 on both axes, and device, edge flags,
        // source and flags 0.
        MotionEvent event = MotionEvent.obtain(down, at, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void gesturesOnTheViewBecomeGestureAndZoomEvents() throws Exception {
        openScore();
        // Right to left, left to right, bottom to top and top to bottom must give exactly these
        // four events in this order and nothing else for the tag.
        stroke(800, 900, 300, 900);
        stroke(300, 900, 800, 900);
        stroke(540, 1400, 540, 600);
        stroke(540, 600, 540, 1400);
        assertEquals(Arrays.asList("EVENT_GESTURE_LEFT", "EVENT_GESTURE_RIGHT", "EVENT_GESTURE_TOP", "EVENT_GESTURE_DOWN"),
                viewEventNames(TAG));

        js.clear();
        // A stroke that does not move is a single tap, reporting its x and the view width.
        stroke(100, 200, 100, 200);
        ReadableMap tap = last(TAG, "EVENT_GESTURE_SINGLE_TAP");
        assertEquals(100.0, tap.getDouble("x"), 0);
        assertEquals(1080, tap.getInt("width"));

        long down = SystemClock.uptimeMillis();
        touch(down, down, MotionEvent.ACTION_DOWN, 300, 400);
        touch(down, down + 50, MotionEvent.ACTION_UP, 300, 400);
        // A second tap 150 ms after the first and 2 px away is expected to combine with it into a
        // double tap reported at the first tap's x.
        touch(down + 150, down + 150, MotionEvent.ACTION_DOWN, 302, 401);
        touch(down + 150, down + 200, MotionEvent.ACTION_UP, 302, 401);
        idleFor(1000);
        assertEquals(300.0, last(TAG, "EVENT_GESTURE_DOUBLE_TAP").getDouble("x"), 0);

        down = SystemClock.uptimeMillis();
        touch(down, down, MotionEvent.ACTION_DOWN, 700, 800);
        // Holding past the platform long-press timeout lets the long tap fire before the finger
        // lifts.
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 700, 800);
        idleFor(1000);
        assertEquals(800.0, last(TAG, "EVENT_GESTURE_LONG_TAP").getDouble("y"), 0);

        js.clear();
        // Spreading from 300 to 600 px: zoom start comes first and zoom end after the last zoom;
        // the note size changes during the pinch and, with fit after zoom as the view starts, ends
        // back at 10.
        pinch(300, 600);
        List<String> names = viewEventNames(TAG);
        assertEquals("EventOnZoomStart", names.get(0));
        assertTrue(names.contains("EventOnZoom"));
        assertTrue(names.indexOf("EventOnZoomEnd") > names.lastIndexOf("EventOnZoom"));
        List<JSRecorder.Record> sizes = events(TAG, "EventOnChangeNoteSize");
        assertTrue(sizes.get(0).map().getInt("noteSize") != 10);
        assertEquals(10, sizes.get(sizes.size() - 1).map().getInt("noteSize"));

        js.clear();
        // With fit after zoom off, pinching from 600 to 300 gives a single note size event, above
        // 10.
        manager.setFitAfterZoom(view, false);
        pinch(600, 300);
        sizes = events(TAG, "EventOnChangeNoteSize");
        assertEquals(1, sizes.size());
        assertTrue(sizes.get(0).map().getInt("noteSize") > 10);
    }

    private void rotate(String orientation) {
        // The + prefix adds the qualifier to the current ones instead of replacing them;
        // configurationChange then hands the new configuration to the activity.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        activity.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    @Test
    public void lifecycleSwitchesTheEngineRotationTheScrollModeAndDroppingTheViewClosesItsScore() throws Exception {
        openScore();
        ((ViewGroup) activity.get().findViewById(android.R.id.content)).addView(view);
        ExtasyController engine = ExtasyController.getInstance();
        // With auto orientation on, landscape gives horizontal scrolling and portrait vertical;
        // once it is off, a rotation to landscape keeps vertical.
        manager.setUseAutoCheckOrientation(view, true);
        rotate("land");
        assertEquals(ScrollMode.HORIZONTAL, engine.getScrollMode());
        rotate("port");
        assertEquals(ScrollMode.VERTICAL, engine.getScrollMode());
        manager.setUseAutoCheckOrientation(view, false);
        rotate("land");
        assertEquals(ScrollMode.VERTICAL, engine.getScrollMode());

        assertTrue(engine.isActive());
        // While the view is alive, pausing the activity makes the engine inactive and resuming
        // makes it active again.
        activity.pause();
        assertFalse(engine.isActive());
        activity.resume();
        assertTrue(engine.isActive());

        js.clear();
        // Dropping the view as the UI manager does when JS unmounts it closes the score: zero
        // pages, an inactive engine, and the lifecycle no longer reactivates it.
        react.getNativeModule(UIManagerModule.class).dropView(TAG);
        idle();
        assertEquals(0, engine.getScoreState().PagesNumber);
        assertFalse(engine.isActive());
        activity.pause();
        activity.resume();
        assertFalse(engine.isActive());
        // Engine changes made after the drop send nothing to the dropped tag.
        engine.SetNoteSize(12);
        engine.setLoopEnabled(true);
        idle();
        assertTrue(viewEventNames(TAG).isEmpty());
    }

    @Test
    public void everyEventTheViewDispatchesHasAJsPropInTheDirectEventMap() throws Exception {
        openScore();
        // getMethods on the interface returns its public methods, inherited ones included; each is
        // invoked once on the view with placeholder arguments so the view dispatches its events.
        for (Method method : XtzProtocol.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Placeholders by type: 1, 1f, true, "[]" for strings, empty lists, maps and
                // arrays, and null for anything else.
                args[i] = types[i] == int.class ? 1 : types[i] == float.class ? 1f : types[i] == boolean.class ? true
                        : types[i] == String.class ? "[]" : List.class.isAssignableFrom(types[i]) ? new ArrayList<>()
                        : types[i].getSimpleName().equals("WritableMap") ? Arguments.createMap()
                        : types[i].getSimpleName().equals("WritableArray") ? Arguments.createArray() : null;
            }
            method.invoke(view, args);
        }
        Map<?, ?> registered = manager.getExportedCustomDirectEventTypeConstants();
        Set<String> missing = new TreeSet<>();
        Set<String> dispatched = new TreeSet<>(viewEventNames(TAG));
        // Each dispatched name needs a map entry with a registrationName, the key React Native
        // uses to route a direct event to a JS prop.
        for (String name : dispatched) {
            Object entry = registered.get(name);
            // topScroll is React Native's own scroll event, which its UIManager registers as onScroll.
            if (!name.equals("topScroll") && (!(entry instanceof Map) || ((Map<?, ?>) entry).get("registrationName") == null)) {
                missing.add(name);
            }
        }
        // Requiring more than 40 names keeps the missing-set check from passing when the
        // invocations dispatch only a few events.
        assertTrue(dispatched.size() > 40);
        assertEquals(new TreeSet<>(), missing);
    }
}
