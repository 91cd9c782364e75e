// Stand-in for the Yandex MapKit MapKitFactory (MapKit is not served here): hands out one engine that only counts starts.
package com.yandex.mapkit;

/**
 * Entry point of the map engine.
 */
public final class MapKitFactory {

    private static final MapKit INSTANCE = new MapKit() {
        private int started;

        @Override
        public synchronized void onStart() {
            // Only counts calls; nothing starts, unlike the SDK engine.
            started++;
        }

        @Override
        public synchronized void onStop() {
            if (started > 0) {
                started--;
            }
        }
    };

    private MapKitFactory() {
    }

    public static MapKit getInstance() {
        return INSTANCE;
    }
}
