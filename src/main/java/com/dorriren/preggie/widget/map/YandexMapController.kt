/*
 * Implements MapViewCallbacks for a Yandex MapKit MapView, working on the Map that the view
 * exposes from construction. Readiness is signalled from onStart rather than from a load callback,
 * and a true value is emitted on every start. The camera listener turns camera changes into
 * CameraPositionData on a subject created on the first getMapOptions call. Camera methods keep the
 * current azimuth and tilt, and onCreate and onSaveInstanceState do nothing.
 */
package com.dorriren.preggie.widget.map

import camera.CameraPositionData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import android.content.Context
import android.os.Bundle
import app.helpers.GeoBounds
import com.dorriren.preggie.R
import com.dorriren.preggie.data.model.LocationCoordinates
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Geometry
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapWindow
import com.yandex.mapkit.map.VisibleRegion
import com.yandex.mapkit.mapview.MapView
import com.yandex.runtime.image.ImageProvider
import kotlin.math.roundToInt
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

internal class YandexMapController(
    val mapView: MapView,
    private val context: Context
): MapViewCallbacks {

    private val mapWindow: MapWindow = mapView.mapWindow
    private val map: Map = mapWindow.map
    /**
     * Replays the latest value, so getMapReady resolves at once after the first onStart.
     */
    private val mapReadySubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private var cameraSubject: PublishSubject<CameraPositionData>? = null
    /**
     * Kept in a field so the same instance can be removed in onDestroyView; the update reason and
     * finished flag are ignored, so it emits during movement as well as at the end.
     */
    private val cameraListener: CameraListener = CameraListener { map, cameraPosition, _, _ ->
        cameraSubject?.run {
            val target = cameraPosition.target
            val radiusInMeters = getVisibleRadius(map)

            toSerialized().onNext(
                CameraPositionData(
                    target.latitude,
                    target.longitude,
                    radiusInMeters
                )
            )
        }
    }

    /**
     * Determines the current visible radius of map
     *
     * @param map - An instance of Map used for radius calculation
     * @return a visible radius in meters
     */
    private fun getVisibleRadius(map: Map): Int {

        // Same scaling as the Google controller: if the resource held 20, kf would be 0.8.
        val percentage = 100 - context.resources.getInteger(R.integer.map_visible_zone_percents)
        val kf = percentage / 100.0f

        // Determines distance between from the left-bottom to right-bottom map edge
        val visibleRegion: VisibleRegion = map.visibleRegion
        // Uses the bottom edge of the visible region as the width.
        val dist = GeoBounds.distanceBetween(visibleRegion.bottomLeft, visibleRegion.bottomRight)

        // For a distance of 2000 and kf 0.8 this gives 2000 / 2 * 0.8 = 800.
        val radiusInMeters = dist / 2 * kf
        
        return radiusInMeters.roundToInt()
    }

    override fun onPause() {
        // Turns off the rotate, scroll, tilt and zoom gestures; this class never turns them back
        // on.
        map.run {
            isRotateGesturesEnabled = false
            isScrollGesturesEnabled = false
            isTiltGesturesEnabled =false
            isZoomGesturesEnabled = false

        }
    }

    override fun setLocation(locationCoordinates: LocationCoordinates) {
        // Clearing removes all map objects, so only the new placemark remains.
        with(map.mapObjects) {
            clear()
            addPlacemark(
                com.yandex.mapkit.geometry.Point(
                    locationCoordinates.latitude,
                    locationCoordinates.longitude
                ),
                ImageProvider.fromResource(context, R.drawable.ic_map_marker_green_big)
            )
        }
    }

    override fun getMapReady(): Single<Boolean> = mapReadySubject.firstOrError()

    override fun getMapOptions(): Observable<CameraPositionData> {
        if (cameraSubject == null) {
            cameraSubject = PublishSubject.create()

            // The map exists from construction, so the listener is attached at once without
            // waiting for readiness.
            map.addCameraListener(cameraListener)

            return cameraSubject!!.hide()
        }

        return cameraSubject!!
    }

    override fun onCreate(savedInstanceState: Bundle?) = Unit

    override fun moveCamera(latitude: Double, longitude: Double, zoom: Float) {
        val point = Point(latitude, longitude)

        try {
            // Only the target and zoom change; the current azimuth and tilt are kept.
            val pos = com.yandex.mapkit.map.CameraPosition(
                point,
                zoom,
                map.cameraPosition.azimuth,
                map.cameraPosition.tilt
            )

            // Skips the move when the computed position equals the current one.
            if (map.cameraPosition != pos) {
                map.move(pos)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showMarker(latitude: Double, longitude: Double, radius: Int, padddingHorizontal: Int, paddingVertical: Int) {
        val point = Point(latitude, longitude)
        val bb = GeoBounds.boundingBoxAround(point, radius.toDouble())

        try {
            // Computes the camera position that fits the bounding box, keeping the current azimuth
            // and tilt.
            val pos = map.cameraPosition(Geometry.fromBoundingBox(bb), map.cameraPosition.azimuth, map.cameraPosition.tilt, null)
            if (map.cameraPosition != pos) {
                map.move(pos)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setCenter(latitude: Double, longitude: Double) {
        // Moves at once without animation and keeps the current zoom, azimuth and tilt.
        map.move(com.yandex.mapkit.map.CameraPosition(
            Point(latitude, longitude),
            map.cameraPosition.zoom,
            map.cameraPosition.azimuth,
            map.cameraPosition.tilt
        ))
    }

    override fun onDestroyView() {
        // Only detaches the camera listener; the view is not destroyed here.
        map.removeCameraListener(cameraListener)
    }

    override fun onSaveInstanceState(outState: Bundle) = Unit

    override fun onStart() {
        // MapKit is started before the view, and onStop stops them in the reverse order.
        MapKitFactory.getInstance().onStart()
        mapView.onStart()

        // Readiness is emitted only after both start calls, so subscribers see a started map.
        mapReadySubject.onNext(true)
    }

    override fun onStop() {
        mapView.onStop()
        MapKitFactory.getInstance().onStop()
    }
}
