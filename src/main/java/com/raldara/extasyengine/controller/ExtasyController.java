/*
 * Wraps a native score engine behind one process-wide controller. loadXtz creates the single
 * instance and loads the native API, startup starts the engine and attaches an audio manager, and
 * unloadXtz shuts it down and drops the instance. Outgoing calls for loading, playback, audio,
 * loops, selection, input and export mostly log and forward straight to NativeAPI. A few also
 * mirror state such as track, measure, scroll mode and playback status in volatile fields that the
 * getters read. Event methods such as onScoreLoaded and onPageFlipped post a loop over the
 * registered ExtasyCallback listeners to a main-looper Handler. Score loads wait in
 * loadScoreRunnable until a surface exists, and the surface methods push the current Surface, size
 * and density to the engine.
 */
package com.raldara.extasyengine.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.raldara.extasy.data.ExtasyUserParameters;
import com.raldara.extasyengine.ScoreHolder;
import com.raldara.extasyengine.api.NativeAPI;
import com.raldara.extasyengine.api.ScoreState;
import com.raldara.extasyengine.audio.AudioManagerWrapper;
import com.raldara.extasyengine.callback.ExtasyCallback;
import com.raldara.extasyengine.callback.LogCallback;
import com.raldara.extasyengine.callback.ViewCallback;
import com.raldara.extasyengine.callback.XtzStateCallback;
import com.raldara.extasyengine.view.ExtasyScoreSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExtasyController {

    /**
     * Sets the default scroll mode code that loadScore and loadScoreFromBytes start from: MU gives
     * page (2) and UG gives vertical (1). That default is then overwritten whenever the current
     * scrollMode is HORIZONTAL, VERTICAL or PAGE. The field is static and mutable, so a change
     * applies to every later load.
     */
    public static AppContext APP_CONTEXT = AppContext.MU;
    public enum AppContext {
        MU,
        UG,
    }

    /**
     * Both timeouts are handed to NativeAPI in milliseconds. A nonzero result from
     * NativeAPI.Startup or NativeAPI.Shutdown is treated as a timeout.
     */
    private static final int SHUTDOWN_TIMEOUT_MS = 1000;
    private static final int STARTUP_TIMEOUT_MS = 1000;
    /**
     * Threshold in whole megabytes for the free-heap check in loadXtz. That check truncates both
     * of its terms, so the estimate can differ from the exact byte figure by less than one
     * megabyte either way.
     */
    private static final long MINIMUM_REQUIERED_MEMORY_IN_MB = 10L;

    /**
     * The dispatch loops iterate this ArrayList on the main thread. Adding or removing a listener
     * from inside a callback while a loop runs makes the iterator throw
     * ConcurrentModificationException.
     */
    private ArrayList<ExtasyCallback> listeners;

    private final static String TAG = "ExtasyController";
    /**
     * The single process-wide instance, created only by loadXtz and cleared by unloadXtz or by a
     * failed memory check.
     */
    private static ExtasyController sInstance = null;

    /**
     * Creates the process-wide instance. Returns false when an instance already exists, which is
     * then left untouched, or when less than MINIMUM_REQUIERED_MEMORY_IN_MB of heap is free, which
     * drops the new instance again so a later call can retry. The native library is loaded only
     * after both checks pass.
     */
    public static boolean loadXtz(Context context, LogCallback logCallback) {
        Log.i(TAG, "loadXtz");
        if (sInstance != null) {
            sInstance.logError(TAG, "double loading XTZ!");
            return false;
        }
        // The instance is stored before the memory check so that its log methods can report the
        // result. A failed check sets sInstance back to null.
        sInstance = new ExtasyController(context);
        sInstance.mLogCallback = logCallback;

        // Heap room is estimated as the maximum heap minus what is in use now, each in whole
        // megabytes of 1048576 bytes. For example, maxMemory 256 MB, totalMemory 64 MB and
        // freeMemory 20 MB give 44 MB used and 212 MB available, which passes. A result of 9 MB
        // would fail.
        Runtime info = Runtime.getRuntime();
        long freeSize = info.freeMemory();
        long totalSize = info.totalMemory();
        long usedSize = totalSize - freeSize;
        long usedSizeInMB = usedSize / 1048576L;

        long maxHeapSizeInMB = info.maxMemory() / 1048576L;
        long availHeapSizeInMB = maxHeapSizeInMB - usedSizeInMB;
        sInstance.logInfo(TAG, "Available Heap Size In MB : " + availHeapSizeInMB);
        if (availHeapSizeInMB < MINIMUM_REQUIERED_MEMORY_IN_MB) {
            sInstance.logError(TAG, "NOT ENOUGHT MEMORY!");
            sInstance = null;
            return false;
        }

        // The native library is loaded only on this success path, once for each successful
        // loadXtz.
        NativeAPI.LoadNativeApi();
        context.getResources().getDisplayMetrics();
        return true;
    }

    public static void unloadXtz() {
        Log.i(TAG, "unloadXtz");
        if (sInstance == null) {
            Log.e(TAG, "Xtz is already unloaded!");
            return;
        }

        // shutdown runs only if startup completed, because mIsRunning is set at the end of startup
        // and cleared by shutdown. A controller that was loaded but never started is simply
        // dropped.
        if (sInstance.mIsRunning) {
            sInstance.shutdown();
        }

        // After this, getInstance returns null. A new loadXtz builds a fresh controller with an
        // empty listener list, so listeners must be registered again.
        sInstance = null;
    }

    private Context mApplicationContext;
    private Handler mHandler;
    private XtzStateCallback mXtzStateCallback = null;
    private AudioManagerWrapper audioManagerWrapper;
    private ExtasyScoreSurfaceView extasyView;
    /**
     * Holds the last status reported through onPlaybackStatusChanged. isPlaying treats 0 as
     * playing, so the start value 1 reads as not playing. These volatile fields are written by
     * callbacks and setters and read by getters, and volatile makes each write visible to other
     * threads.
     */
    private volatile int playbackStatus = 1;
    private volatile ScrollMode scrollMode = ScrollMode.VERTICAL;
    private volatile boolean practiceMode = false;
    private volatile FitMode fitMode = FitMode.Screen;
    private volatile int trackIndex = 0;
    private volatile int measureIndex = 0;
    private volatile boolean loopSetupMode = false;
    /**
     * Holds a pending score load built by loadScoreFileWithParameters or
     * loadScoreBytesWithParameters. It runs at once when a surface exists, and otherwise from
     * surfaceCreated. Only the latest request is kept. The runnable clears the field after
     * loading, and shutdown and clearScore drop it.
     */
    private Runnable loadScoreRunnable = null;

    /**
     * Caches what was last given to NativeAPI.SetSurface, so surfaceChanged can skip repeated
     * calls. surfaceDestroyed resets it to null and 0 by 0.
     */
    private Surface mCurrentSurface = null;
    private int mCurrentSurfaceWidth = 0;
    private int mCurrentSurfaceHeight = 0;
    /**
     * True from the start of loadScore or loadScoreFromBytes until onScoreLoaded arrives.
     * closeScore uses it to choose cancelLoad over clearScore.
     */
    private boolean mScoreLoading = false;

    /**
     * Running sum of EventZoom deltas since the last zero-delta call; that call sends the negated
     * sum to undo them.
     */
    public float zoomCount = 0;

    /**
     * Set at the end of a successful startup and cleared by shutdown. unloadXtz reads it to decide
     * whether to shut down.
     */
    private boolean mIsRunning = false;

    private LogCallback mLogCallback = null;
    private ViewCallback mViewCallback = null;

    /**
     * Looks up the platform status_bar_height dimension by name and returns it in pixels.
     * getIdentifier returns 0 when no such resource exists, and the method then returns 0.
     */
    public int getStatusBarHeight() {
        Resources resources = mApplicationContext.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
    /**
     * There is no duplicate check. Adding the same listener twice makes it receive every event
     * twice, and each remove call drops only the first matching copy.
     */
    public void addEventListener(ExtasyCallback extasyListener) {
        listeners.add(extasyListener);
    }

    public void removeEventListener(ExtasyCallback extasyListener) {
        listeners.remove(extasyListener);
    }


    /**
     * Like the other event methods, this logs on the calling thread and then posts the delivery
     * loop to the main looper. Listeners therefore run on the main thread in registration order.
     * An exception thrown by a listener is not caught here; it leaves the posted runnable and
     * skips the remaining listeners.
     */
    public void onSetCurrentCursorPosition(float pointX, float pointY) {
        logInfo(TAG, "onSetCurrentCursorPosition X=" + pointX + "; Y=" + pointY);
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onSetCurrentCursorPosition(pointX, pointY);
            }
        });
    }
    public void onChangeFullScreen(boolean isFullScreen) {
        logInfo(TAG, "onChangeFullScreen " + isFullScreen);
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onChangeFullScreen(isFullScreen);
            }
        });
    }
    public void onTouchUp(float pointX, float pointY){
        logInfo(TAG, "onTouchUp ");
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onTouchUp(pointX, pointY);
            }
        });
    }

    /**
     * Parses once and then reports to every listener: a holder and then the JSON itself on
     * success, or GET_META when the parse gives null. An exception from parsing or a listener is
     * printed and stops delivery to the remaining listeners.
     */
    public void onScoreMetaInfoRead(String json) {
        logInfo(TAG, "onScoreMetaInfoRead " + json);
        mHandler.post(() -> {
            try {
                // The JSON is parsed once, outside the loop, so all listeners share one
                // ScoreHolder. The raw string is passed along too, for listeners that read it
                // directly.
                ScoreHolder scoreHolder = ScoreHolder.parse(json);
                for (ExtasyCallback listener : listeners) {
                    if(scoreHolder != null) {
                        logInfo(TAG, "onScoreMetaInfoRead success: scoreHolder");
                        listener.onScoreMetaInfoRead(scoreHolder);
                        listener.onScoreMetaInfoRead(json);
                    }else {
                        logInfo(TAG, "ExtasyController onScoreMetaInfoRead error: scoreHolder is null");
                        listener.onError(ExtasyCallback.ERROR.GET_META);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * The JSONException catch below compiles only because listener.onExportedToJson declares that
     * exception. It stops delivery to the later listeners, and other exception types are not
     * caught.
     */
    public void onExportedToJson(String json) {
        logInfo(TAG, "onExportedToJson " + json);
        mHandler.post(() -> {
            try {
                for (ExtasyCallback listener : listeners) {
                    listener.onExportedToJson(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public void onPrintFinished(String result) {
        logInfo(TAG, "onPrintFinished");
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPrintFinished(result);
            }
        });
    }

    public void onPrintMaeResultsDone(String result) {
        logInfo(TAG, "onPrintFinished");
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPrintMaeResultsDone(result);
            }
        });
    }

    public void onSoundFontLoadFailed(){
        logInfo(TAG, "onSoundFontLoadFailed");
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onSoundFontLoadFailed();
            }
        });
    }
    public void onLayoutWillHappen(){
        logInfo(TAG, "onLayoutWillHappen");
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onLayoutWillHappen();
            }
        });
    }
    public void onLayoutDidHappen(){
        logInfo(TAG, "onLayoutDidHappen");
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onLayoutDidHappen();
            }
        });
    }

    public void onMaeCalibrationDone(float result) {
        logInfo(TAG, "onMaeCalibrationDone");
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onMaeCalibrationDone(result);
            }
        });
    }

    public void onMaeAssessmentDone(String result, String measureBeat, String key) {
        logInfo(TAG, "onMaeAssessmentDone");
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onMaeAssessmentDone(result,measureBeat, key);
            }
        });
    }

    public void onMaeMistakeHidden() {
        logInfo(TAG, "onMaeMistakeHidden");
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onMaeMistakeHidden();
            }
        });
    }

    public void onScoreLoaded(int status, byte[] jsonBytes) {
        logInfo(TAG, "onScoreLoaded " + status);
        // mScoreLoading is cleared on the calling thread before the post. isScoreLoading and
        // closeScore therefore see the load as finished even before any listener hears of it.
        mScoreLoading = false;
        mHandler.post(() -> {
            try {
                // The bytes are decoded with the platform default charset and parsed before the
                // status is checked. If decoding or parsing throws, for example on null bytes, the
                // catch swallows it and no listener is told, whatever the status.
                ScoreHolder scoreHolder = ScoreHolder.parse(new String(jsonBytes));
                for (ExtasyCallback listener : listeners) {
                    // Status 0 means success. A parsable payload gives each listener
                    // onScoreLoaded(holder, 0) and then onProgressEnable(false), while a null
                    // holder gives GET_META. A status of 3 gives onScoreLoaded(null, 3) and then
                    // LOAD_SCORE. Neither failure branch turns the progress indicator off.
                    if(status == 0) {
                        logInfo(TAG, "onScoreLoaded success: scoreHolder");
                        if(scoreHolder != null) {
                            listener.onScoreLoaded(scoreHolder, status);
                            listener.onProgressEnable(false);
                        }else{
                            logInfo(TAG, "ExtasyController onScoreLoaded error: scoreHolder is null");
                            listener.onError(ExtasyCallback.ERROR.GET_META);
                        }
                    } else {
                        logInfo(TAG, "ExtasyController onScoreLoaded error: status != 0");
                        listener.onScoreLoaded(null, status);
                        listener.onError(ExtasyCallback.ERROR.LOAD_SCORE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void onPageBreaksToggled(boolean _isEnabled){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPageBreaksToggled(_isEnabled);
            }
        });
    }
    public void onTextShowToggled(boolean _isEnabled){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onTextShowToggled(_isEnabled);
            }
        });
    }
    public void onPageFlipped(boolean flipped, int current, int wanted, int old) {
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPageFlipped(flipped, current, wanted, old);
            }
        });
    }

    public void onMetronomeInfoUpdated(boolean isMetronomeEnabled, float metronomeVolume, int metronomeMode) {
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onMetronomeInfoUpdated(isMetronomeEnabled, metronomeVolume, metronomeMode);
            }
        });
    }

    public void onGeneralAudioInfoUpdated(float generalVolume, float generalBalance, boolean generalMuted) {
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onGeneralAudioInfoUpdated(generalVolume, generalBalance, generalMuted);
            }
        });
    }

    public void onPartVisibleChanged(String parts){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPartVisibleChanged(parts);
            }
        });
    }

    public void onPartPlayableChanged(String parts){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPartPlayableChanged(parts);
            }
        });
    }

    /**
     * This method, onPartAudioInfoUpdated and onScoreCanvasSizeChanged have package access, so
     * only code in this package can raise these events.
     */
    void onTrackAudioInfoUpdated(int trackId, float trackVolume, float trackBalance, boolean isTrackMuted) {
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onTrackAudioInfoUpdated(trackId, trackVolume, trackBalance, isTrackMuted);
            }
        });
    }

    void onPartAudioInfoUpdated(int partId, float partVolume, float partBalance, int partPitch) {
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPartAudioInfoUpdated(partId, partVolume, partBalance, partPitch);
            }
        });
    }

    public void onTrackVisibilityUpdated(int parts, boolean visibility) {
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onTrackVisibilityUpdated(parts, visibility);
            }
        });
    }

    public void onScoreSizeScrollChanged(int width, int height, int pointX, int pointY){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onScoreSizeScrollChanged(width, height, pointX, pointY);
            }
        });
    }

    void onScoreCanvasSizeChanged(int width, int height){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onScoreCanvasSizeChanged(width, height);
            }
        });
    }

    public void onPlaybackSecondResponse(float second){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPlaybackSecondResponse(second);
            }
        });
    }

    public void onPlaybackPositionChanged(float second, int measureIndex, int beatIndex, int bitIndex, int tickIndex){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPlaybackPositionChanged(second, measureIndex, beatIndex, bitIndex, tickIndex);
            }
        });
    }

    public void onPlayInstrumentsChanged(String json){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPlayInstrumentsChanged(json);
            }
        });
    }

    public void onLoopStartSet(int measureNumber){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onLoopStartSet(measureNumber);
            }
        });
    }

    public void onLoopFinishSet(int measureNumber){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onLoopFinishSet(measureNumber);
            }
        });
    }

    public void onLoopSetupMode(boolean _isEnabled){
        // The cached flag is set here, on the calling thread, before listeners are told.
        // setLoopSetupMode only forwards to the engine and leaves this flag alone.
        loopSetupMode = _isEnabled;
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onLoopSetupMode(_isEnabled);
            }
        });
    }

    public void onLoopEnable(boolean _isEnabled){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onLoopEnable(_isEnabled);
            }
        });
    }

    public void onRangeSelectionEnable(boolean _isEnabled){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onRangeSelectionEnable(_isEnabled);
            }
        });
    }

    public void onPageSetChanged(int pageNumber, int pagesCount){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPageSetChanged(pageNumber, pagesCount);
            }
        });
    }

    public void onNoteSizeSet(int value){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onNoteSizeSet(value);
            }
        });
    }

    public void onMaxNoteSizeChanged(int _maxValue){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onMaxNoteSizeChanged(_maxValue);
            }
        });
    }

    public void onCursorPositionSet(boolean _result) {
        logInfo(TAG, "onCursorPositionSet " +  _result);
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onCursorPositionSet(_result);
            }
        });
    }

    public void onPlayingNotesInfo(int measure, String json) {
        // Keeps measureIndex in step with the notes being played, so getMeasureIndex follows
        // playback without querying the engine.
        measureIndex = measure;
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPlayingNotesInfo(measure, json);
            }
        });
    }

    public void onLoopRegionChanged(int startMeasure, int startBeat, int startBit, int finishMeasure, int finishBeat, int finishBit){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onLoopRegionChanged(startMeasure, startBeat, startBit, finishMeasure, finishBeat, finishBit);
            }
        });
    }

    public void onRangeSelectionRegionChanged(int startPosition, int startBit, float finishPosition, float finishBit){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onRangeSelectionRegionChanged(startPosition, startBit, finishPosition, finishBit);
            }
        });
    }

    public void onPlaybackStatusChanged(int newStatus) {
        logInfo(TAG, "onPlaybackStatusChanged newStatus=" + newStatus);
        // The status is cached before posting, so isPlaying returns the new value at once, before
        // the main-thread listeners run.
        playbackStatus = newStatus;
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPlaybackStatusChanged(newStatus);
            }
        });
    }

    public void onPdfExported(boolean success, String error) {
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onPdfExported(success, error);
            }
        });
    }

    public void onFileDecoded(boolean success, String error) {
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onFileDecoded(success, error);
            }
        });
    }

    public void onScoreCountdownTick(int countdownEvent){
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onScoreCountdownTick(countdownEvent);
            }
        });
    }

    public void onBTrackLoaded(int index, boolean result) {
        logInfo(TAG, "onBTrackLoaded ");
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onBTrackLoaded(index, result);
            }
        });
    }

    public void onBackingTracksSwitched(boolean value) {
        logInfo(TAG, "onBackingTracksSwitched");
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onBackingTracksSwitched(value);
            }
        });
    }

    public void onScoreLoadingStarted() {
        logInfo(TAG, "onScoreLoadingStarted ");
        mHandler.post(() -> {
            // As in onExportedToJson, catching JSONException relies on the listener method
            // declaring it. A throwing listener stops delivery to those after it.
            try{
                for (ExtasyCallback listener : listeners) {
                    listener.onScoreLoadingStarted();
                }
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        });
    }

    private ExtasyController(Context context) {

        // Set application context and a Handler on the main thread.
        mApplicationContext = context;
        // The constructor is private, so instances come only from loadXtz. The Handler is bound to
        // the main looper whatever thread builds the controller, which is what moves every
        // listener delivery onto the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
    }

    // Xtz initialization.
    public boolean startup(XtzStateCallback xtzStateCallback) {
        logInfo(TAG, "startup");
        // The state callback is stored before any check, so it is kept even when startup fails.
        mXtzStateCallback = xtzStateCallback;
        // Try to read the location of the native libaries directory
        String libDirectoryPath;
        // If the package cannot be found, startup returns false without touching the engine.
        // mIsRunning stays false, so unloadXtz will not call shutdown.
        try {
            PackageManager manager = mApplicationContext.getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(mApplicationContext.getPackageName(), 0);
            libDirectoryPath = applicationInfo.nativeLibraryDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            logError(TAG, "initialization error : " + "failed to get native libs dir");
            return false;
        }

        // The cache and files paths come from the stored context. Fonts are looked for in a folder
        // named fonts directly under the files directory.
        String cacheDirectoryPath = mApplicationContext.getCacheDir().getAbsolutePath();
        String fontsPath = mApplicationContext.getFilesDir().getAbsolutePath() + "/fonts";
        // Try to startup XTZ Engine Native API
        if (NativeAPI.Startup(this, mApplicationContext.getResources().getAssets(), mApplicationContext.getApplicationInfo().dataDir, cacheDirectoryPath, fontsPath, STARTUP_TIMEOUT_MS) != 0) {
            logError(TAG, "initialization error : XTZ startup timeout!");
            return false;
        }

        // Set Java level Audio Manager
        audioManagerWrapper = new AudioManagerWrapper(mApplicationContext);
        // The audio manager is attached only after the engine has started, and mIsRunning is set
        // last. A failure in any earlier step leaves the controller marked as not running.
        NativeAPI.SetupAudioManager(audioManagerWrapper);

        mIsRunning = true;

        logInfo(TAG, "startup done");
        return true;
    }

    public void shutdown() {
        logInfo(TAG, "shutdown");

        // The pending load and cached indices are reset first, so a surfaceCreated after shutdown
        // does not start an old load.
        loadScoreRunnable = null;
        trackIndex = 0;
        measureIndex = 0;

        // Try to shutdown XTZ Engine Native API
        if (NativeAPI.Shutdown(SHUTDOWN_TIMEOUT_MS) != 0) {
            // A timeout is only logged. mIsRunning is cleared either way, so a later unloadXtz
            // does not try to shut down again.
            logError(TAG, "XTZ shutdown timeout!");
        }
        mIsRunning = false;

        logInfo(TAG, "shutdown done");
    }

    // Initialization finish callback.
    private void onInitializeFinished(boolean result) {
        // Forwards to the state callback stored by startup, on whatever thread calls it; it is not
        // posted like the listener events. Before startup the callback is null, and only the log
        // line remains.
        logInfo(TAG, "onInitializeFinished " + result);
        if (mXtzStateCallback != null) {
            mXtzStateCallback.onInitializeFinished(result);
        }
    }

    // Log callback
    public void logInfo(String tag, String message) {
        // Messages are formatted as [I] tag -> message, or [E] for errors, and go only to the
        // LogCallback. With no callback set, for example during construction or after
        // setLogCallback(null), they are dropped and not sent to Logcat.
        if (mLogCallback != null) {
            mLogCallback.log("[I] " + tag + " -> " + message);
        }
    }

    public void logError(String tag, String error) {
        if (mLogCallback != null) {
            mLogCallback.log("[E] " + tag + " -> " + error);
        }
    }

    // Message reception callback; log type 2 is an error
    private void onMessageReceived(int logType, byte[] messageBytes) {

        // Decoding and logging both happen on the main thread after the post, using the platform
        // default charset. Type 2 goes to logError; every other type, including unknown ones, goes
        // to logInfo.
        mHandler.post(() -> {
            String message = new String(messageBytes);

            if (logType == 2) {
                logError("XTZ", message);
            } else {
                logInfo("XTZ", message);
            }
        });
    }

    public void setViewCallback(ViewCallback viewCallback) {
        logInfo(TAG, "setViewCallback");
        // Only one view callback is kept. A later call replaces it, and null stops the onXtzView
        // notifications.
        mViewCallback = viewCallback;
    }

    public boolean setSurface(ExtasyScoreSurfaceView extasyView) {
        logInfo(TAG, "setSurface");
        if(extasyView == null) {
            // A null view detaches the previous view's back reference and tells the engine there
            // is no surface, with zero size and zero density.
            if (this.extasyView != null) {
                this.extasyView.setExtasyController(null);
                this.extasyView = null;
            }
            NativeAPI.SetSurface(null,0,0,0,0);
            logInfo(TAG, "null surface");
            return false;
        }
        // A non-null view is only linked both ways here. The engine receives the surface later,
        // when the view reports surfaceCreated.
        this.extasyView = extasyView;
        this.extasyView.setExtasyController(this);
        logInfo(TAG, "nonnull surface");
        return true;
    }

    public void surfaceCreated(SurfaceHolder holder, int width, int height){
        logInfo(TAG, "surfaceCreated width=" + width + "; height=" + height);
        DisplayMetrics displayMetrics = mApplicationContext.getResources().getDisplayMetrics();
        int dpi = displayMetrics.densityDpi;
        // densityDpi is sent as both the horizontal and the vertical density.
        NativeAPI.SetSurface(holder.getSurface(), width, height, dpi, dpi);
        // The cache is updated after the native call so that surfaceChanged can compare against
        // it.
        mCurrentSurface = holder.getSurface();
        mCurrentSurfaceWidth = width;
        mCurrentSurfaceHeight = height;
        if (mViewCallback != null) {
            mViewCallback.onXtzViewCreated(displayMetrics, width, height);
        }
        // Runs any load queued while no surface existed. It comes after SetSurface so the engine
        // has a target when loading starts.
        if(loadScoreRunnable != null) {
            loadScoreRunnable.run();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int width, int height){
        logInfo(TAG, "surfaceChanged width=" + width + "; height=" + height);
        DisplayMetrics displayMetrics = mApplicationContext.getResources().getDisplayMetrics();
        int dpi = displayMetrics.densityDpi;
        boolean surfaceChanged = false;

        // Surfaces are compared by reference. With 1080 by 1920 cached, a rotation to 1920 by 1080
        // updates the cache and calls SetSurface. The same size on a new Surface object also calls
        // it. The same size on the same object makes no native call. The view callback fires in
        // every case.
        if (mCurrentSurface != holder.getSurface()) {
            surfaceChanged = true;
            mCurrentSurface = holder.getSurface();
        }

        if (width != mCurrentSurfaceWidth || height != mCurrentSurfaceHeight) {
            mCurrentSurfaceHeight = height;
            mCurrentSurfaceWidth = width;
            NativeAPI.SetSurface(holder.getSurface(), width, height, dpi, dpi);
        } else {

            if (surfaceChanged) {
                NativeAPI.SetSurface(holder.getSurface(), width, height, dpi, dpi);
            }
        }
        if (mViewCallback != null) {
            mViewCallback.onXtzViewChanged(displayMetrics, width, height);
        }

    }
    public void surfaceDestroyed(){
        logInfo(TAG, "surfaceDestroyed");
        // Zeroing the cache means the next surfaceChanged with any real size calls SetSurface
        // again.
        mCurrentSurface = null;
        mCurrentSurfaceHeight = 0;
        mCurrentSurfaceWidth = 0;

        NativeAPI.SetSurface(null, 0, 0, 0, 0);

        if (mViewCallback != null) {
            mViewCallback.onXtzViewDestroyed();
        }
    }

    public String getVersion() {
        return NativeAPI.GetVersion();
    }

    public void loadScoreFileWithParameters(String pathGP, ColorScheme colorScheme, String jsonParams) {
        // The logged scrollMode is the current field, not the value jsonParams may set during the
        // load.
        logInfo(TAG, "loadScoreFileWithParameters :\n pathGP=" + pathGP + "\n scrollMode=" + scrollMode.name() + "\n colorScheme=" + colorScheme + "\n jsonParams=" + jsonParams);
        loadScoreRunnable = () -> {
            // The runnable first posts the progress indicator to the main thread. It then applies
            // the color scheme and the saved lyrics preference, and only then calls loadScore, so
            // both settings are in place when loading begins. colorScheme must not be null,
            // because setColorScheme calls name() on it.
            mHandler.post(() -> {
                for (ExtasyCallback listener : listeners) {
                    listener.onProgressEnable(true);
                }
            });
            ExtasyUserParameters userParameters = new ExtasyUserParameters(mApplicationContext);
            setColorScheme(colorScheme);
            setLyricsEnabled(userParameters.isLyricsShown());
            loadScore(pathGP, jsonParams);
            // The field is cleared only after loadScore, so a runnable started from surfaceCreated
            // does not run again when the next surface arrives.
            loadScoreRunnable = null;
        };
        // Load right away if the surface exists; otherwise surfaceCreated runs it
        if (extasyView != null && extasyView.isSurfaceExists()) {
            loadScoreRunnable.run();
        }
    }

    public void loadScoreBytesWithParameters(byte[] scoreBytes, String format, ColorScheme colorScheme, String jsonParams) {
        logInfo(TAG, "loadScoreBytesWithParameters :\n format=" + format + "\n scrollMode=" + scrollMode.name() + "\n colorScheme=" + colorScheme + "\n jsonParams=" + jsonParams);
        // Follows the same sequence as loadScoreFileWithParameters, passing the bytes and format
        // to loadScoreFromBytes. The format string fills that method's url parameter.
        loadScoreRunnable = () -> {
            mHandler.post(() -> {
                for (ExtasyCallback listener : listeners) {
                    listener.onProgressEnable(true);
                }
            });
            ExtasyUserParameters userParameters = new ExtasyUserParameters(mApplicationContext);
            setColorScheme(colorScheme);
            setLyricsEnabled(userParameters.isLyricsShown());
            loadScoreFromBytes(scoreBytes, format, jsonParams);
            loadScoreRunnable = null;
        };
        // Load right away if the surface exists; otherwise surfaceCreated runs it
        if (extasyView != null && extasyView.isSurfaceExists()) {
            loadScoreRunnable.run();
        }
    }

    private boolean mIsActive = false;

    public void activate() {
        logInfo(TAG, "activate");
        // mIsActive makes activate and deactivate idempotent: repeated calls reach NativeAPI only
        // when the state actually changes.
        if (mIsActive) {
            return;
        }

        NativeAPI.Activate();
        mIsActive = true;
    }

    public void deactivate() {
        logInfo(TAG, "deactivate");
        if (!mIsActive) {
            return;
        }

        NativeAPI.Deactivate();
        mIsActive = false;
    }

    public void togglePageBreaks(boolean _isEnabled) {
        logInfo(TAG, "togglePageBreaks " + _isEnabled);
        NativeAPI.TogglePageBreaks(_isEnabled);
    }

    public void toggleTextShow(boolean _isEnabled) {
        logInfo(TAG, "toggleTextShow " + _isEnabled);
        NativeAPI.ToggleTextShow(_isEnabled);
    }
    public void SetPlayableParts(String list) {
        logInfo(TAG, "SetPlayableParts = " + list);
        NativeAPI.SetPlayableParts(list);
    }
    public void SetVisibleParts(String list) {
        logInfo(TAG, "SetVisibleParts = " + list);
        NativeAPI.SetVisibleParts(list);
    }
    public void SetNoteSize(int noteSize) {
        logInfo(TAG, "SetNoteSize = " + noteSize);
        NativeAPI.SetNoteSize(noteSize);
    }
    public void FitScoreToScreen() {
        logInfo(TAG, "FitScoreToScreen");
        NativeAPI.FitScoreToScreen();
    }
    public void MoveCameraToDefaultZ() {
        logInfo(TAG, "MoveCameraToDefaultZ");
        NativeAPI.MoveCameraToDefaultZ();
    }

    public void closeScore() {
        logInfo(TAG, "ClearScore");
        // While a load is in flight, the engine is asked to cancel. Otherwise the score is cleared
        // together with the cached track, measure, loop and practice state. cancelLoad leaves
        // those caches and mScoreLoading unchanged; mScoreLoading turns false only when
        // onScoreLoaded is invoked.
        if(mScoreLoading){
            cancelLoad();
        } else {
            clearScore();
        }
    }

    /*
     * Use closeScore instead of this method.
     */
    @Deprecated
    public void cancelLoad(){
        logInfo(TAG, "cancelLoad is deprecated, use closeScore instead");
        NativeAPI.CancelLoad();
    }

    /*
     * Use closeScore instead of this method.
     */
    @Deprecated
    public void clearScore() {
        logInfo(TAG, "clearScore is deprecated, use closeScore instead");
        // Cached state is reset before the engine clears the score. The pending load is dropped so
        // that a later surfaceCreated does not reload it.
        loadScoreRunnable = null;
        trackIndex = 0;
        measureIndex = 0;
        loopSetupMode = false;
        practiceMode = false;
        NativeAPI.ClearScore();
    }

    public boolean isPlaying() {
        logInfo(TAG, "isPlaying");
        // Reads the cached status, so the result reflects the last onPlaybackStatusChanged and
        // does not query the engine.
        return playbackStatus == 0;
    }

    public void readScoreMetaInfo(String url) {
        logInfo(TAG, "readScoreMetaInfo");
        NativeAPI.ReadScoreMetaInfo(url);
    }

    public void readScoreMetaInfoFromBytes(byte[] scoreBytes, String url) {
        logInfo(TAG, "readScoreMetaInfoFromBytes");
        NativeAPI.ReadScoreMetaInfoFromBytes(scoreBytes, url);
    }

    public void smartScrollLoadChords(String chords, boolean _isClear) {
        logInfo(TAG, "smartScrollLoadChords");
        NativeAPI.SmartScrollLoadChords(chords,_isClear);
    }

    public void smartScrollStart(String _dir, boolean _start) {
        logInfo(TAG, "smartScrollStart");
        NativeAPI.SmartScrollStart(_dir,_start);
    }

    public void smartScrollStop() {
        logInfo(TAG, "smartScrollStop");
        NativeAPI.SmartScrollStop();
    }

    public void smartScrollReset() {
        logInfo(TAG, "smartScrollReset");
        NativeAPI.SmartScrollReset();
    }

    public void smartScrollSetCurrentChord(int _chordNumber) {
        logInfo(TAG, "smartScrollSetCurrentChord");
        NativeAPI.SmartScrollSetCurrentChord(_chordNumber);
    }

    public void smartScrollSetTranspose(int _transposeValue) {
        logInfo(TAG, "smartScrollSetTranspose");
        NativeAPI.SmartScrollSetTranspose(_transposeValue);
    }

    public void smartScrollSetSensitivity(float _sensitivity) {
        logInfo(TAG, "smartScrollSetSensitivity");
        NativeAPI.SmartScrollSetSensitivity(_sensitivity);
    }

    public void smartScrollSetSoundcheckMode(boolean _isPracticeRecording,String _outputType) {
        logInfo(TAG, "smartScrollSetSoundcheckMode");
        NativeAPI.SmartScrollSetSoundcheckMode(_isPracticeRecording,_outputType);
    }

    public void onSmartScrollChordsChanged(int _currentChord, int _future3) {
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onSmartScrollChordsChanged(_currentChord, _future3);
            }
        });
    }
    public void onSmartScrollSoundcheckResult(boolean chordPlayed) {
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onSmartScrollSoundcheckResult(chordPlayed);
            }
        });
    }
    public void onSmartScrollMistake(int measureInt, int bitInt) {
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onSmartScrollMistake(measureInt,bitInt);
            }
        });
    }
    public void onSmartScrollRecordingDone(String pathToFile, int success) {
        mHandler.post(() -> {
            for (ExtasyCallback listener : listeners) {
                listener.onSmartScrollRecordingDone(pathToFile, success);
            }
        });
    }

    public void loadScore(String pathToLocal, String jsonString) {
        logInfo(TAG, "loadScore " + pathToLocal + "; params " + jsonString);
        // mScoreLoading is set first, so closeScore cancels rather than clears while this load is
        // in flight.
        mScoreLoading = true;
        //defaults: 0 = horizontal, 1 = vertical, 2 = page
        int _scrollMode = APP_CONTEXT == AppContext.MU ? 2 : 1;
        // The starting code comes from the current scrollMode field. The APP_CONTEXT default is
        // kept only when this switch matches no case.
        switch (scrollMode){
            case HORIZONTAL: _scrollMode = 0; break;
            case VERTICAL: _scrollMode = 1; break;
            case PAGE: _scrollMode = 2; break;
            default: break;
        }
        // The JSON keys track, scrollMode and practiceMode are mirrored into Java state. Any parse
        // failure, such as a null or malformed string or a wrong value type, is only logged. Keys
        // read before the failure keep their values: with track 2 and scrollMode given as text,
        // track 2 survives while scroll mode and practice mode stay unchanged.
        int _track = 0;
        //json
        try {
            JSONObject object = new JSONObject(jsonString);
            _track = object.has("track") ? object.getInt("track") : 0;
            _scrollMode = object.has("scrollMode") ? object.getInt("scrollMode") : _scrollMode;
            practiceMode = object.has("practiceMode") ? object.getBoolean("practiceMode") : practiceMode;
        } catch (Exception e) {
            logInfo(TAG, "loadScore : parse json error");
        }
        //set scrollMode
        switch (_scrollMode){
            // Codes 0, 1 and 2 map to HORIZONTAL, VERTICAL and PAGE, and any other code leaves
            // scrollMode as it was. For example, field PAGE with JSON scrollMode 0 ends as
            // HORIZONTAL. Only the Java field changes here; the engine receives the raw
            // jsonString.
            case 0: scrollMode = ScrollMode.HORIZONTAL; break;
            case 1: scrollMode = ScrollMode.VERTICAL; break;
            case 2: scrollMode = ScrollMode.PAGE; break;
        }
        //defaults
        trackIndex = _track;
        // A new score starts at measure 0 with loop setup off. trackIndex has just taken the JSON
        // track, or 0 when the key is absent.
        measureIndex = 0;
        loopSetupMode = false;
        //load score
        NativeAPI.LoadScore(pathToLocal, jsonString);
    }

    public void loadScoreFromBytes(byte[] scoreBytes, String url, String jsonString){
        logInfo(TAG, "loadScoreFromBytes " + url + "; params " + jsonString);
        // Follows the same parsing and state rules as loadScore, step for step. Only the final
        // native call differs: it takes the bytes and url instead of a path.
        mScoreLoading = true;
        //defaults: 0 = horizontal, 1 = vertical, 2 = page
        int _scrollMode = APP_CONTEXT == AppContext.MU ? 2 : 1;
        switch (scrollMode){
            case HORIZONTAL: _scrollMode = 0; break;
            case VERTICAL: _scrollMode = 1; break;
            case PAGE: _scrollMode = 2; break;
            default: break;
        }
        int _track = 0;
        //json
        try {
            JSONObject object = new JSONObject(jsonString);
            _track = object.has("track") ? object.getInt("track") : 0;
            _scrollMode = object.has("scrollMode") ? object.getInt("scrollMode") : _scrollMode;
            practiceMode = object.has("practiceMode") ? object.getBoolean("practiceMode") : practiceMode;
        } catch (Exception e) {
            logInfo(TAG, "loadScore : parse json error");
        }
        //set scrollMode
        switch (_scrollMode){
            case 0: scrollMode = ScrollMode.HORIZONTAL; break;
            case 1: scrollMode = ScrollMode.VERTICAL; break;
            case 2: scrollMode = ScrollMode.PAGE; break;
        }
        //defaults
        trackIndex = _track;
        measureIndex = 0;
        loopSetupMode = false;
        //load score
        NativeAPI.LoadScoreFromBytes(scoreBytes, url, jsonString);
    }

    public void setScoreHeadingInfo(boolean _isShowTuning, float _rating, int _votesCount, boolean[] isBold, String[] strings) {
        logInfo(TAG, "setScoreHeadingInfo " +
                "showTuning=" + _isShowTuning +
                " rating=" + _rating +
                " votes=" +_votesCount +
                " isBold" + Arrays.toString(isBold) +
                " strings=" + Arrays.toString(strings));
        NativeAPI.SetScoreHeadingInfo(_isShowTuning, _rating, _votesCount, isBold, strings);
    }

    /**
     * Asks the engine on every call; this state is not cached on the Java side.
     */
    public ScoreState getScoreState(){
        return NativeAPI.GetScoreState();
    }

    public void setPage(int page) {
        logInfo(TAG, "setPage " + page);
        NativeAPI.SelectPage(page);
    }

    public void setColorSchemeColors(String pathToFile) {
        NativeAPI.SetColorSchemeColors(pathToFile);
    }

    public void setColorScheme(ColorScheme colorScheme) {
        // The engine receives the enum constant's name, so renaming a ColorScheme constant changes
        // the string it sees.
        logInfo(TAG, "setColorScheme " + colorScheme.name());
        NativeAPI.SetColorScheme(colorScheme.name());
    }

    public void selectTrack(int trackIndex) {
        logInfo(TAG, "selectTrack " + trackIndex);
        // The track is cached before the engine call, so getTrackIndex reflects it immediately.
        this.trackIndex = trackIndex;
        NativeAPI.SelectTrack(trackIndex);
    }

    public void setTrackVisible(int trackIndex, boolean isVisible) {
        logInfo(TAG, "setTrackVisible trackIndex " + trackIndex + " isVisible " + isVisible);
        NativeAPI.SetTrackVisible(trackIndex, isVisible);
    }

    public void setCursorPosition(float x, float y) {
        logInfo(TAG, "setCursorPosition x " + x + " y " + y);
        NativeAPI.SetCursorPosition(x, y);
    }

    public void setNotationMode(Staves staves) {
        logInfo(TAG, "setNotationMode " + staves.name() + " " + staves.ordinal());
        // The engine receives the ordinal, so the order of the Staves constants is part of the
        // contract. The same holds for FitMode, ScrollMode and SoundFontSpecification below.
        NativeAPI.SetNotationMode(staves.ordinal());
    }

    public void setFitMode(FitMode fitMode) {
        logInfo(TAG, "setFitMode " + fitMode.name() + " " + fitMode.ordinal());
        this.fitMode = fitMode;
        NativeAPI.SetFitMode(fitMode.ordinal());
    }

    public void setScrollMode(ScrollMode scrollMode) {
        logInfo(TAG, "setScrollMode " + scrollMode.name() + " " + scrollMode.ordinal());
        // Also cached, so later loads start from this mode unless their JSON overrides it, and
        // Recenter checks it.
        this.scrollMode = scrollMode;
        NativeAPI.SetScrollMode(scrollMode.ordinal());
    }

    public void setScrollOffset(int x, int y) {
        NativeAPI.SetScrollOffset(x, y);
    }

    public void setPracticeMode(boolean _value) {
        logInfo(TAG, "setPracticeMode " + _value);
        // Only the cached flag changes; nothing reaches the engine. A load may overwrite it from
        // JSON, and clearScore resets it to false.
        practiceMode = _value;
    }

    public void setPageWidthScale(float scale) {
        logInfo(TAG, "setPageWidthScale " + scale);
        NativeAPI.SetPageWidthScale(scale);
    }

    public void playCurrentChord() {
        logInfo(TAG, "playCurrentChord");
        NativeAPI.PlayCurrentChord();
    }

    public void onPlayClick(boolean isFromStart, String json) {
        // Despite the on prefix, this is an outgoing command and posts nothing to listeners.
        // isPlaying changes only when onPlaybackStatusChanged is invoked.
        logInfo(TAG, "onPlayClick");
        NativeAPI.PlayClick(isFromStart, json);
    }

    public void onPauseClick() {
        logInfo(TAG, "onPauseClick");
        NativeAPI.PauseClick();
    }

    public void onStopClick() {
        logInfo(TAG, "onStopClick");
        NativeAPI.StopClick();
    }

    public void onRewindClick() {
        logInfo(TAG, "onRewindClick");
        NativeAPI.RewindClick();
    }

    public void setMetronomeEnabledFile(boolean _isEnabled, String pathToMetronomeFile) {
        logInfo(TAG, "setMetronomeEnabledFile " + _isEnabled + "; " + pathToMetronomeFile);
        NativeAPI.SetMetronomeEnabledFile(_isEnabled, pathToMetronomeFile);
    }

    public void setMetronomeEnabledBinary(boolean _isEnabled, byte[] metronomeBinaryData) {
        NativeAPI.SetMetronomeEnabledBinary(_isEnabled, metronomeBinaryData);
    }

    public void setMetronomeVolume(float _value) {
        logInfo(TAG, "setMetronomeVolume " + _value);
        NativeAPI.SetMetronomeVolume(_value);
    }

    public void setMetronomeMode(int metronomMode) {
        logInfo(TAG, "toggleMetronomUnstressedBeats " + metronomMode);
        NativeAPI.SetMetronomeMode(metronomMode);
    }

    public void setSoundFont(String pathToFile, SoundFontSpecification soundFontMode){
        logInfo(TAG, "setSoundFont " + pathToFile);
        NativeAPI.SetSoundFont(pathToFile, soundFontMode.ordinal());
    }

    public void tryLoadingAdditionalFonts() {
        logInfo(TAG, "tryLoadingAdditionalFonts");
        NativeAPI.TryLoadingAdditionalFonts();
    }

    public void setCurrentMeasure(int measure, boolean isRepositionCamera, boolean isRepositionPlayback) {
        logInfo(TAG, "setPlayingMeasure measure=" + measure + " isRepositionCamera=" + isRepositionCamera + " isRepositionPlayback=" + isRepositionPlayback);
        // measureIndex is cached before the engine call. setCurrentSecond and setCurrentPercent do
        // not touch it, so after them it changes only when onPlayingNotesInfo reports a measure.
        measureIndex = measure;
        NativeAPI.SetCurrentMeasure(measure, isRepositionCamera, isRepositionPlayback);
    }

    public void setCurrentSecond(float second, boolean isRepositionCamera, boolean isRepositionPlayback) {
        logInfo(TAG, "setPlaybackSecond second=" + second + " isRepositionCamera=" + isRepositionCamera + " isRepositionPlayback=" + isRepositionPlayback);
        NativeAPI.SetCurrentSecond(second, isRepositionCamera, isRepositionPlayback);
    }
    public void requestPlaybackSecond() {
        logInfo(TAG, "requestPlaybackSecond");
        NativeAPI.RequestPlaybackSecond();
    }

    public void setCurrentPercent(float percent, boolean isRepositionCamera, boolean isRepositionPlayback) {
        logInfo(TAG, "setPlaybackPercent " + percent + " isRepositionCamera=" + isRepositionCamera + " isRepositionPlayback=" + isRepositionPlayback);
        NativeAPI.SetCurrentPercent(percent, isRepositionCamera, isRepositionPlayback);
    }

    public void setGeneralVolume(float _value) {
        logInfo(TAG, "setGeneralVolume " + _value);
        NativeAPI.SetGeneralVolume(_value);
    }

    public void setGeneralBalance(float _value) {
        logInfo(TAG, "setGeneralBalance " + _value);
        NativeAPI.SetGeneralBalance(_value);
    }

    public void setGeneralPitch(int _value) {
        logInfo(TAG, "setGeneralPitch " + _value);
        NativeAPI.SetGeneralPitch(_value);
    }

    public void setGeneralMuted(boolean _isMuted) {
        logInfo(TAG, "setGeneralMuted " + _isMuted);
        NativeAPI.SetGeneralMuted(_isMuted);
    }

    public void setCountdownEnabled(boolean _isEnabled) {
        logInfo(TAG, "SetCountdownEnabled " + _isEnabled);
        NativeAPI.SetCountdownEnabled(_isEnabled);
    }

    public void setCountdownFactor(int _factorValue) {
        NativeAPI.SetCountdownFactor(_factorValue);
    }

    public void setPartVolume(int part, float value) {
        logInfo(TAG, "setPartVolume part=" + part + " volume=" + value);
        NativeAPI.SetPartVolume(part, value);
    }

    public void setPartBalance(int part, float value) {
        logInfo(TAG, "setPartBalance part=" + part + " balance=" + value);
        NativeAPI.SetPartBalance(part, value);
    }

    public void setPartPitch(int part, int value) {
        logInfo(TAG, "setPartPitch part=" + part + " pitch=" + value);
        NativeAPI.SetPartPitch(part, value);
    }

    public void setAudioTrackVolume(int track, float volume) {
        logInfo(TAG, "setAudioTrackVolume track=" + track + " volume=" + volume);
        NativeAPI.SetAudioTrackVolume(track, volume);
    }

    public void setAudioTrackBalance(int track, float balance) {
        logInfo(TAG, "setAudioTrackBalance track=" + track + " balance=" + balance);
        NativeAPI.SetAudioTrackBalance(track, balance);
    }

    public void setAudioTrackPitch(int track, int value) {
        logInfo(TAG, "setAudioTrackPitch track=" + track + " pitch=" + value);
        NativeAPI.SetAudioTrackPitch(track, value);
    }

    public void setAudioTrackMuted(int track, boolean isMuted) {
        logInfo(TAG, "setAudioTrackMuted track=" + track + " isMuted=" + isMuted);
        NativeAPI.SetAudioTrackMuted(track, isMuted);
    }

    public void setPlaybackSpeed(float speed){
        logInfo(TAG, "setPlaybackSpeed speed=" + speed);
        NativeAPI.SetPlaybackSpeed(speed);
    }

    public void setLoopEdge(float _x,float _y) {
        logInfo(TAG, "setLoopEdge x=" + _x + "; y=" + _y);
        NativeAPI.SetLoopEdge(_x, _y);
    }
    public void setLoopRegion(int firstMeasure,int lastMeasure) {
        logInfo(TAG, "setLoopRegion first measure=" + firstMeasure + "; last measure=" + lastMeasure);
        NativeAPI.SetLoopRegion(firstMeasure, lastMeasure);
    }
    public void setLoopRegionFromSec(double startSecond,double endSecond) {
        logInfo(TAG, "setLoopRegionFromSec start second=" + startSecond + "; end second=" + endSecond);
        NativeAPI.SetLoopRegionFromSec(startSecond, endSecond);
    }
    public void setLoopSetupMode(boolean _isEnabled) {
        logInfo(TAG, "setLoopSetupMode "+ _isEnabled);
        // Only forwards to the engine. The cached flag read by isInLoopSetupMode changes in
        // onLoopSetupMode, in the loads and in clearScore.
        NativeAPI.SetLoopSetupMode(_isEnabled);
    }

    public void setLoopEnabled(boolean _isEnabled) {
        NativeAPI.SetLoopEnabled(_isEnabled);
    }

    public void setLoopActive(boolean _isActive) {
        NativeAPI.SetLoopActive(_isActive);
    }

    public void setRangeSelectionEdge(float x, float y) {
        NativeAPI.SetRangeSelectionEdge(x, y);
    }
    public void setRangeSelectionRegion(int start, int end) {
        NativeAPI.SetRangeSelectionRegion(start, end);
    }
    public void setRangeSelectionFromSec(float startSecond, float endSecond) {
        NativeAPI.SetRangeSelectionRegionFromSec(startSecond, endSecond);
    }
    public void setRangeSelectionEnabled(boolean _isEnabled) {
        NativeAPI.SetRangeSelectionEnabled(_isEnabled);
    }
    public void setRangeSelectionActive(boolean _isActive) {
        NativeAPI.SetRangeSelectionActive(_isActive);
    }
    public void setLyricsEnabled(boolean isEnabled) {
        logInfo(TAG, "setLyricsEnabled enabled=" + isEnabled);
        NativeAPI.SetLyricsEnabled(isEnabled);
    }

    public void setPixelPageMargins(int leftMargin, int rightMargin, int topMargin, int bottomMargin){
        logInfo(TAG, "setPixelPageMargins left=" + leftMargin + " right=" + rightMargin + " top=" + topMargin + " bottom=" + bottomMargin);
        NativeAPI.SetPixelPageMargins(leftMargin, rightMargin, topMargin, bottomMargin);
    }

    public void SetStaffHeight(int pixels){
        logInfo(TAG, "SetStaffHeight height=" + pixels);
        NativeAPI.SetStaffHeight(pixels);
    }

    public void setTransposeValue(int _value){
        logInfo(TAG, "setTransposeValue transposeValue=" + _value);
        NativeAPI.SetTransposeValue(_value);
    }

    public void setMultiMeasureRestsEnabled(boolean _isEnabled){
        logInfo(TAG, "setMultiMeasureRestsEnabled");
        NativeAPI.SetMultiMeasureRestsEnabled(_isEnabled);
    }

    public void EventZoomStart(float focusPointX, float focusPointY) {
        logInfo(TAG, "EventZoomStart focusPointX=" + focusPointX + "; focusPointY=" + focusPointY);
        NativeAPI.EventZoomStart(focusPointX, focusPointY);
    }
    public void EventZoomEnd() {
        logInfo(TAG, "EventZoomEnd");
        NativeAPI.EventZoomEnd();
    }
    public void EventZoom(float pointX, float pointY, float delta){
        // For example, deltas of 0.2 and then 0.3 leave zoomCount at 0.5. A following delta of 0
        // sends -0.5, resets the sum, and then also sends the 0 step. The check is an exact float
        // comparison, so only a true zero triggers the undo.
        zoomCount += delta;
        // A zero step undoes the accumulated zoom
        if(delta == 0) {
            NativeAPI.EventZoom(pointX, pointY, -zoomCount);
            zoomCount = 0;
        }
        NativeAPI.EventZoom(pointX, pointY, delta);
    }
    public boolean EventPointerDown(float pointX, float pointY, int index) {
        logInfo(TAG, "EventPointerDown x=" + pointX + "; y=" + pointY + "; pointerIndex=" + index);
        return NativeAPI.EventPointerDown(pointX, pointY, index);
    }
    public boolean EventPointerMove(float pointX, float pointY, int index) {
        // Not logged, unlike pointer down and up. As with those, the engine's boolean result is
        // returned unchanged.
        return NativeAPI.EventPointerMove(pointX, pointY, index);
    }
    public boolean EventPointerUp(float pointX, float pointY, int index) {
        logInfo(TAG, "EventPointerUp x=" + pointX + "; y=" + pointY + "; pointerIndex=" + index);
        return NativeAPI.EventPointerUp(pointX, pointY, index);
    }

    public void switchOnBackingTracks(boolean _flag){
        logInfo(TAG, "switchOnBackingTracks enabled=" + _flag);
        NativeAPI.SwitchOnBackingTracks(_flag);
    }
    public void setBackingTrack(int index, String pathToOommFile){
        logInfo(TAG, "setBackingTrack trackIndex=" + index + " pathToFile=" + pathToOommFile);
        NativeAPI.SetBackingTrack(index, pathToOommFile);
    }

    public void Recenter(){
        // Recentering applies only in horizontal scroll mode; in other modes the call returns
        // before logging.
        if(scrollMode != ScrollMode.HORIZONTAL) { return; }
        logInfo(TAG, "Recenter");
        NativeAPI.Recenter();
    }

    public void SetBouncingSides(boolean isLeft, boolean isRight, boolean isTop, boolean isBottom){
        logInfo(TAG, "SetBouncingSides isLeft " + isLeft + " isRight " + isRight + " isTop " + isTop + " isBottom " + isBottom);
        NativeAPI.SetBouncingSides(isLeft, isRight, isTop, isBottom);
    }

    public void setAutoscrollEnabled(boolean horizontal, boolean vertical){
        logInfo(TAG, "setAutoscrollEnabled, FLIP PAGE: " + horizontal + " SCROLL PAGE: " + vertical );
        NativeAPI.SetAutoscrollEnabled(horizontal, vertical);

    }

    public void exportPdf(String _pathToFile, String json) {
        logInfo(TAG, "exportPdf filePath: " + _pathToFile + " jsonParams " + json);
        NativeAPI.ExportPdf(_pathToFile, json);
    }

    public void decodeFile(byte[] encryptedScore, String outPath) {
        NativeAPI.DecodeFile(encryptedScore, outPath);
    }

    public void print(String json) {
        logInfo(TAG, "print jsonParams " + json);
        NativeAPI.Print(json);
    }

    public void printMaeResults(String json) {
        NativeAPI.PrintMaeResults(json);
    }

    public void exportToJson() {
        NativeAPI.ExportToJson();
    }

    public void calibrateMae() {
        NativeAPI.CalibrateMae();
    }

    public void setMaeLatency(float value) {
        NativeAPI.SetMaeLatency(value);
    }

    public void setMaeOnsetTolerance(float value) {
        NativeAPI.SetMaeOnsetTolerance(value);
    }

    public void setMaeAnalysisMode(int mode) {
        NativeAPI.SetMaeAnalysisMode(mode);
    }

    public void setMaeVoiceIds(String voiceIds) {
        NativeAPI.SetMaeVoiceIds(voiceIds);
    }

    public void setMaeHandleRepeats(boolean handleRepeats) {
        NativeAPI.SetMaeHandleRepeats(handleRepeats);
    }

    public void displayFirstMaeMistake() {
        NativeAPI.DisplayFirstMaeMistake();
    }

    public void hideMaeMistakes() {
        NativeAPI.HideMaeMistakes();
    }

    public void loadMaeSession(String sessionFilePath) {
        NativeAPI.LoadMaeSession(sessionFilePath);
    }
    public void movePlaybackPositionToNextBit() {
        NativeAPI.MovePlaybackPositionToNextBit();
    }
    public void movePlaybackPositionToPrevBit() {
        NativeAPI.MovePlaybackPositionToPrevBit();
    }
    public void movePlaybackPositionToNextMeasure() {
        NativeAPI.MovePlaybackPositionToNextMeasure();
    }
    public void movePlaybackPositionToPrevMeasure() {
        NativeAPI.MovePlaybackPositionToPrevMeasure();
    }

    public void toggleDrawingCursor(boolean isEnabled) {
        NativeAPI.ToggleDrawingCursor(isEnabled);
    }
