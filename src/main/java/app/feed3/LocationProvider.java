package app.feed3;

import android.app.Activity;

import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.ui.base.BaseActivity;

import Oa.y_2;

public interface LocationProvider {

    /**
     * Check before calling the location getters; requestPermission takes a BaseActivity.
     */
    boolean hasPermission();

    y_2 requestLocation();

    /**
     * Separate from getLocation; by its name the value may be absent.
     */
    y_2 getLocationOrNull();

    void startUpdates();

    void stopUpdates();

    y_2 fetchLocation();

    /**
     * Returns the coordinates directly instead of a y_2 wrapper.
     */
    LocationCoordinates getLastLocation();

    void requestPermission(BaseActivity baseActivity);

    y_2 getLocation(Activity activity);

    boolean isEnabled();

    y_2 getCurrentLocation();

    y_2 observeLocation();
}
