// Stand-in for react-native-push-notification's ReactPackage (local and push notifications): its JS side is not here, so it brings no
// native modules and no view managers.
package com.dieam.reactnativepushnotification;

import com.facebook.react.ReactPackage;

/**
 * The library's package, unlike this one, provides a native module.
 */
public class ReactNativePushNotificationPackage implements ReactPackage {
}
