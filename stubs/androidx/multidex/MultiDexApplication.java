// Stand-in for androidx.multidex's MultiDexApplication (an AAR, not on this class path): on the JVM
// there is no dex limit to work around, so it is a plain android.app.Application.
package androidx.multidex;

import android.app.Application;

/**
 * Empty, unlike androidx, whose attachBaseContext calls MultiDex.install.
 */
public class MultiDexApplication extends Application {
}
