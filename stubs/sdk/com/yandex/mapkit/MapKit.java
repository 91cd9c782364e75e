// Stand-in for the Yandex MapKit MapKit interface (MapKit is not served here).
package com.yandex.mapkit;

/**
 * The map engine; started and stopped together with the screens that show a map.
 */
public interface MapKit {

    void onStart();

    void onStop();
}
