/*
 * Copies the app's bundled "RNAssets" asset tree onto the file system for JS.
 * copyResourcesFromAssets starts copyAssetFolder at that root. copyAssetFolder recurses into
 * subfolders and hands each file to copyAsset, which streams it through copyFile. Results are
 * ANDed, so one failure makes the whole call report false while the other files are still copied.
 */
package com.zallalin;

import android.content.res.AssetManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SwitchModule extends ReactContextBaseJavaModule {
  /**
   * The name JS uses for this module.
   */
  private static final String REACT_CLASS = "Switch";

  SwitchModule(ReactApplicationContext context) {
    super(context);
  }

  @ReactMethod
  public void copyResourcesFromAssets(String outputFolder, Promise promise) {
    // Copies the whole "RNAssets" asset tree into outputFolder, then resolves "OK" once every file
    // has copied, or rejects when any file or subfolder failed.
    if (copyAssetFolder(getReactApplicationContext().getAssets(), "RNAssets", outputFolder)) {
      promise.resolve("OK");
    } else {
      promise.reject("E_COPY_FAILED", "Could not copy the assets to " + outputFolder);
    }
  }

  /**
   * An entry whose name contains a dot is taken as a file and any other entry as a folder, so a
   * file without an extension is handled as a folder.
   */
  private static boolean copyAssetFolder(AssetManager assetManager, String fromAssetPath, String toPath) {
    try {
      String[] files = assetManager.list(fromAssetPath);
      // Creates missing parent folders too; its result is not checked, and a failure shows up
      // later when copyAsset cannot open the file.
      new File(toPath).mkdirs();
      boolean res = true;
      // The &= keeps looping after a failure, so one bad entry does not stop the rest.
      for (String file : files)
        if (file.contains("."))
          res &= copyAsset(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
        else 
          res &= copyAssetFolder(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
      return res;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  private static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = assetManager.open(fromAssetPath);
      new File(toPath).createNewFile();
      // Opening the stream truncates any existing file, so an earlier copy is replaced.
      out = new FileOutputStream(toPath);
      copyFile(in, out);
      in.close();
      out.flush();
      out.close();
      return true;
    } catch(Exception e) {
      e.printStackTrace();
      // On failure both streams are closed here, since the success path's close calls were
      // skipped.
      try {
        if (in != null) in.close();
        if (out != null) out.close();
      } catch (IOException closeError) {
        closeError.printStackTrace();
      }
      return false;
    }
  }

  private static void copyFile(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[1024];
    int read;
    while((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
    }
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
