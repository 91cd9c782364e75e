/*
 * Lists the calls the host screen makes on its presenter: attaching the view, seeding the
 * selection and limit, reading the selection, and finishing by confirming, cancelling or switching
 * to the default gallery.
 */
package image.picker;

import android.os.Bundle;

import com.dorriren.preggie.domain.models.image_picker.InLineImage;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import java.util.ArrayList;

public interface SelectedImagesPresenterContract extends BaseFragmentPresenter {
    void openDefaultGallery();

    void confirmSelection();

    void attachSelectedImagesView(SelectedImagesView view, Bundle args);

    ArrayList<InLineImage> getSelectedImages();

    void setSelection(ArrayList<InLineImage> selectedImages, int maxCount);

    void cancelSelection();
}
