// Stand-in for react-native-zip-archive's ReactPackage (zip and unzip): its JS side is not here, so it brings no
// native modules and no view managers.
package com.rnziparchive;

import com.facebook.react.ReactPackage;

public class RNZipArchivePackage implements ReactPackage {
}
