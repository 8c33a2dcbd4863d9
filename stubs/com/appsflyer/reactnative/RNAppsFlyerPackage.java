// Stand-in for react-native-appsflyer's ReactPackage (install attribution): its JS side is not here, so it brings no
// native modules and no view managers.
package com.appsflyer.reactnative;

import com.facebook.react.ReactPackage;

/**
 * The library's package, unlike this one, provides a native module.
 */
public class RNAppsFlyerPackage implements ReactPackage {
}
