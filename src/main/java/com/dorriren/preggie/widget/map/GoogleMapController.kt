/*
 * Wraps a Google MapView behind MapViewCallbacks so the rest of the app can drive it without
 * touching Google Maps types. The constructor asks for the map asynchronously, and onMapReady both
 * stores the GoogleMap and pushes it into a replaying subject, so getMapReady and the camera
 * listener hookup wait for it. Until then googleMap is null, and the camera, marker and gesture
 * calls do nothing through their safe calls. Camera moves become CameraPositionData (centre plus
 * visible radius in meters) on a subject created on the first getMapOptions call. Lifecycle calls
 * are forwarded to the MapView.
 */
package com.dorriren.preggie.widget.map

import camera.CameraPositionData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import android.content.Context
import android.location.Location
import android.os.Bundle
import app.helpers.GeoBounds
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.dorriren.preggie.R
import com.dorriren.preggie.data.model.LocationCoordinates
import kotlin.math.roundToInt
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

internal class GoogleMapController(
    val mapView: MapView,
    private val context: Context
): MapViewCallbacks, OnMapReadyCallback {

    /**
     * A BehaviorSubject replays the latest map, so subscribers added before or after onMapReady
     * both receive it.
     */
    private val mapReadySubject: BehaviorSubject<GoogleMap> = BehaviorSubject.create()
    private var googleMap: GoogleMap? = null
    /**
     * Stays null until getMapOptions is first called, and while null the move listener emits
     * nothing.
     */
    private var cameraSubject: PublishSubject<CameraPositionData>? = null
    /**
     * Runs on every camera move and reads both the target and the radius from the current map
     * state at that moment.
     */
    private val cameraMoveListener: GoogleMap.OnCameraMoveListener = GoogleMap.OnCameraMoveListener {
        cameraSubject?.run {
            googleMap?.run {
                val target = cameraPosition.target
                val radius: Int = getVisibleRadius(this)

                toSerialized().onNext(
                    CameraPositionData(
                        target.latitude,
                        target.longitude,
                        radius
                    )
                )
            }

        }
    }

    init {
        // Starts loading the map; onMapReady is called later with the GoogleMap instance.
        mapView.getMapAsync(this)
    }

    /**
     * Determines the current visible radius of map
     *
     * @param map - An instance of GoogleMap used for radius calculation
     * @return a visible radius in meters
     */
    private fun getVisibleRadius(map: GoogleMap): Int {
        val projection = map.getProjection()
        val visibleRegion = projection.getVisibleRegion()
        // Location.distanceBetween writes its result in meters into the first slot of this array.
        val distanceWidth = FloatArray(1)
    
        // calculates a distance from the left visible edge to the right
        val nearLeft = visibleRegion.nearLeft
        Location.distanceBetween(
            nearLeft.latitude,
            nearLeft.longitude,
            visibleRegion.nearRight.latitude,
            visibleRegion.nearRight.longitude,
            distanceWidth
        )
    
        // The resource gives the share of the view treated as outside the zone, so the radius is
        // scaled by the remaining share; if it held 20, the offset would be 80 / 100 = 0.8.
        val searchRadiusPercentage = 100 - context.resources.getInteger(R.integer.map_visible_zone_percents)
        val offset = searchRadiusPercentage / 100.0f
        // Half the near-edge width is the distance from centre to a side; for a 2000 m width and
        // offset 0.8 this gives 2000 / 2 * 0.8 = 800.
        return (distanceWidth[0].toDouble() / 2 * offset).roundToInt()
    }

    /**
     * Only turns off gestures; the MapView itself is not paused here.
     */
    override fun onPause() {
        googleMap?.uiSettings?.run {
            setAllGesturesEnabled(false)
        }
    }

    override fun setLocation(locationCoordinates: LocationCoordinates) {
        googleMap?.run {
            // Clearing first removes every earlier marker and overlay, so at most one marker is
            // shown.
            clear()
            addMarker(
                MarkerOptions().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_green_big))
                    position(
                        LatLng(
                            locationCoordinates.latitude,
                            locationCoordinates.longitude
                        )
                    )
                }
            )
        }
    }

    override fun getMapReady(): Single<Boolean> {
        // Completes with true on the first map emission, at once if onMapReady has already run.
        return mapReadySubject.map { true }.firstOrError()
    }

    override fun getMapOptions(): Observable<CameraPositionData> {
        // The first call creates the subject and attaches the move listener once the map is ready;
        // later calls reuse the same subject.
        if (cameraSubject == null) {
            cameraSubject = PublishSubject.create()

            mapReadySubject.subscribe({
                it.setOnCameraMoveListener(cameraMoveListener)
            }, {
                it.printStackTrace()
            })

            return cameraSubject!!.hide()
        }

        return cameraSubject!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
    }

    override fun moveCamera(
        latitude: Double,
        longitude: Double,
        zoom: Float
    ) {
        val center = LatLng(latitude, longitude)

        try {
            googleMap?.apply {
                // newLatLngZoom sets both target and zoom; the following newLatLng keeps that zoom
                // and centres on the same point again.
                moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom))
                moveCamera(CameraUpdateFactory.newLatLng(center))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showMarker(
        latitude: Double,
        longitude: Double,
        radius: Int,
        padddingHorizontal: Int,
        paddingVertical: Int
    ) {
        val centerPoint = LatLng(latitude, longitude)
        val bounds: LatLngBounds = GeoBounds.boundsAround(centerPoint, radius.toDouble())

        try {
            googleMap?.apply {
                // In this four-argument form the library takes the two integers as the width and
                // height in pixels of the area the bounds must fit, with zero padding.
                moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padddingHorizontal, paddingVertical, 0))
                moveCamera(CameraUpdateFactory.newLatLng(centerPoint))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setCenter(
        latitude: Double,
        longitude: Double
    ) {
        // Animates to the new centre and keeps the current zoom.
        googleMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(latitude, longitude)))
    }

    override fun onDestroyView() {
        // Detaches the move listener first so no emissions come from a map being destroyed.
        googleMap?.setOnCameraMoveListener(null)
        mapView.onDestroy()
    }

    override fun onMapReady(gmap: GoogleMap) {
        // The map is stored before emitting, so subscribers that call back into this class already
        // see a non-null googleMap.
        googleMap = gmap
        mapReadySubject.onNext(gmap)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mapView.onSaveInstanceState(outState)
    }

    override fun onStart() = mapView.onStart()

    override fun onStop() = mapView.onStop()
}
