/*
 * Callback raised when loading a sound font fails, with no details.
 */
package com.zallalin.listeners;

public interface OnErrorListeners {
    void onFailedLoadSoundFont();
}
