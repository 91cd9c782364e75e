package com.dorriren.preggie.ui.base;

/**
 * Marker interface.
 */
public interface ScreenMarker {
}
