/*
 * Application object that creates the React Native host, its package list and the static state the
 * native modules share. onCreate starts performance timers, loads the ExtasyController, clears the
 * fonts folder once, builds the host and routes logging to Crashlytics. The host's JS bundle comes
 * from variationPath when switchToBundleAtPath has set it. Otherwise it comes from HotUpdater, or
 * from the bundled asset when that gives none. Switching bundles goes through the registered
 * OnSwitchBundleListener. MainActivity implements it by clearing the host and recreating itself.
 */
package com.zallalin;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import cl.json.RNSharePackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.appsflyer.reactnative.RNAppsFlyerPackage;
import com.dieam.reactnativepushnotification.ReactNativePushNotificationPackage;
import com.dooboolab.rniap.RNIapPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.amarcruz.rntextsize.RNTextSizePackage;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.horcrux.svg.SvgPackage;
import com.hotupdater.HotUpdater;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.proyecto26.inappbrowser.RNInAppBrowserPackage;
import com.reactnativecommunity.clipboard.ClipboardPackage;
import com.reactnativecommunity.picker.RNCPickerPackage;
import com.reactnativemmkv.MmkvPackage;
import com.rnziparchive.RNZipArchivePackage;
import com.support.CustomerSupportModule;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.raldara.extasyengine.callback.LogCallback;
import com.raldara.extasyengine.controller.ExtasyController;
import com.talvinex.react.modules.XtzReactPackage;
import com.zoontek.rnpermissions.RNPermissionsPackage;

import java.util.List;

import org.wonday.orientation.OrientationPackage;

public class MainApplication extends MultiDexApplication implements ReactApplication, LogCallback {
      private static MainApplication application;
      /**
       * MainPackage writes this each time native modules are created, and MainActivity reads it to
       * emit events.
       */
      public static Context mReactContext;
      private static Context mContext;
      private ReactNativeHost mReactNativeHost;
      private ExtasyController controller;
      private OnSwitchBundleListener listener;
      /**
       * Null until switchToBundleAtPath is called; it then stays set for every later React
       * instance in this process.
       */
      private String variationPath = null;

      /**
       * With no listener registered, the path is only stored and takes effect the next time the
       * host builds an instance.
       */
      public void switchToBundleAtPath(String path) {
            variationPath = path;

            if (listener != null) {
                  listener.switchBundle();
            }
      }

      @SuppressWarnings("UnnecessaryLocalVariable")
      private List<ReactPackage> getRNPackages() {
            List<ReactPackage> packages = new PackageList(this).getPackages();
            packages.add(new MainPackage());
            packages.add(new SafeAreaContextPackage());
            packages.add(new RNAppsFlyerPackage());
            packages.add(new MmkvPackage());
            packages.add(new RNInAppBrowserPackage());
            packages.add(new RNSharePackage());
            packages.add(new ClipboardPackage());
            packages.add(new ReactNativePushNotificationPackage());
            packages.add(new RNIapPackage());
            packages.add(new RNDeviceInfo());
            packages.add(new RNTextSizePackage());
            packages.add(new LinearGradientPackage());
            packages.add(new OrientationPackage());
            packages.add(new RNZipArchivePackage());
            packages.add(new XtzReactPackage());
            packages.add(new SvgPackage());
            packages.add(new RNCPickerPackage());
            packages.add(new RNPermissionsPackage());
            packages.add(new LottiePackage());

            return packages;
      }

      @Override
      public void onCreate() {
            super.onCreate();
            // Native libraries must be loadable before any React code runs.
            SoLoader.init(this, false);

            application = this;
            // Set before setAppSize, which reads it, and before anything calls getAppContext.
            MainApplication.mContext = getApplicationContext();

            PerformanceModule.start("APP_START");
            PerformanceModule.start("FINISH_PREPARE_REACT");
            PerformanceModule.setAppSize(mContext);

            // The controller is assigned only when loadXtz succeeds; otherwise it stays null.
            if (ExtasyController.loadXtz(getApplicationContext(), this)) {
                  controller = ExtasyController.getInstance();
                  controller.startup(null);
            }

            // Delete the fonts folder contents once after the xtz downgrade.
            FolderCleanup.checkAndClearFolder(
                    getApplicationContext(),
                    getApplicationContext().getFilesDir().getAbsolutePath() + "/fonts",
                    "xtz_fonts_folder_cleared_after_xtz_downgrade_3");

            // The host must exist before getReactNativeHost is used on the next line.
            createReactNativeHost();
            initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
            registerActivityLifecycleCallbacks(new FixInterstitialsByActivityCallbacks(this));
            CustomerSupportModule.initializeIntercom(this);
            initCrashlytics();
      }

      @Override
      public void log(String message) {
            // Messages arriving through LogCallback go both to Crashlytics and to logcat under the
            // tag "XTZ".
            FirebaseCrashlytics.getInstance().log(message);
            Log.i("XTZ", message);
      }

      private void initCrashlytics() {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // Log messages from the XTZ React package also go to Crashlytics.
            XtzReactPackage.setLogger(crashlytics::log);
      }

      @Override
      public void onTerminate() {
            listener = null;
            super.onTerminate();
      }

      public void createReactNativeHost() {
            // Replaces any existing host; the React instance itself is created later, when it is
            // first requested.
            this.mReactNativeHost = new ReactNativeHost(this) {
                  @Override
                  protected List<ReactPackage> getPackages() {
                        return MainApplication.this.getRNPackages();
                  }

                  @Override
                  protected String getJSBundleFile() {
                        // A bundle chosen through switchToBundleAtPath wins over the downloaded one.
                        if (variationPath != null) {
                              return variationPath;
                        }
                        // When this returns null, React Native loads the asset named by
                        // getBundleAssetName.
                        return HotUpdater.Companion.getJSBundleFile(getApplication().getApplicationContext());
                  }

                  @Override
                  protected String getBundleAssetName() {
                        return "index.android.bundle";
                  }

                  @Override
                  protected String getJSMainModuleName() {
                        return "index";
                  }

                  @Override
                  public boolean getUseDeveloperSupport() {
                        // No development server is used, so the bundle always comes from a file or
                        // the asset.
                        return false;
                  }
            };
      }

      public static Context getAppContext() {
            return MainApplication.mContext;
      }

      public static MainApplication getApplication() {
            return application;
      }


      private static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
      }

      public interface OnSwitchBundleListener {
            void switchBundle();
      }

      public String getFileProviderAuthority() {
            return "com.musescore.playerlite.provider";
      }

      @Override
      public ReactNativeHost getReactNativeHost() {
            return mReactNativeHost;
      }

      /**
       * Only one listener is kept; a new one replaces the old.
       */
      public void setListener(OnSwitchBundleListener listener) {
            this.listener = listener;
      }
}
