// Stand-in for React Native's ReactInstanceManager: one React instance. It makes one
// ReactApplicationContext, every package's native modules (registered by getName, as JS looks them
// up) and view managers (held by the "UIManager" module), calls initialize on each module, and
// passes the host activity's resume, pause, destroy, results and new intents on to
// the context. No JS engine runs: the bundle it was made with is only kept, and the JS side is the
// context's JSRecorder.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.JSRecorder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    @Nullable
    private final String mJSBundleFile;
    @Nullable
    private final String mBundleAssetName;
    private final String mJSMainModuleName;
    private final boolean mUseDeveloperSupport;

    @Nullable
    private volatile ReactApplicationContext mCurrentReactContext;
    @Nullable
    private Activity mCurrentActivity;
    private LifecycleState mLifecycleState = LifecycleState.BEFORE_CREATE;
    private int mNextRootTag = 1;
    private boolean mDestroyed;

    ReactInstanceManager(Application application, List<ReactPackage> packages, @Nullable String jsBundleFile,
                         @Nullable String bundleAssetName, String jsMainModuleName, boolean useDeveloperSupport) {
        mApplication = application;
        mPackages = new ArrayList<>(packages);
        mJSBundleFile = jsBundleFile;
        mBundleAssetName = bundleAssetName;
        mJSMainModuleName = jsMainModuleName;
        mUseDeveloperSupport = useDeveloperSupport;
    }

    /** The bundle file the host gave (getJSBundleFile) when this instance was made, or null. */
    @Nullable
    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    /** The bundle asset used when there is no bundle file. */
    @Nullable
    public String getBundleAssetName() {
        return mBundleAssetName;
    }

    public String getJSMainModuleName() {
        return mJSMainModuleName;
    }

    public boolean getUseDeveloperSupport() {
        return mUseDeveloperSupport;
    }

    public List<ReactPackage> getPackages() {
        return Collections.unmodifiableList(mPackages);
    }

    /** Makes the React context unless it is there (here at once, on the calling thread). */
    public synchronized void createReactContextInBackground() {
        if (mDestroyed) {
            throw new IllegalStateException("The React instance was destroyed");
        }
        // A repeat call is a no-op here, unlike React Native, which asserts that
        // createReactContextInBackground is called only for the first context.
        if (mCurrentReactContext == null) {
            mCurrentReactContext = createReactContext();
            if (mLifecycleState == LifecycleState.RESUMED) {
                mCurrentReactContext.onHostResume(mCurrentActivity);
            }
        }
    }

    private ReactApplicationContext createReactContext() {
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.registerNativeModule(module);
            }
        }
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        reactContext.registerNativeModule(new UIManagerModule(reactContext, viewManagers));
        for (NativeModule module : reactContext.getNativeModules()) {
            module.initialize();
        }
        return reactContext;
    }

    /** The React context, or null before it is made and after destroy. */
    @Nullable
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /**
     * Runs the JS app's component appKey in a new root view: makes the context if needed and
     * records the run in the JS side. Returns the root view's tag (1, 11, 21 ...).
     */
    public synchronized int runApplication(String appKey) {
        createReactContextInBackground();
        int rootTag = mNextRootTag;
        mNextRootTag += 10;
        mCurrentReactContext.getJSRecorder().record(JSRecorder.Kind.RUN_APPLICATION, appKey, rootTag, null);
        return rootTag;
    }

    /** Names of every native module, in registration order (empty before the context is made). */
    public List<String> getModuleNames() {
        List<String> names = new ArrayList<>();
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            for (NativeModule module : reactContext.getNativeModules()) {
                names.add(module.getName());
            }
        }
        return names;
    }

    /** The native module JS knows by this name, or null. */
    @Nullable
    public NativeModule getNativeModule(String name) {
        ReactContext reactContext = mCurrentReactContext;
        return reactContext == null ? null : reactContext.getNativeModule(name);
    }

    /** Names of every view manager, in registration order (empty before the context is made). */
    public List<String> getViewManagerNames() {
        UIManagerModule uiManager = getUIManager();
        return uiManager == null ? new ArrayList<String>() : uiManager.getViewManagerNames();
    }

    /** The view manager JS knows by this name, or null. */
    @Nullable
    public ViewManager getViewManager(String name) {
        UIManagerModule uiManager = getUIManager();
        return uiManager == null ? null : uiManager.getViewManager(name);
    }

    @Nullable
    private UIManagerModule getUIManager() {
        ReactContext reactContext = mCurrentReactContext;
        return reactContext == null ? null : reactContext.getNativeModule(UIManagerModule.class);
    }

    public synchronized void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public synchronized void onHostPause(Activity activity) {
        // A pause from another activity is ignored here, unlike React Native, which asserts that
        // the paused activity is the current one.
        if (activity != mCurrentActivity || mLifecycleState != LifecycleState.RESUMED) {
            return;
        }
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public synchronized void onHostDestroy(Activity activity) {
        if (activity != mCurrentActivity) {
            return;
        }
        moveToBeforeCreate();
        mCurrentActivity = null;
    }

    private void moveToBeforeCreate() {
        if (mCurrentReactContext != null) {
            if (mLifecycleState == LifecycleState.RESUMED) {
                mCurrentReactContext.onHostPause();
            }
            if (mLifecycleState != LifecycleState.BEFORE_CREATE) {
                mCurrentReactContext.onHostDestroy();
            }
        }
        mLifecycleState = LifecycleState.BEFORE_CREATE;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            // Only the context's listeners hear of the intent here, unlike React Native, which
            // also emits a VIEW intent's Uri to JS through DeviceEventManagerModule.
            reactContext.onNewIntent(mCurrentActivity, intent);
        }
    }

    /** Ends the instance: the host is told destroyed, then every module (and view manager) invalidated. */
    public synchronized void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        moveToBeforeCreate();
        ReactApplicationContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            for (NativeModule module : reactContext.getNativeModules()) {
                module.invalidate();
            }
            reactContext.destroy();
        }
        mCurrentReactContext = null;
        mCurrentActivity = null;
    }
}
