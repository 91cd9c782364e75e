/*
 * Lists the calls GalleryFragment makes on its presenter: attaching the view, seeding the
 * selection and limit, replacing the selection, toggling a position and loading the next page.
 */
package image.picker;

import android.os.Bundle;

import com.dorriren.preggie.domain.models.image_picker.InLineImage;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import java.util.ArrayList;

public interface GalleryPresenterContract extends BaseFragmentPresenter {
    void attachGalleryView(GalleryView view, Bundle args);

    void initSelection(ArrayList<InLineImage> selectedImages, int maxCount);

    void syncSelection(ArrayList<InLineImage> selectedImages);

    void toggleSelection(int position);

    void loadMore();
}
