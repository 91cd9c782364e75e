// Stand-in for the Yandex MapKit ScreenRect (MapKit is not served here); the stand-in map ignores focus rectangles.
package com.yandex.mapkit;

/**
 * A rectangle of the map view in screen pixels.
 */
public final class ScreenRect {
}
