/*
 * Keeps the viewed user's picture list, its total count and a changed flag, and uses them to load,
 * append, upload and remove pictures while driving a GalleryView. attachView chooses the signed-in
 * user's own gallery request or another user's request. It reuses a list that outlived the
 * previous view and sets the title and the add button. Each upload runs a two-step chain tracked
 * in uploads, so the progress dialog closes only when the last one ends. On back, a result bundle
 * reports whether anything changed.
 */
package gallery;

import android.os.Bundle;
import android.text.TextUtils;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ImageRepository;
import app.contract.UserRepository;

import app.error.ErrorViewBuilder;

import events.PictureDeletedEvent;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.PictureAnswer;
import com.dorriren.preggie.data.remote.answer.PicturesAnswer;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;
import com.dorriren.preggie.domain.mvvm.photos.Source;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GalleryPresenterImpl extends BasePresenter<GalleryView>
implements GalleryPresenter {

    /**
     * Gallery source for listing images and for registering uploaded files.
     */
    private final FamilyUseCase repository;
    private final ImageRepository remote;
    /**
     * Upload chains still running. removeUpload hides the progress dialog only when this list
     * becomes empty.
     */
    private final ArrayList<io.reactivex.rxjava3.core.Observable> uploads
            = new ArrayList<>();
    /**
     * Null until the first load. It holds Picture objects with the newest upload at index 0, and
     * the same object is given to the fragment's adapter and to the fullscreen gallery.
     */
    private ArrayList pictures;
    /**
     * Set by uploads and deletions and restored from saved state; it decides whether
     * buildResultState includes the list.
     */
    private boolean hasChanges = false;
    private UserShort user;
    /**
     * Total taken from each load response, then raised by one per upload and lowered by one per
     * deletion; it is kept apart from pictures.size().
     */
    private int pictureCount;
    private final AnalyticsTracker analytics;

    @Inject
    public GalleryPresenterImpl(final FamilyUseCase repository, final UserRepository userRepository,
                                final ImageRepository remote,
                                final AnalyticsTracker analytics,
                                final DimensionUtils dimensionUtils, final DeeplinkHandler deeplinkHandler) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.repository = repository;
        this.remote = remote;
        this.analytics = analytics;
    }

    /**
     * Linear search by id that falls back to 0 when no id matches, so the fullscreen gallery then
     * opens at the first picture.
     */
    private int indexOfPicture(final Picture picture) {
        for (int i = 0; i < pictures.size(); i++) {
            if (picture.id.equals(((Picture) pictures.get(i)).id)) return i;
        }
        return 0;
    }

    /**
     * The next request continues after the last loaded id. With no list or an empty one this
     * returns null, and a null cursor makes the result replace the list instead of being appended.
     */
    private String lastPictureId() {
        if (pictures != null && pictures.size() > 0) {
            return ((Picture) pictures.get(pictures.size() - 1)).id;
        }
        return null;
    }

    /**
     * The flag is always stored; the list and the count are added only when it is true. Example:
     * one upload and no deletions gives has_changes true, the list, and the count plus one.
     */
    private Bundle buildResultState() {
        final Bundle resultState = new Bundle();
        resultState.putBoolean("argument_has_changes", hasChanges);
        if (hasChanges) {
            resultState.putSerializable("argument_images", pictures);
            resultState.putInt("argument_images_count", pictureCount);
        }
        return resultState;
    }

    /**
     * Requires user to be set, as it is after attachView. TextUtils.equals also treats two null
     * ids as equal.
     */
    private boolean isOwnProfile() {
        return TextUtils.equals(userRepository.getCurrentUserId(), user.id);
    }

    public void updateAddButton() {
        if (getAttachedView() != null) {
            getAttachedView().setAddButtonVisible(isOwnProfile());
        }
    }

    // ================================
    //      HANDLE DATA FROM API
    // ================================

    private io.reactivex.rxjava3.core.ObservableSource<PictureAnswer> uploadFile(final UploadedFileAnswer answer) {
        // Second step of an upload: records the analytics action, then registers the uploaded file
        // name in the gallery.
        analytics.sendUIActionToAnalytics("GALLERY_UPLOAD");
        return repository.addImageToGallery(answer.fileName);
    }

    /**
     * Runs from doFinally, so it is called on success, error and disposal alike. It removes the
     * same Observable instance that uploadPicture added.
     */
    private void removeUpload(final io.reactivex.rxjava3.core.Observable o) {
        uploads.remove(o);

        if (uploads.isEmpty() && getAttachedView() != null) {
            getAttachedView().hideProgressDialog();
        }
    }

    /**
     * The new picture goes to index 0 so it shows first. Setting hasChanges makes the back result
     * carry the updated list.
     */
    private void onPictureUploaded(final PictureAnswer answer) {
        hasChanges = true;
        pictureCount++;
        pictures.add(0, answer.picture);
        getAttachedView().refreshGrid();
        getAttachedView().hideErrorView();
    }

    private static void logStackTrace(final Throwable throwable) {
        throwable.printStackTrace();
    }

    // ================================
    //      HANDLE PICTURES LOADING
    // ================================

    private void onPicturesLoaded(final String lastId, final PicturesAnswer answer) {

        // Result of an own-gallery request. A null lastId replaces the list, and otherwise the
        // batch is appended; for example, 24 loaded plus a batch of 10 gives 34. Only a non-empty
        // batch clears the grid's loading flag.
        pictureCount = answer.count;

        if (lastId == null) {
            pictures = answer.pictures;
        } else {
            pictures.addAll(answer.pictures);
        }
        if (!answer.pictures.isEmpty()) {
            getAttachedView().setLoading(false);
        }
        getAttachedView().showPictures(pictures);
        getAttachedView().hideProgressDialog();

        // The empty state depends on the whole list, not on the latest batch, so an empty appended
        // batch leaves the grid shown.
        if (pictures.size() == 0) {
            showEmptyState();
        } else {
            getAttachedView().hideErrorView();
        }
    }

    /**
     * The second argument tells the error handler whether nothing is loaded yet.
     * PictureLoadCallback lets the handler retry with a full reload.
     */
    private void onPicturesError(final Throwable throwable) {
        throwable.printStackTrace();
        getAttachedView().hideProgressDialog();
        getAttachedView().setLoading(false);
        handleErrorWithReport(
                throwable,
                pictures == null || pictures.isEmpty(),
                new PictureLoadCallback(this)
        );
    }

    /**
     * Result of another user's gallery request. It merges the list the same way as
     * onPicturesLoaded but never shows the empty state or touches the error view.
     */
    private void onPicturesRefreshed(final String lastId, final PicturesAnswer answer) {

        pictureCount = answer.count;

        if (lastId == null) {
            pictures = answer.pictures;
        } else {
            pictures.addAll(answer.pictures);
        }
        if (!answer.pictures.isEmpty()) {
            getAttachedView().setLoading(false);
        }
        getAttachedView().showPictures(pictures);
        getAttachedView().hideProgressDialog();
    }

    /**
     * For another user's gallery, a load error only clears the progress dialog and the loading
     * flag.
     */
    private void onRefreshError(final Throwable throwable) {
        getAttachedView().hideProgressDialog();
        getAttachedView().setLoading(false);
        throwable.printStackTrace();
    }

    /**
     * Uploads the file, then flatMaps to registering it. The observable goes into uploads before
     * it is subscribed, so removeUpload in doFinally finds it; upload errors are only printed.
     */
    private void uploadPicture(final String path) {
        getAttachedView().showProgressDialog(R.string.progress_uploading_picture);
        final io.reactivex.rxjava3.core.Observable<PictureAnswer> observable =
                remote.uploadImage(path, false)
                        .flatMap(answer -> uploadFile((UploadedFileAnswer) answer));
        uploads.add(observable);
        addRequest(

                observable.doFinally(() -> removeUpload(observable))
                        .subscribe(this::onPictureUploaded,
                                GalleryPresenterImpl::logStackTrace)
        );
    }

    private void showEmptyState() {
        final ErrorViewBuilder errorViewBuilder = ErrorViewBuilder
                .builder()
                .setIllustrationRes(R.drawable.ic_error_galleryempty)
                .setMessageRes(R.string.error_gallery_empty_description)
                .setTitleRes(R.string.error_gallery_empty_title);
        getAttachedView().showErrorView(errorViewBuilder);
    }

    /**
     * A clearing load shows progress and starts an empty list before the request, so pictures is
     * not null while the request runs.
     */
    private void loadPictures(final boolean eraseCache) {
        // A clearing load passes a null cursor, so it fetches the first page.
        final String lastId = eraseCache ? null : lastPictureId();
        if (eraseCache) {
            getAttachedView().showProgressDialog(R.string.progress_uploading_picture);

            pictures = new ArrayList<Picture>();
        }
        SentryLogcatAdapter.d("GallerPres", "lastImageId - " + lastId);
        // The loading flag is raised before each request and is cleared by an error or by a
        // non-empty batch.
        getAttachedView().setLoading(true);
        addRequest(
                repository
                        .getMyGalleryImages(lastId, 24)
                        .subscribe(
                                picturesAnswer -> onPicturesLoaded(lastId, (PicturesAnswer) picturesAnswer),
                                error -> onPicturesError((Throwable) error)
                        )
        );
    }

    /**
     * Same flow as loadPictures, but for the given user id, with results routed to
     * onPicturesRefreshed and onRefreshError.
     */
    private void loadUserPictures(final String userId, final boolean eraseCache) {
        final String lastId = eraseCache ? null : lastPictureId();

        if (eraseCache) {
            getAttachedView().showProgressDialog(R.string.progress_uploading_picture);
            pictures = new ArrayList<Picture>();
        }

        getAttachedView().setLoading(true);

        addRequest(
                repository.getUserGalleryImages(userId, lastId, 24)
                        .subscribe(
                                picturesAnswer ->
                                        onPicturesRefreshed(lastId, (PicturesAnswer) picturesAnswer),
                                error -> onRefreshError((Throwable) error))
        );

    }

    /**
     * Passes the whole list, the start index of the chosen picture and the total count to the
     * fullscreen gallery.
     */
    private void openGallery(final Picture picture) {
        final app.gallery.fullscreen.GalleryFragment fragment = app.gallery.fullscreen.GalleryFragment.newProfileGallery(
                pictures, indexOfPicture(picture), pictureCount, user);
        navigateToFragment(fragment);
    }

    @Override
    public void refreshPictures(final boolean bCache) {
        if (isOwnProfile()) {
            loadPictures(bCache);
        } else {
            loadUserPictures(user.id, bCache);
        }
    }

    // ================================
    //      PUBLIC METHODS
    // ================================

    @Override
    public void openPicture(final int position) {
        // The position comes from the grid, whose adapter shares this list, so it indexes the same
        // items.
        openGallery(
                (Picture) pictures.get(position)
        );
    }

    @Override
    public void attachView(final GalleryView view,
                           final Bundle savedInstanceState, final UserShort user) {
        // The superclass attach runs first, so getAttachedView returns this view for the rest of
        // the method.
        super.attachView(view, savedInstanceState);
        this.user = user;

        // With no user the screen finishes, and loadFragmentResults still runs afterwards.
        if (this.user == null) {
            getAttachedView().finish();
        } else {
            if (savedInstanceState != null) {
                // Reads the key that onSaveInstanceState writes; it defaults to false.
                hasChanges = savedInstanceState.getBoolean("saved_has_changed", false);
            }
            // A list the presenter already holds is shown as is, without a new request, and an
            // empty one gets the empty state.
            if (pictures != null) {
                getAttachedView().showPictures(pictures);
                if (pictures.isEmpty()) showEmptyState();
            } else {
                if (isOwnProfile()) {
                    loadPictures(true);
                } else {
                    loadUserPictures(user.id, true);
                }
            }
            // Own gallery uses a fixed title; another user's gallery uses a formatted title with
            // that user's name.
            if (isOwnProfile()) {
                getAttachedView().setTitle(
                        appResources.getString(R.string.button_menu_my_gallery));
            } else {
                getAttachedView().setTitle(
                        appResources.getFormattedString(R.string.fragment_user_action_gallery, this.user.getName()));
            }
            updateAddButton();
        }
        loadFragmentResults();
    }

    @Override
    public boolean onBackPressed() {
        // Finishes with the result bundle and returns true to mark the back press as handled.
        getAttachedView().finish(true, buildResultState());
        return true;
    }

    @Override
    public String getLogCallerName() {
        return appResources.getString(R.string.log_callername_gallery_fragment);
    }

    @Override
    @Subscribe(sticky = true)
    public void onEvent(final PictureDeletedEvent event) {
        // Removes by Picture equality, lowers the count and marks a change. The sticky event is
        // then removed so it is handled only once.
        pictures.remove(event.picture);
        pictureCount--;
        hasChanges = true;
        if (pictures.size() == 0) showEmptyState();
        getAttachedView().refreshGrid();

        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the changed flag is saved; the list itself is not put in the bundle.
        outState.putBoolean("saved_has_changed", hasChanges);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMultiplePathsPicked(final List<String> pathList) {
        // Starts one independent upload per path. Each upload shows the progress dialog, and it
        // closes when the last one finishes.
        for (int i = 0; i < pathList.size(); i++) {
            uploadPicture(pathList.get(i));
        }
    }

    @Override
    public void sendScreenNameToAnalytics() {
        // The screen name differs between the own gallery and another user's.
        analytics.sendScreenNameToAnalytics(
                isOwnProfile() ? "GALLERY_MY" : "GALLERY");
    }

    @Override
    public void onAddClicked() {
        pickImage(12, Source.OTHER.INSTANCE);
    }

    /**
     * Error callbacks for own-gallery load failures, holding an explicit reference to the
     * presenter.
     */
    static class PictureLoadCallback implements BasePresenter.ErrorListener {

        private final GalleryPresenterImpl presenter;

        PictureLoadCallback(final GalleryPresenterImpl presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onErrorCode(final int code) {
            // Every error code shows the same connection message.
            presenter.navigator.showMessage(R.string.error_connection);
        }

        @Override
        public void updateItems() {
            // A retry reloads the own gallery from the start.
            presenter.loadPictures(true);
        }
    }
}
