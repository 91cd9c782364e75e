/*
 * Callbacks the selection presenter uses to push a new selection and update the count label.
 */
package image.picker;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.ArrayList;

public interface SelectedImagesView extends BaseView {

  void setSelectedImages(ArrayList images);

  void updateCount(int currentSelectedCount, int maxImageCount);
}
