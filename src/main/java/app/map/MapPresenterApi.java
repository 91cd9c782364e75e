/*
 * Calls a map screen makes on its presenter: handing over the map-ready and camera-position
 * streams, reporting locate clicks, and asking for a location refresh, plus geo-filter access.
 */
package app.map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface MapPresenterApi extends BaseFragmentPresenter, GeoFilterHolder
{
    void setMapReadyCallback(final Single mapReadyCallback);
    
    void onLocateRequested();
    
    void setCameraPositionListener(final Observable cameraPositions);
    
    void requestLocationRefresh();
}
