/*
 * Hosts either a Google or a Yandex map inside a FrameLayout, chosen once at construction from
 * Play Services availability. The chosen map view is added full size, and every public method
 * delegates to the matching MapViewCallbacks controller. The view does not drive the map lifecycle
 * itself, so its owner has to call onCreate, onStart, onStop and onDestroyView. Saved state puts
 * the controller's state and the FrameLayout's own state into one Bundle.
 */
package com.dorriren.preggie.widget.map

import io.reactivex.rxjava3.core.Single
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.FrameLayout
import app.datastore.getParcelableCompat
import com.google.android.gms.maps.MapView
import com.dorriren.preggie.data.model.LocationCoordinates
import com.dorriren.preggie.util.PlayServicesChecker
import com.yandex.mapkit.mapview.MapView as YandexMapView

class UniversalMapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
): FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val mapController: MapViewCallbacks

    /**
     * Determines a way map is displayed. If there is an access to the Google services on the current device,
     * then a Google map implementation is used. Otherwise, a Yandex map implementation is used
     */
    private val isGoogleMap: Boolean

    init {
        // Checked only here, so the view keeps its choice even if availability changes later.
        isGoogleMap = PlayServicesChecker.isPlayServicesAvailable(context)
        mapController = if (isGoogleMap) {
            // Google map
            val map = MapView(context)
            map.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(map)
            // The Google controller starts loading the map from its constructor.
            GoogleMapController(map, context)
        } else {
            // Yandex map
            val map = YandexMapView(context)
            map.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(map)
            YandexMapController(map, context)
        }
    }

    fun animateTo(
        latitude: Double,
        longitude: Double
    ) = mapController.setCenter(latitude, longitude)

    /**
     * Fits the camera around a circle of radius meters around the point; it places no marker.
     */
    fun showRadius(
        latitude: Double,
        longitude: Double,
        radius: Int,
        padddingHorizontal: Int,
        paddingVertical: Int
    ) = mapController.showMarker(latitude, longitude, radius, padddingHorizontal, paddingVertical)

    fun moveTo(
        latitude: Double,
        longitude: Double,
        zoom: Float
    ) = mapController.moveCamera(latitude, longitude, zoom)

    fun onCreate(savedInstanceState: Bundle?) = mapController.onCreate(savedInstanceState)

    fun onDestroyView() = mapController.onDestroyView()

    fun onStart() = mapController.onStart()

    fun onStop() = mapController.onStop()

    fun getMapIsReadyCallback(): Single<Boolean> = mapController.getMapReady()

    fun getOnCameraPositionChangedListener() = mapController.getMapOptions()

    /**
     * Places a single marker at the given coordinates and clears earlier ones.
     */
    fun showMarker(locationCoordinates: LocationCoordinates) = mapController.setLocation(locationCoordinates)

    /**
     * Both controllers implement onPause by turning map gestures off, and nothing here turns them
     * back on.
     */
    fun disableGestures() = mapController.onPause()

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The cast relies on the state having been produced by onSaveInstanceState below; the
        // map's own entries in that bundle are not read back here.
        val bundle = state as Bundle
        val superState: Parcelable? = bundle.getParcelableCompat(SAVED_SUPER_STATE, Parcelable::class.java)
        super.onRestoreInstanceState(superState)
    }
    
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        // The controller writes its keys first, and the parent state is then stored under its own
        // key in the same bundle.
        mapController.onSaveInstanceState(bundle)
        bundle.putParcelable(SAVED_SUPER_STATE, super.onSaveInstanceState())
        return bundle
    }

    companion object {
        private const val SAVED_SUPER_STATE = "SAVED_SUPER_STATE"
    }
}
