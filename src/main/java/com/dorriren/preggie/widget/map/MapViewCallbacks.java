/*
 * Declares the contract a map widget offers its host. It forwards the Android lifecycle hooks
 * (create, start, pause, stop, save state, destroy view), exposes readiness as a Single, and
 * offers calls to move the camera, centre the map and draw a marker with a radius and padding.
 */
package com.dorriren.preggie.widget.map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import android.os.Bundle;

import com.dorriren.preggie.data.model.LocationCoordinates;

interface MapViewCallbacks {
	void onPause();

	void setLocation(LocationCoordinates location);

	Single<Boolean> getMapReady();

	Observable getMapOptions();

	void onCreate(Bundle savedInstanceState);

	void moveCamera(double latitude, double longitude, float zoom);

	void showMarker(double latitude, double longitude, int radius, int paddingHorizontal, int paddingVertical);

	void setCenter(double latitude, double longitude);

	void onDestroyView();

	void onSaveInstanceState(Bundle outState);

	void onStart();

	void onStop();
}
