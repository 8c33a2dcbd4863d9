/*
 * Exposes the device's country code to JavaScript as the constant countryCode, which React Native
 * reads through getConstants. The network country from the telephony service is tried first. When
 * that is empty or the lookup throws, the country of the current configuration locale is used
 * instead. Both lookups go through the static reactContext set by the constructor.
 */
package com.zallalin;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class DeviceCountryModule extends ReactContextBaseJavaModule {
    /**
     * Static, so each new instance replaces the context used by every lookup.
     */
    private static ReactApplicationContext reactContext;

    public DeviceCountryModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();

        String countryCode = getCountryCodeFromTelephonyManager();

        // An empty network country was already turned into null, so that case also falls through
        // to the locale.
        if (countryCode == null) {
            countryCode = getCountryCodeFromConfiguration();
        }

        constants.put("countryCode", countryCode);
        return constants;
    }

    protected String getCountryCodeFromTelephonyManager() {
        try {
            String countryCode = ((TelephonyManager) reactContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
            // A null result from getSystemService also ends in null here, because the resulting
            // exception is caught.
            return countryCode.isEmpty() ? null : countryCode;
        } catch (Exception e) {
            return null;
        }
    }

    protected String getCountryCodeFromConfiguration() {
        try {
            String iso3166CountryCode = reactContext.getResources().getConfiguration().locale.getCountry();

            // The region code "419" is reported as "UN".
            if (iso3166CountryCode.equals("419")) {
                iso3166CountryCode = "UN";
            }

            // An empty locale country is returned as is, not as null.
            return iso3166CountryCode;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getName() {
        return "DeviceCountryModule";
    }

    public boolean hasConstants() {
        return true;
    }
}
