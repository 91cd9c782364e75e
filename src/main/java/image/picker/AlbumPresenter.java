/*
 * Runs a picker screen for the images of one folder. It loads the folder's images from the
 * repository 24 at a time, marks each image with its place in the current selection and lets the
 * user toggle images up to a maximum count. After each page and each toggle, the loaded list is
 * written to the saved-state store. On re-attach with arguments, the folder, limit and selection
 * come from the bundle, and the list is read back from that store before the view receives it.
 * Closing posts a sticky SelectionResultEvent that carries the selection and whether the user
 * confirmed.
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
import com.dorriren.preggie.domain.models.image_picker.InLineFolder;
import com.dorriren.preggie.domain.models.image_picker.InLineImage;
import com.dorriren.preggie.ui.base.ModalPresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import events.SelectionResultEvent;

import java.util.ArrayList;

import payloads.ChangePayload;

public class AlbumPresenter extends ModalPresenter<AlbumView> implements AlbumPresenterContract {

    private final SavedStateStore stateManager;
    private final ImageRepository repository;
    /**
     * Source of the paging id and of the title's name and count. It must be set, by initialize or
     * by the attach arguments, before attachView calls updateTitle.
     */
    private InLineFolder folder;
    /**
     * Upper bound on the selection size: once the selection reaches it, selectImage refuses
     * further additions.
     */
    private int maxCount;
    /**
     * Loaded images in display order, so an index here is an adapter position. It becomes null if
     * a restored bundle has no "arg_items", which is why the paging code checks for null.
     */
    private ArrayList<InLineImage> items = new ArrayList<>();
    /**
     * Selection in the order the user picked. Entry j is shown as number j+1, and entries are
     * matched to loaded items through InLineImage.equals.
     */
    private ArrayList<InLineImage> selectedItems = new ArrayList<>();


    public AlbumPresenter(ImageRepository repository, DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils,
                          SavedStateStore stateManager) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.repository = repository;
        this.stateManager = stateManager;
    }


    /**
     * Final error handler of the restore subscription; it logs the error and records it to
     * Crashlytics.
     */
    private void reportRestoreError(Throwable err) {
        logState("restoration one album state ERROR: " + err);
        FirebaseCrashlytics.getInstance().recordException(err);
    }

    private void appendLoadedImages(int offset, ArrayList<InLineImage> inLineImages) {
        // selectedPosition is the 1-based place in the selection, -1 when not selected
        for (InLineImage img : inLineImages) {
            // indexOf gives -1 for an absent image, so the sum is 0 and maps to -1. An image at
            // index 2 of the selection gets 3.
            int position = selectedItems.indexOf(img) + 1;
            img.selectedPosition = position > 0 ? position : -1;
        }
        // A restore may have replaced the list with null.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(inLineImages);
        // a short page means there is nothing more to load
        if (inLineImages.size() < 24) {
            getAttachedView().setEndless(false);
        }
        // The count is exactly the page just appended: offset 48 with 24 new images inserts 24
        // rows at 48.
        getAttachedView().notifyItemsInserted(offset, items.size() - offset);
        getAttachedView().setLoading(false);
        // Stores the whole list, so a later restore can show it without reloading.
        saveState();
    }

    /**
     * Turning endless loading off stops the list from requesting again after a failure.
     */
    private void onLoadError(Throwable error) {
        error.printStackTrace();
        getAttachedView().setLoading(false);
        getAttachedView().setEndless(false);
    }

    private void loadNextPage() {
        // Results are delivered to the view, so nothing is requested while no view is attached.
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().setLoading(true);

        if (items == null) {
            items = new ArrayList<>();
        }
        // Captured before the asynchronous request so that the callback inserts at the index where
        // this page starts.
        int offset = items.size();
        // Asks for 24 images of this folder, starting after those already loaded; the subscription
        // is kept through addRequest.
        addRequest(repository.getImages(folder.id, items.size(), 24)
                .subscribe((collection) -> appendLoadedImages(offset, (ArrayList<InLineImage>) collection), (error) -> onLoadError((Throwable) error)));
    }

    /**
     * Only the image list goes to the store, keyed by customTag. The selection, limit and folder
     * go through onSaveInstanceState instead.
     */
    private void saveState() {
        Bundle args = new Bundle();
        args.putSerializable("arg_items", items);
        stateManager.saveState(
                new SavedState(customTag, System.currentTimeMillis(), null, null, null, args));
    }

    /**
     * Renumbers every loaded item against the selection and notifies only the rows whose number
     * changed. With selection [A,B,C], removing A sets A to -1, B from 2 to 1 and C from 3 to 2.
     */
    private void updateSelectionPositions() {
        for (int i = 0; i < items.size(); i++) {
            InLineImage item = items.get(i);
            boolean isUpdated = false;
            for (int j = 0; j < selectedItems.size(); j++) {
                InLineImage selected = selectedItems.get(j);
                if (selected.equals(item)) {
                    int newPosition = j + 1;
                    if (item.selectedPosition !=  newPosition) {
                        item.selectedPosition = newPosition;
                        getAttachedView().notifyItemChanged(i, new ChangePayload());
                    }
                    isUpdated = true;
                    break;
                }
            }
            if (!isUpdated && item.selectedPosition != -1) {
                item.selectedPosition = -1;
                getAttachedView().notifyItemChanged(i, new ChangePayload());
            }
        }
    }

    private Maybe createStateRestore() {
        return stateManager.observeState(customTag);
    }

    private CompletableSource restoreState(SavedState state) {
        if (state.getState() != null) {
            // Replaces the list wholesale; the result is null if the bundle lacks the key.
            items = (ArrayList<InLineImage>) state.getState().getSerializable("arg_items");
        }

        return Completable.complete();
    }

    private void reportRestoreFailure(Throwable throwable) {
        logState("restoration one album state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Runs when the restore completes, including after a swallowed error. initItems loads a first
     * page if nothing was restored; then the view may apply its saved layout state.
     */
    private void restoreViewState() {
        initItems();
        getAttachedView().allowStateRestoration();
    }

    @Override
    public void attachView(AlbumView view, Bundle args) {
        super.attachView(view, args);
        // A non-null bundle is read with the keys written by onSaveInstanceState.
        if (args != null) {
            maxCount = args.getInt("arg_max_count");
            folder = (InLineFolder) args.getSerializable("arg_album");
            selectedItems = (ArrayList<InLineImage>) args.getSerializable("arg_selected_items");
            // Observing on the main thread keeps the assignment to items and the view calls on it.
            // Errors are logged and then turned into completion, so restoreViewState still runs.
            addRequest(createStateRestore()
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMapCompletable((state) -> restoreState((SavedState) state))
                    .doOnError(this::reportRestoreFailure)
                    .onErrorComplete()
                    .subscribe(this::restoreViewState, this::reportRestoreError)
            );
        } else {
            // Without arguments the current list is shown and, if it is empty, the first page is
            // requested.
            initItems();
        }
        // Runs right away, before any asynchronous restore finishes, and dereferences folder.
        getAttachedView().updateCount(selectedItems.size(), maxCount);
        getAttachedView().updateTitle(folder.name, folder.count);
    }

    private void initItems() {
        getAttachedView().setItems(items);
        if (items == null || items.isEmpty()) {
            loadNextPage();
        }
    }

    @Override
    public void onRightAction() {
        onClose(true);
    }

    @Override
    public void loadMore() {
        loadNextPage();
    }

    @Override
    public void selectImage(int position) {
        // Clicks outside the loaded range are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        InLineImage item = items.get(position);
        // Removing an item shifts every later number, so all rows are renumbered.
        if (item.selectedPosition != -1) {
            selectedItems.remove(item);
            updateSelectionPositions();
        } else {
            // At the limit the click adds nothing, but the count and the stored state are still
            // refreshed below.
            if (selectedItems.size() < maxCount) {
                selectedItems.add(item);
                // A newly selected item takes the last place, which equals the size after the add.
                item.selectedPosition = selectedItems.size();
                getAttachedView().notifyItemChanged(position, new ChangePayload());
            }
        }
        getAttachedView().updateCount(selectedItems.size(), maxCount);
        saveState();

    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(2131953370);
    }

    @Override
    public void onClose(Boolean result) {
        // The event is sticky, so a subscriber that registers after this post still receives it.
        getAttachedView().finish(false, null);
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new SelectionResultEvent(selectedItems, result));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in attachView.
        outState.putInt("arg_max_count", maxCount);
        outState.putSerializable("arg_album", folder);
        outState.putSerializable("arg_selected_items", selectedItems);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLeftAction() {
        onClose(false);
    }


    @Override
    public void initialize(InLineFolder folder, ArrayList selection, int maxCount) {
        this.folder = folder;
        this.selectedItems = selection;
        if (this.selectedItems == null) {
            this.selectedItems = new ArrayList<>();
        }
        this.maxCount = maxCount;
    }


}
