// Stand-in for react-native-iap's ReactPackage (in-app purchases): its JS side is not here, so it brings no
// native modules and no view managers.
package com.dooboolab.rniap;

import com.facebook.react.ReactPackage;

/**
 * The library's package, unlike this one, provides a native module.
 */
public class RNIapPackage implements ReactPackage {
}
