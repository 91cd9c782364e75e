/*
 * Loads image folders from the repository for the folder list and opens an album screen for a
 * tapped row, passing on the current selection and limit. The selection is set by initialize, can
 * be replaced by setSelectedImages, and is then updated by ImageSelectedEvent messages while the
 * presenter is registered on the default EventBus. Each attachView registers once, shows the
 * folders already held and starts a new load.
 */
package image.picker;

import android.os.Bundle;

import app.contract.DeeplinkHandler;
import app.contract.ImageRepository;
import app.contract.UserRepository;
import events.ImageSelectedEvent;

import com.dorriren.preggie.domain.models.image_picker.InLineFolder;
import com.dorriren.preggie.ui.base.ModalPresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class FolderListPresenterImpl extends ModalPresenter<FolderListView>
    implements FolderListPresenter {

  /**
   * Kept between attaches, so a reattached view sees the last loaded folders at once.
   */
  private final ArrayList folders = new ArrayList();

  private int maxCount;
  /**
   * Starts empty, so an album can be opened even if initialize never ran.
   */
  private ArrayList selectedImages = new ArrayList();

  private final ImageRepository repository;

  public FolderListPresenterImpl(
       ImageRepository repository,
       DeeplinkHandler deeplinkHandler,
       UserRepository userRepository,
      DimensionUtils dimensionUtils) {
    super(deeplinkHandler, userRepository, dimensionUtils);
    this.repository = repository;
  }

  /**
   * Results replace the folders already held, so a repeated load does not add them a second
   * time.
   */
  private void onFoldersLoaded(ArrayList result) {
    folders.clear();
    folders.addAll(result);
    getView().setItems(folders);
    getView().setLoading(false);
  }

  /**
   * On failure, the folders shown before stay in place and only the loading state is cleared.
   */
  private void onLoadError(Throwable error) {
    error.printStackTrace();
    getView().setLoading(false);
  }

  private void loadFolders() {
    getView().setLoading(true);

    // The subscription is handed to addDisposable. Success replaces the folders; failure only ends
    // loading.
    addDisposable(repository.getFolders().subscribe(
            (result) -> { onFoldersLoaded((ArrayList) result); },
            (error) -> { onLoadError((Throwable) error); }));
  }

  @Override
  public void openAlbum(int position) {
    // A position outside the list throws from get, and a null entry opens nothing.
    InLineFolder album = (InLineFolder) folders.get(position);
    if (album != null) {
      AlbumFragment albumFragment = AlbumFragment.newInstance(album, selectedImages, maxCount);
      navigator.openScreen(albumFragment);
    }

  }

  @Override
  public void setSelectedImages(ArrayList images) {
    // Keeps the given list itself, so later onEvent calls edit that same list.
    selectedImages = images;
  }

  @Override
  public String getLogCallerName() {
    return AppResources.getString(2131953369);
  }

  @Override
  public void attachView(FolderListView view, Bundle savedInstanceState) {
    super.attachView(view, savedInstanceState);
    // EventBus rejects a second registration of the same subscriber, so a repeated attach checks
    // first.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Shows the cached folders before the reload completes.
    getView().setItems(folders);
    loadFolders();
  }

  @Subscribe
  @Override
  public void onEvent(ImageSelectedEvent event) {
    // Toggles the image: it is added when selected and absent, and removed when its
    // selectedPosition is -1.
    if (event.image.selectedPosition != -1 && !selectedImages.contains(event.image)) {
      // For example, an image with selectedPosition 2 that is not yet held is added, while one
      // already held with position 2 leaves the list unchanged.
      selectedImages.add(event.image);
    } else  if (event.image.selectedPosition == -1) {
      selectedImages.remove(event.image);
    }
  }

  @Override
  public void initialize(ArrayList images, int maxCount) {
    if (images != null) {
      // Copies the list, so edits here do not reach the caller's list; a null list keeps the
      // current selection.
      selectedImages = new ArrayList(images);
    }
    this.maxCount = maxCount;
  }
}