//================================GetFields===================================================
    public static ExtasyController getInstance() {
        // Returns null before loadXtz, after unloadXtz and after a failed memory check, so callers
        // must handle null.
        return sInstance;
    }
    public FitMode getFitMode() {
        // Changes only through setFitMode; loads and clearScore leave it alone.
        return fitMode;
    }
    public int getMeasureIndex() {
        // This cached value is updated by setCurrentMeasure and onPlayingNotesInfo and reset to 0
        // by loads, clearScore and shutdown. It is not read from the engine.
        return measureIndex;
    }
    public int getPlaybackStatus() {
        return playbackStatus;
    }
    public boolean getPracticeMode() {
        return practiceMode;
    }
    public ScrollMode getScrollMode() {
        // Set by setScrollMode and by the loads; clearScore does not reset it.
        return scrollMode;
    }
    public int getTrackIndex() {
        // Set by selectTrack and by the JSON track of a load, and reset to 0 by clearScore and
        // shutdown.
        return trackIndex;
    }
    public boolean isActive() {
        return mIsActive;
    }
    public boolean isInLoopSetupMode() {
        return loopSetupMode;
    }
    public boolean isScoreLoading() {
        return mScoreLoading;
    }

    public void setLogCallback(LogCallback callback) {
        // Replaces the callback set by loadXtz. Null silences both logInfo and logError.
        mLogCallback = callback;
    }
}
