// Stand-in for react-native-share's ReactPackage (sharing through the system share sheet): its JS side is not here, so it brings no
// native modules and no view managers.
package cl.json;

import com.facebook.react.ReactPackage;

/**
 * The library's package, unlike this one, provides a native module.
 */
public class RNSharePackage implements ReactPackage {
}
