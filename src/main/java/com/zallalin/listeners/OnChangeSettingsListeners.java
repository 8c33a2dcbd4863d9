/*
 * Callback for a change to the maximum note size, passing the new size.
 */
package com.zallalin.listeners;

public interface OnChangeSettingsListeners {
    void onMaxNoteSizeChanged(int noteSize);
}
