// Stand-in for react-native-inappbrowser-reborn's ReactPackage (an in-app browser): its JS side is not here, so it brings no
// native modules and no view managers.
package com.proyecto26.inappbrowser;

import com.facebook.react.ReactPackage;

public class RNInAppBrowserPackage implements ReactPackage {
}
