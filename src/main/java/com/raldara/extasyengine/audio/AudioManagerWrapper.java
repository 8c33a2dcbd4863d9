/*
 * Looks up the system AudioManager once, in the constructor, and keeps it in a final field for the
 * object's lifetime.
 */
package com.raldara.extasyengine.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Java-side audio manager handed to the engine at startup. It keeps the system AudioManager.
 */
public class AudioManagerWrapper {
    private final AudioManager audioManager;

    public AudioManagerWrapper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
