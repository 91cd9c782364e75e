package com.dorriren.preggie.widget.map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import android.os.Bundle;

import com.dorriren.preggie.data.model.LocationCoordinates;

/**
 * Lifecycle and placement calls a map widget forwards to its map; the map and option types are
 * used as they stand.
 */
interface MapViewCallbacks {
	void onPause();

	void setLocation(LocationCoordinates location);

	Single<Boolean> getMap2();

	Observable getMapOptions();

	void onCreate2(Bundle savedInstanceState);

	void moveCamera(double latitude, double longitude, float zoom);

	void showMarker(double lat, double lon, int positionX, int positionY, int centre);

	void setCenter(double latitude2, double longitude2);

	void onDestroyView();

	void onSaveInstanceState(Bundle outState);

	void onStart();

	void onStop();
}
