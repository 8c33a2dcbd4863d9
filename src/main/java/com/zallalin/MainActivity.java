/*
 * Hosts the React Native root component "ZallaLin" and forwards native events to it. On creation
 * it registers itself as the application's bundle-switch listener, runs a one-time license check
 * and installs the Firebase App Check Play Integrity provider. Document picker results from
 * GeneralModule.openFileManager arrive in onActivityResult. GeneralModule.getPathFromUri turns
 * them into a path, which is emitted to JavaScript through the React context that MainPackage
 * stored on MainApplication. Key-up events are passed on to KeyEventModule.
 */
package com.zallalin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.github.kevinejohn.keyevent.KeyEventModule;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.licensing.LicenseCheckerCallback;
import com.licensing.security.UGLicenseChecker;

public class MainActivity extends ReactActivity implements MainApplication.OnSwitchBundleListener {
      /**
       * Preference key in the "UGLicense" store; when it is absent the license still needs
       * checking.
       */
      public static final String NEED_TO_CHECK = "NEED_TO_CHECK";

      private SharedPreferences preferences;
      private UGLicenseChecker checker;

      @Override
      protected String getMainComponentName() {
            return "ZallaLin";
      }

      @Override
      protected ReactActivityDelegate createReactActivityDelegate() {
            return new DefaultReactActivityDelegate(this, getMainComponentName(),
                    DefaultNewArchitectureEntryPoint.getFabricEnabled());
      }

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            // Saved instance state is not handed to the base class, so previously saved state is
            // not restored.
            super.onCreate(null);
            // Lets MainApplication.switchToBundleAtPath reach switchBundle on this activity.
            MainApplication.getApplication().setListener(this);

            Context context = getApplicationContext();
            preferences = context.getSharedPreferences("UGLicense", Context.MODE_PRIVATE);

            if (preferences.getBoolean(NEED_TO_CHECK, true)) {
                  checkLicense();
            }

            FirebaseApp.initializeApp(this);
            FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
            firebaseAppCheck.installAppCheckProviderFactory(
                    PlayIntegrityAppCheckProviderFactory.getInstance());
      }

      @Override
      protected void onDestroy() {
            super.onDestroy();
      }

      @Override
      public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // Replaces the stored intent so later getIntent calls return the newest one.
            setIntent(intent);
      }

      @Override
      public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // Broadcasts the new configuration under the action "onConfigurationChanged" for any
            // registered receiver.
            Intent intent = new Intent("onConfigurationChanged");
            intent.putExtra("newConfig", newConfig);
            this.sendBroadcast(intent);
      }

      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 42) {
                  // Any other result, including a cancelled pick, still emits the event with a
                  // null path, so JavaScript always gets an answer.
                  if (resultCode == Activity.RESULT_OK && data != null) {
                        sendPathFromIntentData(data);
                  } else sendFilePath(null);
            }

            super.onActivityResult(requestCode, resultCode, data);
      }

      @Override
      public void switchBundle() {
            runOnUiThread(() -> {
                  // Clearing the host drops the current React instance. The recreated activity
                  // then builds a new one, which reads the bundle path again.
                  getReactNativeHost().clear();
                  recreate();
            });
      }

      private void sendPathFromIntentData(Intent data) {
            Uri fileUri = data.getData();
            sendFilePath(GeneralModule.getPathFromUri(this, fileUri));
      }

      private void sendFilePath (String path) {
            WritableMap params = Arguments.createMap();
            params.putString("filePath", path);

            // MainPackage sets this when modules are created. Before that it is null, and the
            // event is dropped.
            ReactApplicationContext context = (ReactApplicationContext) MainApplication.mReactContext;

            if (context != null) {
                  context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                          .emit("EventSendFilePathFromFileManager", params);
            }
      }

      @Override
      public boolean onKeyUp(int keyCode, KeyEvent event) {
            final KeyEventModule instance = KeyEventModule.getInstance();
            if(instance != null) {
                  instance.onKeyUpEvent(keyCode, event);
            }

            super.onKeyUp(keyCode, event);

            // Always reports the key as handled, whatever the base class returned.
            return true;
      }

      /**
       * Linear scan; an empty array gives false.
       */
      public static boolean contains(final int[] arr, final int key) {
            for (int i : arr) {
                  if (i == key) {
                        return true;
                  }
            }
            return false;
      }

      private void checkLicense() {
            // The flag is cleared before the check starts, so the check runs at most once even if
            // it never completes.
            preferences.edit().putBoolean(NEED_TO_CHECK, false).apply();

            checker = new UGLicenseChecker(getApplicationContext());
            // All three callback outcomes are ignored.
            checker.checkLicense(new LicenseCheckerCallback() {
                  @Override
                  public void allow() {}

                  @Override
                  public void dontAllow() {}

                  @Override
                  public void applicationError(ApplicationErrorCode errorCode) {}
            });
      }
}
