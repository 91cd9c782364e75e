/*
 * View contract the gallery presenter calls: grid refresh, title, add-button visibility, list
 * binding and loading flag, on top of the base view actions.
 */
package gallery;

import com.dorriren.preggie.ui.base.BaseView;
import com.dorriren.preggie.ui.base.ScreenMarker;

import java.util.ArrayList;

public interface GalleryView extends BaseView, ScreenMarker {
    void refreshGrid();

    void setTitle(String title);

    void setAddButtonVisible(boolean visible);

    void showPictures(ArrayList pictureList);

    void setLoading(boolean loading);
}
