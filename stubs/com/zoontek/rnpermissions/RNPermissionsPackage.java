// Stand-in for react-native-permissions's ReactPackage (runtime permissions): its JS side is not here, so it brings no
// native modules and no view managers.
package com.zoontek.rnpermissions;

import com.facebook.react.ReactPackage;

public class RNPermissionsPackage implements ReactPackage {
}
