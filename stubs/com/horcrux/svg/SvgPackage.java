// Stand-in for react-native-svg's ReactPackage (SVG views): its JS side is not here, so it brings no
// native modules and no view managers.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
