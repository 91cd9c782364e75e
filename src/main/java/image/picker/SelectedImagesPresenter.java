/*
 * Holds the selection for the picker's host screen and finishes that screen with a result. An
 * ImageSelectedEvent from the grid goes through a PublishSubject and is applied on the main
 * thread, adding or removing one image. A sticky SelectionResultEvent from the album screen
 * replaces the whole selection and, when its result is set, confirms or cancels. Confirming
 * returns the images as an array under "arg_images"; openDefaultGallery finishes without
 * confirming and sets a flag instead.
 */
package image.picker;

import android.os.Bundle;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.domain.models.image_picker.InLineImage;
import com.dorriren.preggie.ui.base.ModalPresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import events.ImageSelectedEvent;
import events.SelectionResultEvent;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectedImagesPresenter extends ModalPresenter<SelectedImagesView> implements SelectedImagesPresenterContract {

    /**
     * Carries the images from EventBus callbacks to a subscription that is created in each attach
     * and observed on the main thread.
     */
    private final io.reactivex.rxjava3.subjects.PublishSubject selectionSubject;
    private ArrayList<InLineImage> selectedImages = new ArrayList<>();

    private int maxCount;

    public SelectedImagesPresenter(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.selectionSubject = io.reactivex.rxjava3.subjects.PublishSubject.create();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(ImageSelectedEvent event) {
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
        // Handled by onImageSelectionChanged through the subscription made in
        // attachSelectedImagesView.
        selectionSubject.onNext(event.image);
    }

    /**
     * Sticky delivery means an event posted by the album screen before this presenter registers
     * still arrives when it registers.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onEvent(SelectionResultEvent event) {
        // Keeps the event's own list, not a copy.
        selectedImages = event.selectedImages;
        if (getAttachedView() != null) {
            getAttachedView().setSelectedImages(selectedImages);
            getAttachedView().updateCount(selectedImages.size(), maxCount);
        }
        // Removing the sticky event keeps it from being delivered again on a later registration.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
        // A null result only syncs the selection; true confirms and false cancels.
        if (event.result != null) {
            if (event.result) {
                confirmSelection();
            } else {
                cancelSelection();
            }
        }
    }

    private Bundle createResultBundle() {
        // A null selection stores a null array.
        InLineImage[] array = selectedImages != null ? selectedImages.toArray(new InLineImage[selectedImages.size()]) : null;
        Bundle result = new Bundle();
        result.putSerializable("arg_images", array);
        return result;
    }

    private void onImageSelectionChanged(InLineImage image) {
        // A selected image not yet held is added as a copy with the same paths and number. A
        // deselected image, with -1, is removed through equals. A held image that is still
        // selected changes nothing.
        if (image.selectedPosition != -1 && !selectedImages.contains(image)) {
            InLineImage copy = new InLineImage(image.originImagePath, image.imagePath, image.selectedPosition);
            selectedImages.add(copy);
        } else if (image.selectedPosition == -1) {
            selectedImages.remove(image);
        }
        if (getAttachedView() != null) {
            getAttachedView().updateCount(selectedImages.size(), maxCount);
        }
    }

    @Override
    public void openDefaultGallery() {
        if (getAttachedView() != null) {
            Bundle result = new Bundle();
            result.putBoolean("extra_open_default_gallery", true);
            getAttachedView().finish(false, result);
        }
    }

    @Override
    public void confirmSelection() {
        if (getAttachedView() != null) {
            getAttachedView().finish(true, createResultBundle());
        }
    }

    @Override
    public void cancelSelection() {
        if (getAttachedView() != null) {
            getAttachedView().finish();
        }
    }

    @Override
    public void attachSelectedImagesView(SelectedImagesView view, Bundle args) {
        super.attachView(view, args);
        // The check avoids registering twice when the view is attached again.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // Changes are processed on the main thread, where the list and the view are touched.
        addRequest(selectionSubject.subscribeOn(Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(image -> {
            onImageSelectionChanged((InLineImage) image);
        }));
        if (args != null) {
            maxCount = args.getInt("arg_max_count");
            Serializable tempList = args.getSerializable("arg_selected_images");
            // Without a saved list the current selection stays, and a null one is replaced by an
            // empty list.
            if (tempList != null) {
                selectedImages = (ArrayList<InLineImage>) tempList;
            }
            if (selectedImages == null) {
                this.selectedImages = new ArrayList<>();
            }
        }
        view.setSelectedImages(this.selectedImages);
        // Uses the view passed in, which has just been attached.
        view.updateCount(selectedImages.size(), maxCount);
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(2131953368);
    }

    @Override
    public ArrayList<InLineImage> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("arg_max_count", maxCount);
        outState.putSerializable("arg_selected_images", selectedImages);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setSelection(ArrayList<InLineImage> selectedImages, int maxCount) {
        if (selectedImages != null) {
            // The list is copied, so later edits do not touch the caller's list; a null list keeps
            // the current selection.
            this.selectedImages = new ArrayList<>(selectedImages);
        }
        this.maxCount = maxCount;
    }
}
