/*
 * Lists the callbacks the gallery presenter uses to drive the grid: setting items, inserting
 * ranges, updating a row, the loading and endless flags, and releasing held state restoration.
 */
package image.picker;

import com.dorriren.preggie.ui.base.BaseView;
import com.dorriren.preggie.ui.base.ScreenMarker2;

import java.util.List;

public interface GalleryView extends BaseView, ScreenMarker2 {
    void allowStateRestoration();

    void insertItems(int positionStart, int itemCount);

    void setLoading(boolean loading);

    void setEndless(boolean endless);

    void updateItem(int position, Object payload);

    void setItems(List items);
}
