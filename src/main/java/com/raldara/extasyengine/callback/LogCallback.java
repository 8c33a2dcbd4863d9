/*
 * A single-method interface, so a lambda can act as the logger.
 */
package com.raldara.extasyengine.callback;

/**
 * Receives ExtasyController's log lines, already prefixed with their level and tag.
 */
public interface LogCallback {
    void log(String message);
}
