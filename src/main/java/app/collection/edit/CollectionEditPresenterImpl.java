/*
 * Drives the collection form: it holds the mode and collection, decides whether submit creates or
 * edits, and returns the resulting collection to the caller. setArgs stores the fragment's
 * arguments, then attachView restores any saved state, fills or resets the view and checks the
 * title. Submit calls the repository asynchronously behind a progress dialog. On success it keeps
 * the first returned collection, sends an analytics event and finishes with that collection in a
 * result bundle; on failure it shows an error toast and finishes without a result.
 */
package app.collection.edit;

import android.os.Bundle;
import android.text.TextUtils;

import app.contract.AnalyticsTracker;
import app.contract.CollectionRepository;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;
import app.ui.ToastUtils;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.AnswerBookmarks;
import com.dorriren.preggie.ui.base.ModalPresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class CollectionEditPresenterImpl extends ModalPresenter<CollectionEditView>
        implements CollectionEditPresenter {

    public final static String ARG_MODE = "arg_mode";
    public final static String ARG_POST_ID = "arg_post_id";
    public final static String ARG_COLLECTION = "arg_collection";
    public final static String ARG_COLLECTION_FROM_ID = "arg_collection_from_id";

    /**
     * These values go into fragment arguments and saved state under ARG_MODE; onSubmit acts only
     * on these two.
     */
    public final static int MODE_CREATE_FROM_LIST = 20;
    public final static int MODE_EDIT = 22;

    /**
     * Key under which finishWithResult puts the created or edited collection in the result bundle.
     */
    public final static String RESULT_COLLECTION = "result_collection";

    private final CollectionRepository repository;
    private final AnalyticsTracker analytics;

    private int mode;
    private ArrayList<String> postIds;
    /**
     * Starts as an empty collection, but setArgs replaces it with whatever the arguments held,
     * which is null unless the edit factory supplied one.
     */
    private BookmarkCollection collection = new BookmarkCollection();
    private String collectionFromId;

    @Inject
    public CollectionEditPresenterImpl(
            UserRepository userRepository,
            CollectionRepository repository,
            DeeplinkHandler deeplinkHandler,
            AnalyticsTracker analytics,
            DimensionUtils dimensionUtils) {
        super(deeplinkHandler, userRepository, dimensionUtils);

        this.repository = repository;
        this.analytics = analytics;
    }

    @Override
    public void setArgs(int mode, ArrayList<String> postIds, BookmarkCollection collection, String collectionFromId) {
        this.mode = mode;
        this.postIds = postIds;
        this.collection = collection;
        this.collectionFromId = collectionFromId;
    }

    @Override
    public void attachView(CollectionEditView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // Saved state takes priority over the values given to setArgs, so a recreated screen keeps
        // the collection last stored here; the keyboard is shown only on a fresh start.
        if (savedInstanceState != null) {
            this.mode = savedInstanceState.getInt(ARG_MODE);
            if (savedInstanceState.containsKey(ARG_COLLECTION)) {
                this.collection = (BookmarkCollection) savedInstanceState.getSerializable(ARG_COLLECTION);
            }
            this.collectionFromId = savedInstanceState.getString(ARG_COLLECTION_FROM_ID);
        }
        else
            getView().showKeyboard();

        // Edit mode prefills from the stored collection; every other mode, including 0 from
        // missing arguments, clears the form.
        switch (mode) {
            case MODE_EDIT:
                getView().showCollection(collection.title, collection.isPublic);
                break;
            default:
                getView().resetForm();
                break;
        }

        // Runs after the form is filled so submit matches the current text, e.g. disabled on an
        // empty create form.
        validateTitle();
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.screen_collection_edit);
    }

    @Override
    public void onSubmit() {
        // The title is passed on untrimmed; trimming is used only for the enable check.
        String name = getView().getTitle();
        boolean isPublic = getView().isPublicChecked();

        // Modes other than the two constants make submit do nothing.
        switch (mode) {
            case MODE_CREATE_FROM_LIST:
                createCollection(name, isPublic);
                break;

            case MODE_EDIT:
                updateCollection(name, isPublic);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_MODE, mode);
        // Saved so attachView can restore the mode, collection and source id after recreation.
        outState.putSerializable(ARG_COLLECTION, collection);
        outState.putString(ARG_COLLECTION_FROM_ID, collectionFromId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTitleChanged() {
        validateTitle();
    }

    // region HELPERS

    private void validateTitle() {
        String title = getView().getTitle();
        // Submit is enabled only when the title has text besides whitespace: "  " disables it,
        // while " a " enables it.
        getView().setSubmitEnabled(!TextUtils.isEmpty(title.trim()));
    }

    private void createCollection(String name, boolean isPublic) {
        // Skips the request when no view is attached, since progress and result both go through
        // the view.
        if (getView() == null)
            return;
        getView().showProgressDialog(R.string.loading_title);
        addDisposable(repository.createCollection(name, isPublic)
                .subscribe(
                        answerBookmarks -> onBookmarksLoaded(isPublic, (AnswerBookmarks) answerBookmarks),
                        error -> onCollectionLoadError((Throwable) error))
        );

    }

    /**
     * Create success: the first collection in the answer becomes the result; if the list is null
     * or empty, the previous collection value is returned unchanged.
     */
    private void onBookmarksLoaded(boolean isPublic, AnswerBookmarks answerBookmarks) {
        getView().hideProgressDialog();
        if (answerBookmarks.collections != null && !answerBookmarks.collections.isEmpty()) {
            collection = answerBookmarks.collections.get(0);
            // Copied into a local so the tracking lambda keeps this collection even if the field
            // changes before the user lookup emits.
            BookmarkCollection created = collection;
            // Track
            addDisposable(userRepository.getCurrentUser()
                    .subscribe(currentUser -> trackUpdate(created, isPublic, currentUser),
                            throwable -> throwable.printStackTrace())
            );
        }
        // Finishes whether or not a collection came back.
        finishWithResult();

    }

    /**
     * Any create error hides progress, shows the no-internet message and closes through the view's
     * finish, with no result bundle.
     */
    private void onCollectionLoadError(Throwable error) {
        error.printStackTrace();
        getView().hideProgressDialog();
        ToastUtils.showError(R.string.error_no_internet);
        getView().finish();
    }

    /**
     * Sends COLLECTION_ADD with the screen taken from the mode ("list" for create, "actionsheet"
     * otherwise), the user's login, the collection field's id, and public or private.
     */
    private void trackCreate(boolean isPublic, CurrentUser currentUser) {

        HashMap<String, String> args = new HashMap<>();
        int publicationType = mode;
        args.put("screen", publicationType == MODE_CREATE_FROM_LIST ? "list" : "actionsheet");
        args.put("login", currentUser.login);
        args.put("collection_id", collection.id);
        args.put("type", isPublic ? "public" : "private");
        analytics.sendUIActionToAnalytics("COLLECTION_ADD", args);
    }

    /**
     * Called from doOnNext in the edit flow, so tracking starts before onCollectionCreatedResult
     * handles the same answer.
     */
    private void onCollectionCreated(boolean isPublic, AnswerBookmarks answerBookmarks) {
        addDisposable(userRepository.getCurrentUser()
                .subscribe(currentUser -> trackCreate(isPublic, currentUser),
                        throwable -> throwable.printStackTrace())
        );
    }

    /**
     * Edit success: adopts the first returned collection if there is one, shows a success toast
     * and finishes with the result.
     */
    private void onCollectionCreatedResult(AnswerBookmarks answerBookmarks) {
        getView().hideProgressDialog();
        if (answerBookmarks.collections != null && !answerBookmarks.collections.isEmpty()) {
            collection = answerBookmarks.collections.get(0);
        }
        ToastUtils.showSuccess(R.string.bookmark_success_created);
        finishWithResult();
    }

    /**
     * Edit errors are handled the same way as create errors: progress hidden, error toast, and a
     * finish with no result.
     */
    private void onCreateError(Throwable error) {
        error.printStackTrace();
        getView().hideProgressDialog();
        ToastUtils.showError(R.string.error_no_internet);
        getView().finish();
    }

    private void updateCollection(String title, boolean isPublic) {
        if (getView() == null)
            return;
        getView().showProgressDialog(R.string.loading_title);
        // Uses the id of the collection being edited; doOnNext runs tracking first, then the
        // subscribe callback closes the screen.
        addDisposable(repository.editCollection(collection.id, title, isPublic)
                .doOnNext(answerBookmarks -> onCollectionCreated(isPublic, (AnswerBookmarks) answerBookmarks))
                .subscribe(
                        answerBookmarks -> onCollectionCreatedResult((AnswerBookmarks) answerBookmarks),
                        error -> onCreateError((Throwable) error))
        );
    }

    /**
     * Sends the same event as trackCreate but takes the collection as a parameter instead of
     * reading the field.
     */
    private void trackUpdate(BookmarkCollection collection, boolean isPublic, CurrentUser currentUser) {

        HashMap<String, String> args = new HashMap<>();
        int publicationType = mode;
        args.put("screen", publicationType == MODE_CREATE_FROM_LIST ? "list" : "actionsheet");
        args.put("login", currentUser.login);
        args.put("collection_id", collection.id);
        args.put("type", isPublic ? "public" : "private");
        analytics.sendUIActionToAnalytics("COLLECTION_ADD", args);
    }


    /**
     * Returns the current collection to the caller under RESULT_COLLECTION, and does nothing once
     * the view is gone.
     */
    public void finishWithResult() {
        if (getView() == null)
            return;
        else {
            Bundle b = new Bundle();
            b.putSerializable(CollectionEditPresenterImpl.RESULT_COLLECTION, collection);
            getView().finish(true, b);
        }
    }

    // endregion

}
