/*
 * Declares a single callback that receives log message strings.
 */
package com.talvinex.react.modules.mvp;

public interface XtzLogger {

    void log(String msg);
}
