// Stand-in for react-native-text-size's ReactPackage (text measuring): its JS side is not here, so it brings no
// native modules and no view managers.
package com.github.amarcruz.rntextsize;

import com.facebook.react.ReactPackage;

public class RNTextSizePackage implements ReactPackage {
}
