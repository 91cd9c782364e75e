// Stand-in for the Yandex MapKit MapObjectCollection (MapKit is not served here): keeps the placemarks in a list, draws nothing.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Objects put on the map.
 */
public final class MapObjectCollection {

    private final List<Point> placemarks = new ArrayList<>();

    MapObjectCollection() {
    }

    public void clear() {
        placemarks.clear();
    }

    public void addPlacemark(Point point, ImageProvider image) {
        // The image is ignored and nothing is returned, unlike MapKit, whose addPlacemark returns
        // the new PlacemarkMapObject.
        placemarks.add(point);
    }
}
