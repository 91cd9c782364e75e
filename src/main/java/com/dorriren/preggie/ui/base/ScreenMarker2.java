/*
 * Empty interface with no members; implementing types gain only this type.
 */
package com.dorriren.preggie.ui.base;

public interface ScreenMarker2 {
}
