/*
 * Native module "NativeMD5" gives JavaScript a persistent client id and a salted hash of it. The
 * id is the device's Android ID, padded to 16 characters. It is stored in the default shared
 * preferences on first use and reused afterwards. The hash comes from the native library "md5lib".
 */
package com.zallalin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class NativeMd5Module extends ReactContextBaseJavaModule  {
    public static final String REACT_CLASS = "NativeMD5";

    private String defaultValue = "";
    private String storeIdKey = "ID_KEY";

    public NativeMd5Module(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void getClientId(Promise promise) {
        // Resolves with the stored id, creating it on the first call.
        promise.resolve(getUniqueID());
    }

    @ReactMethod
    public void getHash(String salt, Promise promise) {
        // Calls the static native getHash with the stored id; this overload differs only by its
        // Promise parameter.
        promise.resolve(getHash(salt, getUniqueID()));
    }

    /**
     * Implemented in the native library loaded below. The static block runs when the class loads,
     * so a missing library fails on first use of the class.
     */
    public static native String getHash2(String salt, String clientId);
    public static native String getHash(String salt, String clientId);
    static{
        System.loadLibrary("md5lib");
    }

    private String getUniqueID(){
        // Uses the application context stored during MainApplication.onCreate.
        Context context = MainApplication.getAppContext();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String idValue = sharedPrefs.getString(storeIdKey, defaultValue);
        if (idValue == defaultValue) { //no id saved

            // Android device ID, left-padded with zeros to 16 characters.
            @SuppressLint("HardwareIds")
            String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Example: the id "abc" gets thirteen leading zeros and becomes "0000000000000abc". An
            // id of 16 or more characters is unchanged.
            while (deviceID.length() < 16) {
                deviceID = '0' + deviceID;
            }
            idValue = deviceID;

            // save
            SharedPreferences.Editor edit = sharedPrefs.edit();
            edit.putString(storeIdKey, idValue);
            // commit writes synchronously, so the id is saved before it is returned.
            edit.commit();
        }

        return idValue;
    }
}
