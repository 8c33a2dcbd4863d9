// Stand-in for the hot-updater library (over-the-air JS bundle updates): nothing is downloaded
// here; getJSBundleFile gives the path of a bundle already put in the app's files dir, at
// files/bundle-store/index.android.bundle, or null when there is none there.
package com.hotupdater;

import android.content.Context;

import java.io.File;

import javax.annotation.Nullable;

public class HotUpdater {
    /** The Java face of the Kotlin companion object. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public String getJSBundleFile(Context context) {
            File bundle = new File(new File(context.getFilesDir(), "bundle-store"), "index.android.bundle");
            return bundle.isFile() ? bundle.getAbsolutePath() : null;
        }
    }
}
