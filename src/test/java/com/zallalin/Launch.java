/*
 * Prints the native modules, view managers and engine version registered by the started app; when
 * the score system property names a file, it mounts an ExtasyView, sets its source through the
 * view manager as JS does, gives it a surface and prints every record JS received.
 */
package com.zallalin;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSRecorder;
import com.facebook.react.bridge.WritableMap;
import com.raldara.extasyengine.controller.ExtasyController;
import com.talvinex.react.modules.bridge.managers.XtzViewManager;
import com.talvinex.react.modules.views.XtzView;

import org.junit.Test;

/**
 * The start: run by the README's command, not by the test suite. Robolectric starts the app as
 * Android does and this prints what the React host registered; with -Dscore=PATH it then plays the
 * JS app once: it opens the score in an "ExtasyView" and prints every event JS received.
 */
public class Launch extends AppTestBase {

    @Test
    public void start() {
        startApp();
        System.out.println("Native modules: " + host.getModuleNames());
        System.out.println("View managers: " + host.getViewManagerNames());
        System.out.println("Engine version: " + ExtasyController.getInstance().getVersion());

        String score = System.getProperty("score");
        // An unset or empty property ends the run after the registration listing.
        if (score == null || score.isEmpty()) {
            return;
        }
        XtzView view = createView(2, "ExtasyView");
        WritableMap source = Arguments.createMap();
        source.putString("uri", score);
        source.putString("format", "MUSESCORE_ANY");
        // The same source shape the view tests use: the uri, format MUSESCORE_ANY and an empty
        // configuration map.
        source.putMap("configuration", Arguments.createMap());
        ((XtzViewManager) host.getViewManager("ExtasyView")).setSource(view, source);
        // The surface comes after setSource, and idle drains the work both caused before the
        // records are printed.
        giveSurface(view, 1080, 1920);
        idle();
        for (JSRecorder.Record record : js.records()) {
            System.out.println(record);
        }
    }
}
