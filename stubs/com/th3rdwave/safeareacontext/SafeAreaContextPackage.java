// Stand-in for react-native-safe-area-context's ReactPackage (safe-area insets): its JS side is not here, so it brings no
// native modules and no view managers.
package com.th3rdwave.safeareacontext;

import com.facebook.react.ReactPackage;

public class SafeAreaContextPackage implements ReactPackage {
}
