// Stand-in for lottie-react-native's ReactPackage (an animation view): its JS side is not here, so it brings no
// native modules and no view managers.
package com.airbnb.android.react.lottie;

import com.facebook.react.ReactPackage;

/**
 * The library's package, unlike this one, provides an animation view manager.
 */
public class LottiePackage implements ReactPackage {
}
