// Stand-in for the Yandex MapKit CameraUpdateReason (MapKit is not served here).
package com.yandex.mapkit.map;

/**
 * What moved the camera; the stand-in map has no gestures, so only the application moves it.
 */
public enum CameraUpdateReason {
    /**
     * Only APPLICATION exists in this stub; MapKit's CameraUpdateReason also has GESTURES for
     * moves made by the user.
     */
    APPLICATION
}
