/*
 * Commands a map presenter sends to its screen: enabling the first menu item and the locate
 * button, showing a position marker, and moving or centring the camera.
 */
package app.map;

import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.ui.base.BaseView;

public interface LocationMapView extends BaseView
{
    void setFirstMenuItemEnabled(final boolean enabled);
    
    void moveCamera(final double latitude, final double longitude, final int distance);
    
    void setLocateButtonEnabled(final boolean enabled);
    
    void showLocationMarker(final LocationCoordinates coordinates);
    
    void centerMapAt(final double latitude, final double longitude);
}
