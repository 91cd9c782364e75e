// Stand-in for the Yandex MapKit MapWindow (MapKit is not served here).
package com.yandex.mapkit.map;

import android.view.View;

/**
 * The window of a map view that holds its map.
 */
public final class MapWindow {

    private final Map map;

    public MapWindow(View view) {
        this.map = new Map(view);
    }

    public Map getMap() {
        return map;
    }
}
