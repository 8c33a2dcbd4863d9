// Stand-in for react-native-linear-gradient's ReactPackage (a gradient view): its JS side is not here, so it brings no
// native modules and no view managers.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

/**
 * The library's package, unlike this one, provides a gradient view manager.
 */
public class LinearGradientPackage implements ReactPackage {
}
