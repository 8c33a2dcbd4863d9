// Stand-in for react-native-mmkv's ReactPackage (a key-value store): its JS side is not here, so it brings no
// native modules and no view managers.
package com.reactnativemmkv;

import com.facebook.react.ReactPackage;

public class MmkvPackage implements ReactPackage {
}
