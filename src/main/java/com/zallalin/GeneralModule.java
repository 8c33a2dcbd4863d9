/*
 * Native module "GeneralModule" gives JavaScript small device actions: switching keep-screen-on,
 * reading a stored user id, opening an app details settings screen and launching a document
 * picker. MainActivity passes the picker's result to getPathFromUri. That method turns the chosen
 * uri into a file path, either directly or by copying the content into the cache dir.
 */
package com.zallalin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.WindowManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GeneralModule extends ReactContextBaseJavaModule {

  private static final String E_LAYOUT_ERROR = "E_LAYOUT_ERROR";
  private static final String REACT_CLASS = "GeneralModule";

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  GeneralModule(ReactApplicationContext context) {
    super(context);
  }

  @ReactMethod
  public void keepAwake(boolean keep) {
    // Window flags belong to the activity's window, so the change is posted to the UI thread. With
    // no current activity the call does nothing.
    UiThreadUtil.runOnUiThread(() -> {
      if (keep) {
        if (getCurrentActivity() != null) {
          getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
      } else {
        if (getCurrentActivity() != null) {
          getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
      }
    });
  }

  @ReactMethod
  public void getGoogleUserId(Promise promise) {
    SharedPreferences pref = this.getReactApplicationContext().getSharedPreferences("UGLicense", Context.MODE_PRIVATE);

    // Resolves with googleUserId set to null when nothing was stored under this key.
    String userId = pref.getString("GOOGLE_USER_ID_EVENT_LOG", null);

    WritableMap resultMap = Arguments.createMap();
    resultMap.putString("googleUserId", userId);
    try {
      promise.resolve(resultMap);
    } catch (IllegalViewOperationException e) {
      promise.reject(E_LAYOUT_ERROR, e);
    }
  }

  @ReactMethod
  public void openPermisssionStorageSettings() {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // Opens the settings page for the fixed package name given here.
    intent.setData(Uri.fromParts("package", "com.musescore.playerlite", null));
    if (getCurrentActivity() != null)
      getCurrentActivity().startActivity(intent);
  }

  @ReactMethod
  public void openFileManager(String documentPath) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setDataAndType(Uri.parse(documentPath), "*/*");
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    // Request code 42 is what MainActivity.onActivityResult matches to emit the chosen file's path
    // back to JavaScript.
    if (getCurrentActivity() != null)
      getCurrentActivity().startActivityForResult(intent,42, null);
  }

  /**
   * Returns a path usable as a file, or null when the content cannot be copied.
   */
  public static String getPathFromUri(Context context, Uri uri) {
    String filePath = new File(uri.getPath()).getPath();

    // Example: the uri path "/storage/scores/a.mscz" is returned unchanged.
    // "/document/primary:a.mscz" contains a colon, so it is copied through getPathFromStream.
    if (!filePath.contains(":") && filePath.endsWith(".mscz")) {
      return filePath;
    }

    return getPathFromStream(context, uri);
  }

  // Copies the content behind the uri into the cache dir and returns the copy's path.
  private static String getPathFromStream(Context context, Uri uri) {
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, null, null, null, null);
      if (cursor == null) {
        return null;
      }

      cursor.moveToFirst();
      int filenameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
      // getName keeps only the last path segment of the display name. A null name throws
      // NullPointerException, which is caught below and gives null.
      String filename = new File(cursor.getString(filenameIndex)).getName();

      String path = null;
      try {
        // A file of the same name already in the cache dir is overwritten.
        File cacheFile = new File(context.getCacheDir(), filename);
        // Canonical paths resolve dot segments and links, so the copy happens only when the target
        // sits directly inside the cache dir.
        if (!isDirectChild(context.getCacheDir(), cacheFile)) {
          return null;
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(cacheFile);

        byte[] buf = new byte[8192];
        // Both streams are closed when the copy ends, whether it succeeds or fails.
        try (in; out) {
          int length;
          while ((length = in.read(buf)) != -1) {
            out.write(buf, 0, length);
          }
          out.flush();
          path = cacheFile.getAbsolutePath();
        } catch (IOException e) {
          e.printStackTrace();
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      // Stays null when opening or copying failed.
      return path;
    } catch (NullPointerException e) {
      e.printStackTrace();
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Returns false when either canonical path cannot be computed.
   */
  private static boolean isDirectChild(File dir, File file) {
    try {
      File parent = file.getCanonicalFile().getParentFile();
      return parent != null && parent.equals(dir.getCanonicalFile());
    } catch (IOException e) {
      return false;
    }
  }

}
