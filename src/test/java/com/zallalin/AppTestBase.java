/*
 * Shared harness for the app's Robolectric tests. startApp builds MainActivity and stores the
 * React instance manager, current React context and its JS recorder in protected fields that every
 * other helper relies on, so it must run first in a test. The helpers drain the main looper, mount
 * native views through the UI manager, run a SurfaceView's surface callbacks, read static
 * NativeAPI fields by reflection and write score files into the app's files directory. After every
 * test the engine is unloaded.
 */
package com.zallalin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSRecorder;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.raldara.extasyengine.api.NativeAPI;
import com.raldara.extasyengine.controller.ExtasyController;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Starts the app as Android does and plays the JS side through the React stand-in's recorder. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Set only by startApp and null before it runs, so createView and any use of host, react or js
     * need startApp first.
     */
    protected ActivityController<MainActivity> activity;
    protected ReactInstanceManager host;
    protected ReactContext react;
    protected JSRecorder js;

    /** Robolectric has already run MainApplication.onCreate; this builds MainActivity. */
    protected MainActivity startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        react = host.getCurrentReactContext();
        js = react.getJSRecorder();
        // Drains what the activity's startup posted to the main looper, so the JS records it
        // causes are present when a test reads js.
        idle();
        return activity.get();
    }

    @After
    public void endEngine() {
        // Runs after every test, passed or failed, because ExtasyController is reached as a static
        // singleton that outlives each test instance.
        ExtasyController.unloadXtz();
    }

    protected static void idle() {
        // Runs the tasks already due on the main looper without moving its clock; delayed work
        // such as gesture timeouts needs idleFor instead.
        shadowOf(getMainLooper()).idle();
    }

    /** Creates a view through the UI manager, as JS mounts a native component. */
    protected <T> T createView(int tag, String name) {
        // The unchecked cast lets callers assign straight to SurfaceView or XtzView; a wrong type
        // fails as a ClassCastException at the caller's assignment, not here.
        @SuppressWarnings("unchecked")
        T view = (T) react.getNativeModule(UIManagerModule.class).createView(tag, name);
        return view;
    }

    /** Plays Android's part: the view's surface is created and sized. */
    protected static void giveSurface(SurfaceView view, int width, int height) {
        // Every registered callback gets surfaceCreated before the size change is emitted, the
        // order Android uses, so a listener always has a surface before it sees its dimensions.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
    }

    /** What the engine stand-in holds: for settings it keeps without reporting back. */
    protected static Object engine(String field) throws Exception {
        // getDeclaredField throws NoSuchFieldException for an unknown name, and get(null) works
        // only because the fields read are static.
        Field f = NativeAPI.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    protected static String scoreXml(String title, String composer, String... parts) {
        // Builds the score as text with the given title and composer, the fixed arranger Arr, one
        // part per name and 40 one-chord measures per staff. For Piano and Violin it writes two
        // Part elements pointing at staff ids 1 and 2, then two Staff blocks of 40 measures each.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<museScore version=\"4.20\"><Score>")
                .append("<metaTag name=\"workTitle\">").append(title).append("</metaTag>")
                .append("<metaTag name=\"composer\">").append(composer).append("</metaTag>")
                .append("<metaTag name=\"arranger\">Arr</metaTag>");
        for (int i = 0; i < parts.length; i++) {
            xml.append("<Part><Staff id=\"").append(i + 1).append("\"/><trackName>").append(parts[i]).append("</trackName></Part>");
        }
        for (int i = 0; i < parts.length; i++) {
            xml.append("<Staff id=\"").append(i + 1).append("\">");
            for (int m = 0; m < 40; m++) {
                xml.append("<Measure><voice><Chord/></voice></Measure>");
            }
            xml.append("</Staff>");
        }
        return xml.append("</Score></museScore>").toString();
    }

    /** A 40-measure score (3 pages) in the app's files dir: .mscx as text, .mscz zipped. */
    protected static File writeScore(String fileName, String title) throws IOException {
        // Writes into the app's files dir and replaces any file of that name; every test score has
        // the parts Piano and Violin and the composer Composer.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
        byte[] xml = scoreXml(title, "Composer", "Piano", "Violin").getBytes(StandardCharsets.UTF_8);
        // Only the .mscz extension is zipped, with the score as the single entry score.mscx; any
        // other name, such as font.sf2, receives the plain text.
        if (fileName.endsWith(".mscz")) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
                zip.putNextEntry(new ZipEntry("score.mscx"));
                zip.write(xml);
            }
        } else {
            Files.write(file.toPath(), xml);
        }
        return file;
    }
}
