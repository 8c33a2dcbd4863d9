/*
 * Provides the React Native ExtasyView component, where each instance is an ExtasyScoreSurfaceView
 * driven by the shared ExtasyController. createViewInstance copies the bundled sound font into the
 * cache and hands its path to the controller. It then wires tap, fling and pinch detectors to the
 * controller and sets the view as the controller's surface. The same method registers this manager
 * for host lifecycle events, which activate and deactivate the controller.
 */
package com.zallalin;

import android.content.Context;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.raldara.extasyengine.controller.ExtasyController;
import com.raldara.extasyengine.controller.SoundFontSpecification;
import com.raldara.extasyengine.view.ExtasyScoreSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExtasyViewModule extends SimpleViewManager<ExtasyScoreSurfaceView> implements LifecycleEventListener {

    public static final String REACT_CLASS = "ExtasyView";
    private ThemedReactContext mReactContext;
    private ExtasyController extasyController;

    /**
     * Copies the default_font.sf2 asset into the app cache on every call, overwriting any earlier
     * copy, and returns that file. Bytes move in 1024-byte chunks until read returns zero or -1.
     * Both streams are closed on success and on any throwable, and an IOException from opening or
     * copying is rethrown with a fixed message.
     */
    public static File getSoundFontCacheFile(Context context) throws IOException {
        File cacheFile = new File(context.getCacheDir(), "default_font" + ".sf2");
        try {
            InputStream inputStream = context.getAssets().open("default_font.sf2");
            try {
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                try {
                    byte[] buf = new byte[1024];
                    while (true) {
                        int len = inputStream.read(buf);
                        if (len > 0) {
                            outputStream.write(buf, 0, len);
                        } else {
                            outputStream.close();
                            inputStream.close();
                            return cacheFile;
                        }
                    }
                } catch (Throwable th) {
                    outputStream.close();
                    throw th;
                }
            } catch (Throwable th2) {
                inputStream.close();
                throw th2;
            }
        } catch (IOException e) {
            throw new IOException("Could not open default_font sf2", e);
        }
    }

    @Override
    public ExtasyScoreSurfaceView createViewInstance(ThemedReactContext reactContext) {
        reactContext.addLifecycleEventListener(this);
        mReactContext = reactContext;
        extasyController = ExtasyController.getInstance();
        try {
            File soundFontFile = getSoundFontCacheFile(mReactContext);
            String path = soundFontFile.getAbsolutePath();
            extasyController.setSoundFont(path, SoundFontSpecification.GeneralMidi);
        } catch (IOException e) {
            // A failed copy is only printed; the view is still built, but no sound font is set.
            e.printStackTrace();
        }
        ExtasyScoreSurfaceView view = new ExtasyScoreSurfaceView(mReactContext.getApplicationContext());
        // The tap listener gets the view so it can split the view's width into fifths for page
        // turns.
        ScoreGestureListener scoreGestureListener = new ScoreGestureListener(extasyController, view);
        ScoreScaleGestureListener scoreScaleGestureListener = new ScoreScaleGestureListener(extasyController);
        view.addGestureDetecor(new GestureDetector(mReactContext, scoreGestureListener));
        view.addGestureDetecor(new ScaleGestureDetector(mReactContext, scoreScaleGestureListener));
        extasyController.setSurface(view);
        return view;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    /**
     * Both lifecycle hooks use extasyController, which createViewInstance assigns right after
     * registering this manager as a listener.
     */
    @Override
    public void onHostResume() {
        extasyController.activate();
    }

    @Override
    public void onHostPause() {
        extasyController.deactivate();
    }

    @Override
    public void onHostDestroy() {

    }
}
