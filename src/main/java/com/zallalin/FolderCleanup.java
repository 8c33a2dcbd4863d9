/*
 * Deletes the files under a folder only the first time it is asked with a given preference key. It
 * then records that key as true in the "AppPreferences" store, so later calls with the same key do
 * nothing.
 */
package com.zallalin;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class FolderCleanup {

    private static final String PREFS_NAME = "AppPreferences";

    // Delete the folder contents once; a flag in shared preferences marks it as done.
    public static void checkAndClearFolder(Context context, String folderPath, String prefsKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean isCleared = prefs.getBoolean(prefsKey, false);

        if (!isCleared) {
            File folder = new File(folderPath);
            deleteFolderContents(folder);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(prefsKey, true);
            // The flag is set even when the folder is missing or some deletes fail, so the
            // deletion is never retried; apply writes asynchronously.
            editor.apply();
        }
    }

    // Delete all folder contents.
    private static void deleteFolderContents(File folder) {
        // Only files are deleted: subdirectories are emptied recursively but kept, and a missing
        // path or a plain file does nothing.
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteFolderContents(file);
                    } else {
                        file.delete();
                    }
                }
            }
        }
    }
}
