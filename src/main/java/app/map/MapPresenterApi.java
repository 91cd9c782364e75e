package app.map;

import Oa.r_2;
import Oa.y_2;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

/**
 * Presenter contract for a map screen; the map view supplies its ready and camera sources through
 * the setters.
 */
public interface MapPresenterApi extends BaseFragmentPresenter, GeoFilterHolder
{
    void setMapReadyCallback(final y_2 mapReadyCallback);
    
    void onLocateRequested();
    
    void setCameraPositionListener(final r_2 cameraPositions);
    
    /**
     * Asks for the device location again.
     */
    void requestLocationRefresh();
}
