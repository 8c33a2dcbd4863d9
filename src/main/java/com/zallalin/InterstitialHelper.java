/*
 * Turns Mobile Ads AdRequest error codes into the two strings that AdModule.sendFailEvent reports:
 * a constant-style name and a readable message. Both methods handle the same four codes and fall
 * back to a default for any other code.
 */
package com.zallalin;

import com.google.android.gms.ads.AdRequest;

public class InterstitialHelper {
    /**
     * Returns Unknown error for any code not matched below, so every code still yields a message.
     */
    public static String getErrorMessageFromDFPCode(int code) {
        String message = "Unknown error";
        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                message = "Internal error, an invalid response was received from the ad server.";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                message = "Invalid ad request, possibly an incorrect ad unit ID was given.";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                message = "The ad request was unsuccessful due to network connectivity.";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                message = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                break;
        }
        return message;
    }

    /**
     * The returned names copy the AdRequest constant names and become the promise rejection code;
     * unmatched codes give ERROR_UNKNOWN.
     */
    public static String getErrorStringFromCode(int code) {
        String error = "ERROR_UNKNOWN";
        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                error = "ERROR_CODE_INTERNAL_ERROR";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                error = "ERROR_CODE_INVALID_REQUEST";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                error = "ERROR_CODE_NETWORK_ERROR";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                error = "ERROR_CODE_NO_FILL";
                break;
        }
        return error;
    }
}
