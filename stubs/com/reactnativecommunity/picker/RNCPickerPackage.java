// Stand-in for the React Native community picker's ReactPackage (a picker view): its JS side is not here, so it brings no
// native modules and no view managers.
package com.reactnativecommunity.picker;

import com.facebook.react.ReactPackage;

public class RNCPickerPackage implements ReactPackage {
}
