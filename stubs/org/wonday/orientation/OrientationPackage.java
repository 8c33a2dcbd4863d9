// Stand-in for react-native-orientation-locker's ReactPackage (screen orientation): its JS side is not here, so it brings no
// native modules and no view managers.
package org.wonday.orientation;

import com.facebook.react.ReactPackage;

public class OrientationPackage implements ReactPackage {
}
