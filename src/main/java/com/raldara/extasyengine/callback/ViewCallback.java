/*
 * Three lifecycle hooks for the score surface; the created and changed calls both pass display
 * metrics together with the new width and height, while the destroyed call passes nothing.
 */
package com.raldara.extasyengine.callback;

import android.util.DisplayMetrics;

/**
 * Told by ExtasyController when the score surface is created, changes size or is destroyed.
 */
public interface ViewCallback {
    void onXtzViewCreated(DisplayMetrics displayMetrics, int width, int height);

    void onXtzViewChanged(DisplayMetrics displayMetrics, int width, int height);

    void onXtzViewDestroyed();
}
