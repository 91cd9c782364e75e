/*
 * Declares how a presenter drives the picker screen: list contents, optional scroll to top, and
 * toolbar title, icon and text button.
 */
package app.ui.location;

import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.ui.base.ToolbarSearchView2;

import java.util.List;

public interface LocationPickerView extends ToolbarSearchView2, ScreenMarker2 {
    void showLocations(List locations);

    void setupToolbar(String title, int leftIcon, boolean isRightButtonVisible);

    void setLocations(List locations, boolean scrollToTop);
}
