/*
 * Calls the album screen makes on its presenter: setup with folder, selection and limit, view
 * attachment, paging, taps, the two bottom actions and closing.
 */
package image.picker;

import android.os.Bundle;

import com.dorriren.preggie.domain.models.image_picker.InLineFolder;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import java.util.ArrayList;

public interface AlbumPresenterContract extends BaseFragmentPresenter {

  void onLeftAction();

  void initialize(InLineFolder folder, ArrayList images, int maxCount);

  void attachView(AlbumView view, Bundle savedState);

  void loadMore();

  void selectImage(int position);

  void onRightAction();

  void onClose(Boolean result);
}
