// Stand-in for the Yandex MapKit CameraListener (MapKit is not served here).
package com.yandex.mapkit.map;

/**
 * Told about every camera move of a map.
 */
public interface CameraListener {

    void onCameraPositionChanged(Map map, CameraPosition cameraPosition, CameraUpdateReason reason, boolean finished);
}
