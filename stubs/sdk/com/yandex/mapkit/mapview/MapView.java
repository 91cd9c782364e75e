// Stand-in for the Yandex MapKit MapView (MapKit is not served here): a plain View holding a map window.
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.view.View;

import com.yandex.mapkit.map.MapWindow;

/**
 * View that shows a map; here it draws nothing and only keeps the map state.
 */
public class MapView extends View {

    private final MapWindow mapWindow;

    public MapView(Context context) {
        super(context);
        mapWindow = new MapWindow(this);
    }

    public MapWindow getMapWindow() {
        return mapWindow;
    }

    /**
     * Both lifecycle calls are empty here, while MapKit's MapView starts and stops its map in
     * them.
     */
    public void onStart() {
    }

    public void onStop() {
    }
}
