/*
 * A single-method interface, so startup can take a lambda for the result.
 */
package com.raldara.extasyengine.callback;

/**
 * Given to ExtasyController.startup; told once the engine has finished initializing.
 */
public interface XtzStateCallback {
    void onInitializeFinished(boolean success);
}
