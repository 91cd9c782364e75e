/*
 * Folder list presenter: opens a folder's album by row, holds the selection and limit, attaches
 * its view, and follows image selection events posted on EventBus.
 */
package image.picker;

import android.os.Bundle;

import events.ImageSelectedEvent;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public interface FolderListPresenter extends BaseFragmentPresenter {

  void openAlbum(int position);

  void initialize(ArrayList images, int maxCount);

  void setSelectedImages(ArrayList images);

  void attachView(FolderListView view, Bundle savedState);

  @Subscribe
  void onEvent(ImageSelectedEvent event);
}
