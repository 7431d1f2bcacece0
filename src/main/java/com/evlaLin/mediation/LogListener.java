/*
 * Callback for log output, given a level, a tag, a message and a throwable.
 */
package com.evlaLin.mediation;

public interface LogListener {
    void onLog(LogLevel2 level, String tag, String message, Throwable throwable);
}
