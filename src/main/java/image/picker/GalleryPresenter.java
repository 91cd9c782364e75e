/*
 * Pages images from the repository 24 at a time, without a folder id, and tracks the selection
 * order as a per-item selectedPosition. The loaded list is persisted to the saved-state store
 * after pages, toggles and syncs. Each toggle posts an ImageSelectedEvent so that a listener can
 * mirror the change. syncSelection replaces the selection from outside; kept items keep their
 * order and new ones are appended.
 */
package image.picker;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Maybe;

import android.os.Bundle;

import app.contract.DeeplinkHandler;
import app.contract.ImageRepository;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.domain.models.image_picker.InLineImage;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import events.ImageSelectedEvent;

import java.util.ArrayList;
import java.util.Iterator;

import payloads.ChangePayload;

public class GalleryPresenter extends BasePresenter<GalleryView> implements GalleryPresenterContract {

    /**
     * Selection in the order the user picked; entry j is shown as number j+1.
     */
    private ArrayList<InLineImage> selectedImages = new ArrayList<>();
    private int maxCount;
    private ArrayList<InLineImage> items = new ArrayList<>();
    private final ImageRepository repository;
    private final SavedStateStore stateManager;

    public GalleryPresenter(ImageRepository repository, DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils,
                            SavedStateStore stateManager) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.repository = repository;
        this.stateManager = stateManager;
    }

    @Override
    public void attachGalleryView(GalleryView view, Bundle args) {
        // A non-null bundle holds the keys from onSaveInstanceState and triggers an asynchronous
        // restore of the item list.
        super.attachView(view, args);
        if (args != null) {
            maxCount = args.getInt("arg_max_count");
            selectedImages = (ArrayList<InLineImage>) args.getSerializable("arg_selected_images");
            addRequest(createStateRestore()
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMapCompletable((state) -> restoreState((SavedState) state))
                    .doOnError(this::reportRestoreFailure)
                    .onErrorComplete()
                    .subscribe(this::restoreViewState, this::reportRestoreError)
            );
        } else {
            // The view receives the list before the first page is requested and is told about
            // inserted ranges afterwards.
            getAttachedView().setItems(items);
            loadNextPage();
        }
    }

    private void reportRestoreError(Throwable err) {
        logState("restoration gallery picker photos state ERROR: " + err);
        FirebaseCrashlytics.getInstance().recordException(err);
    }

    private void appendLoadedImages(int offset, ArrayList<InLineImage> inLineImages) {
        // selectedPosition is the 1-based place in the selection, -1 when not selected
        for (InLineImage img : inLineImages) {
            // Absent images map to -1; the image at selection index 0 gets 1.
            int position = selectedImages.indexOf(img) + 1;
            img.selectedPosition = position > 0 ? position : -1;
        }
        items.addAll(inLineImages);
        // a short page means there is nothing more to load
        if (inLineImages.size() < 24) {
            getAttachedView().setEndless(false);
        }
        // Inserts exactly the new rows: offset 24 with 24 loaded inserts 24 rows at position 24.
        getAttachedView().insertItems(offset, items.size() - offset);
        getAttachedView().setLoading(false);
        saveState();
    }

    private void onLoadError(Throwable error) {
        error.printStackTrace();
        getAttachedView().setLoading(false);
        getAttachedView().setEndless(false);
    }

    private void loadNextPage() {
        getAttachedView().setLoading(true);

        // Captured before the asynchronous call so that the callback inserts where this page
        // starts.
        int offset = items.size();

        // The folder id is null here, where the album screen passes its folder's id.
        addRequest(repository.getImages(null, items.size(), 24)
                .subscribe((collection) -> appendLoadedImages(offset, (ArrayList<InLineImage>) collection), error -> onLoadError((Throwable) error)));
    }

    private void saveState() {
        Bundle args = new Bundle();
        args.putSerializable("arg_items", items);
        stateManager.saveState(new SavedState(customTag, System.currentTimeMillis(), null, null, null, args));
    }

    /**
     * Renumbers all loaded items after the selection changes and notifies only rows whose number
     * changed, passing a null payload. Selection [A,B,C] with B removed gives A 1, B -1 and C 2.
     */
    private void updateSelectionPositions() {
        for (int i = 0; i < items.size(); i++) {
            InLineImage item = items.get(i);
            boolean isUpdated = false;
            for (int j = 0; j < selectedImages.size(); j++) {
                InLineImage selected = selectedImages.get(j);
                if (selected.equals(item)) {
                    int newPosition = j + 1;
                    if (item.selectedPosition != newPosition) {
                        item.selectedPosition = newPosition;
                        getAttachedView().updateItem(i, null);
                    }
                    isUpdated = true;
                    break;
                }
            }
            if (!isUpdated && item.selectedPosition != -1) {
                item.selectedPosition = -1;
                getAttachedView().updateItem(i, null);
            }
        }
    }

    private Maybe createStateRestore() {
        return stateManager.observeState(customTag);
    }

    private CompletableSource restoreState(SavedState state) {
        if (state.getState() != null) {
            // Replaces the list; the result is null if the bundle has no "arg_items".
            items = (ArrayList<InLineImage>) state.getState().getSerializable("arg_items");
        }

        return Completable.complete();
    }

    private void reportRestoreFailure(Throwable throwable) {
        logState("restoration gallery picker photos state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Runs when the restore completes, including after a swallowed error, and then lets the
     * adapter apply the saved layout state.
     */
    private void restoreViewState() {
        getAttachedView().setItems(items);
        getAttachedView().allowStateRestoration();
    }

    @Override
    public void syncSelection(ArrayList<InLineImage> selectedImages) {
        Iterator<InLineImage> iterator = this.selectedImages.iterator();
        while (iterator.hasNext()) {
            if (!selectedImages.contains(iterator.next())) {
                iterator.remove();
            }
        }
        for (InLineImage img : selectedImages) {
            if (!this.selectedImages.contains(img)) {
                this.selectedImages.add(img);
            }
        }
        updateSelectionPositions();
        saveState();
    }

    @Override
    public void toggleSelection(int position) {
        // Clicks outside the loaded range are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        InLineImage item = items.get(position);
        if (item.selectedPosition != -1) {
            selectedImages.remove(item);
            updateSelectionPositions();
        } else {
            // At the limit the click adds nothing, yet the state is saved and the event is still
            // posted.
            if (selectedImages.size() < maxCount) {
                selectedImages.add(item);
                item.selectedPosition = selectedImages.size();
                getAttachedView().updateItem(position, new ChangePayload());
            }
        }
        saveState();
        // The posted image carries its updated selectedPosition, which is -1 after a removal or a
        // refused add.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ImageSelectedEvent(items.get(position)));
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(2131953371);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("arg_max_count", maxCount);
        // These keys are read back in attachGalleryView.
        outState.putSerializable("arg_selected_images", selectedImages);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initSelection(ArrayList<InLineImage> selectedImages, int maxCount) {
        // The list is copied, so later toggles do not change the caller's list; a null list keeps
        // the current selection.
        if (selectedImages != null) {
            this.selectedImages = new ArrayList<>(selectedImages);
        }
        this.maxCount = maxCount;
    }

    @Override
    public void loadMore() {
        loadNextPage();
    }
}
