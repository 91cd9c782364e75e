/*
 * Names four app state event kinds: started, stopped, paused and resumed.
 */
package com.dorriren.preggie.domain.models;

public enum AppStateEventType {
    STARTED,
    STOPPED,
    PAUSED,
    RESUMED
}
