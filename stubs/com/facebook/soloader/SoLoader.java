// Stand-in for SoLoader (Facebook's native library loader): the stand-in React Native has no native
// libraries, so there is nothing to load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    /**
     * Both arguments are ignored; SoLoader's own init sets up native library loading.
     */
    public static void init(Context context, boolean nativeExopackage) {
    }
}
