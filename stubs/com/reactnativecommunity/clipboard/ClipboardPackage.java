// Stand-in for the React Native community clipboard module's ReactPackage (the clipboard): its JS side is not here, so it brings no
// native modules and no view managers.
package com.reactnativecommunity.clipboard;

import com.facebook.react.ReactPackage;

public class ClipboardPackage implements ReactPackage {
}
