// Stand-in for react-native-device-info's ReactPackage (device facts): its JS side is not here, so it brings no
// native modules and no view managers.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
