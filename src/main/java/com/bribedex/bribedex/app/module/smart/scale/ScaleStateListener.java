/*
 * Two callbacks that signal a start and a stop, with no data passed.
 */
package com.bribedex.bribedex.app.module.smart.scale;

public interface ScaleStateListener {
    void onStarted();

    void onStopped();
}
