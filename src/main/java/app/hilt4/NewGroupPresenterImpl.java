/*
 * Drives the new-group screen. It owns the ChatNewGroupHeader (name, image URI, loading flag), the
 * member list and two pieces of avatar state, oldAvatarUrl and avatarDeleted. attach either
 * restores these from the saved Bundle or starts fresh, then shows the members. Header click
 * streams lead either to picking an image or to a bottom menu whose result comes back through
 * handleFragmentResult; a picked path is uploaded through the repository, and the previous URI is
 * restored if the upload fails. createGroup sends the name and member ids to the repository and
 * finishes the view with the returned topic.
 */
package app.hilt4;

import android.os.Bundle;
import android.text.TextUtils;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.PostRepository;
import app.contract.UserRepository;
import app.helpers.RxHelper;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.adapter.chat.newgroup.ChatNewGroupHeader;

import payloads.HeaderPayload;
import reactive.RxSchedulers;
import io.reactivex.rxjava3.core.Observable;
import menu.MenuFragment;

import java.util.ArrayList;
import java.util.List;

public class NewGroupPresenterImpl extends BasePresenter implements NewGroupPresenter {
    private final PostRepository repository;
    private final AnalyticsTracker analytics;
    /**
     * Never null after setMembers, which copies into a new list; holds UserShort items, since
     * createGroup casts each one.
     */
    private ArrayList members = new ArrayList();
    private ChatNewGroupHeader header;
    /**
     * URI shown before the latest pick. It is non-null only while an upload is unresolved, because
     * success and failure both clear it.
     */
    private String oldAvatarUrl;
    /**
     * Set by the delete menu item; while true, refreshHeader clears the image URI and
     * isAvatarMissing reports true.
     */
    private boolean avatarDeleted;

    public NewGroupPresenterImpl(PostRepository repository, AnalyticsTracker analytics, DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.repository = repository;
        this.analytics = analytics;
    }

    /**
     * Returns early when detached, so a late upload callback doesn't reach the view. avatarDeleted
     * is cleared before refreshHeader so that the picked URI survives the refresh.
     */
    private void resetAvatarState() {
        if (getAttachedView() == null) {
            return;
        }
        avatarDeleted = false;
        oldAvatarUrl = null;
        refreshHeader();
    }

    /**
     * header must already be set by attach. For example, an imageUri of "" or null gives true, and
     * so does any URI once avatarDeleted is set.
     */
    private boolean isAvatarMissing() {
        return avatarDeleted || TextUtils.isEmpty(header.imageUri);
    }

    private void onAvatarUploaded(String uri) {
        resetAvatarState();
    }

    private void onAvatarRemoveRequested(Object ignored) {
        continueWithAvatar();
    }

    private void onAvatarPickRequested(Object ignored) {
        continueWithAvatar();
    }

    private void onAvatarEditRequested(Object ignored) {
        showAvatarMenu();
    }

    private void onAvatarSaved(UploadedFileAnswer ignored) {
        resetAvatarState();
    }

    private void onGroupCreated(String topic) {
        ((NewGroupView) getAttachedView()).hideProgressDialog();
        analytics.sendUIActionToAnalytics("MESSENGER_NEWGROUPCHAT");
        Bundle result = new Bundle();
        result.putSerializable("key_topic", topic);
        ((NewGroupView) getAttachedView()).finish(true, result);
    }

    private void onCreateFailed(Throwable error) {
        error.printStackTrace();
        ((NewGroupView) getAttachedView()).hideProgressDialog();
        handleErrorMessage(error);
    }

    /**
     * Reached from both the removal stream and the done stream; when an avatar is present it does
     * nothing.
     */
    private void continueWithAvatar() {
        if (isAvatarMissing()) {
            pickImageFromOther();
        }
    }

    /**
     * With no avatar it skips the menu and opens the picker directly. Otherwise it offers two
     * items whose ids, 102 and 103, are the ones onMenuItemSelected handles.
     */
    private void showAvatarMenu() {
        if (isAvatarMissing()) {
            pickImageFromOther();
            return;
        }
        ArrayList items = new ArrayList();
        items.add(new MenuBottomItem(AppResources.getString(2131953549), 2131231396, 102));
        items.add(new MenuBottomItem(AppResources.getString(2131953550), 2131231394, 2131100642, 103));
        showFragment(MenuFragment.newInstance(items), "REQUEST_CODE_MENU_BOTTOM");
    }

    /**
     * Deletion only takes effect here: each time this runs while avatarDeleted is true, the URI is
     * nulled and the repository cache is cleared before the header goes to updateHeader with a
     * HeaderPayload.
     */
    private void refreshHeader() {
        if (getAttachedView() == null) {
            return;
        }
        header.isImageLoading = false;
        if (avatarDeleted) {
            header.imageUri = null;
            repository.clearCache();
        }
        ((NewGroupView) getAttachedView()).updateHeader(header, new HeaderPayload());
    }

    /**
     * For example, chatName null or "" disables create, while "a" enables it.
     */
    private void updateCreateEnabled() {
        ((NewGroupView) getAttachedView()).setCreateEnabled(!TextUtils.isEmpty(header.chatName));
    }

    /**
     * Called at the end of attach, after the header is set.
     */
    private void initItems() {
        if (members == null) {
            members = new ArrayList();
        }
        ((NewGroupView) getAttachedView()).showMembers(members);
        loadFragmentResults();
    }

    /**
     * Used when restoring: it shows a loading header, then subscribes to repository.getAlsaVio.
     * Success clears the avatar state, and failure restores oldAvatarUrl.
     */
    private void uploadAvatar() {
        header.isImageLoading = true;
        ((NewGroupView) getAttachedView()).showHeader(header);
        repository.getAlsaVio().subscribe(
                uri -> onAvatarUploaded((String) uri),
                error -> onAvatarUploadFailed((Throwable) error));
    }

    /**
     * For example, with previous URI "a" and picked "b", a failed upload sets imageUri back to
     * "a", sets oldAvatarUrl to null and shows a toast. With no previous image the URI becomes
     * null.
     */
    private void onAvatarUploadFailed(Throwable error) {
        error.printStackTrace();
        if (getAttachedView() == null) {
            return;
        }
        header.imageUri = oldAvatarUrl;
        oldAvatarUrl = null;
        refreshHeader();
        navigator.showToast(2131952131);
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        if (result.getRequestCode().equals("REQUEST_CODE_MENU_BOTTOM") && result.isSuccess() && !result.getResult().isEmpty()) {
            onMenuItemSelected(result.getResult().getInt("result_selected_item", -1));
        }
        super.handleFragmentResult(result);
    }

    /**
     * Each member is cast to UserShort, and only its id is sent, together with header.chatName, to
     * repository.searchPosts; three members give a three-id list. cache() lets the result be
     * replayed to later subscribers, and the subscription goes to addRequest.
     */
    @Override
    public void createGroup() {
        ((NewGroupView) getAttachedView()).hideKeyboard();
        ((NewGroupView) getAttachedView()).showProgressDialog(2131952153);
        List ids = new ArrayList();
        for (Object member : members) {
            UserShort user = (UserShort) member;
            ids.add(user.id);
        }
        addRequest(repository.searchPosts(header.chatName, ids)
                .observeOn(RxSchedulers.mainThread())
                .cache()
                .subscribe(
                        result -> onGroupCreated((String) result),
                        error -> onCreateFailed((Throwable) error)));
    }

    /**
     * 103 marks the avatar deleted and refreshes, and 102 opens the picker; any other id,
     * including -1, is ignored.
     */
    public void onMenuItemSelected(int itemId) {
        if (itemId == 103) {
            avatarDeleted = true;
            refreshHeader();
        } else if (itemId == 102) {
            pickImageFromOther();
        }
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(2131953347);
    }

    /**
     * Saves the current URI so a failed upload can restore it, then shows the new path as loading
     * right away. The repository cache is cleared first when hasMore() is true. On success the new
     * path is kept and the avatar state is cleared.
     */
    @Override
    public void onSinglePathPicked(String path) {
        if (getAttachedView() == null) {
            return;
        }
        oldAvatarUrl = header.imageUri;
        header.imageUri = path;
        header.isImageLoading = true;
        ((NewGroupView) getAttachedView()).updateHeader(header, new HeaderPayload());
        if (repository.hasMore()) {
            repository.clearCache();
        }
        repository.loadPostPage(path).subscribe(
                answer -> onAvatarSaved((UploadedFileAnswer) answer),
                error -> onAvatarUploadFailed((Throwable) error));
    }

    /**
     * The keys must match the ones attach reads back; the header is stored whole as a
     * Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("saved_header", header);
        outState.putString("saved_old_avatar", oldAvatarUrl);
        outState.putBoolean("saved_avatar_deleted", avatarDeleted);
        super.onSaveInstanceState(outState);
    }

    /**
     * Removal clicks are routed to onAvatarPickRequested, and done clicks (below) to
     * onAvatarRemoveRequested; both end in continueWithAvatar. Each stream passes through
     * RxHelper's timeout transformer and only prints errors.
     */
    @Override
    public void bindAvatarRemovals(Observable observable) {
        addRequest(observable.compose(RxHelper.getTimeoutTransformer())
                .subscribe(ignored -> onAvatarPickRequested(ignored),
                        error -> ((Throwable) error).printStackTrace()));
    }

    /**
     * header must exist, so this only works after attach.
     */
    @Override
    public void setName(String name) {
        header.chatName = name;
        updateCreateEnabled();
    }

    /**
     * Copies into a fresh list, so later changes to the caller's list don't reach members; null
     * becomes an empty list.
     */
    @Override
    public void setMembers(List newMembers) {
        if (newMembers == null) {
            newMembers = new ArrayList();
        }
        members = new ArrayList();
        members.addAll(newMembers);
    }

    @Override
    public void bindDoneClicks(Observable observable) {
        addRequest(observable.compose(RxHelper.getTimeoutTransformer())
                .subscribe(ignored -> onAvatarRemoveRequested(ignored),
                        error -> ((Throwable) error).printStackTrace()));
    }

    @Override
    public void bindAvatarEdits(Observable observable) {
        addRequest(observable.compose(RxHelper.getTimeoutTransformer())
                .subscribe(ignored -> onAvatarEditRequested(ignored),
                        error -> ((Throwable) error).printStackTrace()));
    }

    /**
     * With saved state, a non-empty oldAvatarUrl means an upload hadn't finished when the state
     * was saved, so uploadAvatar runs again; it also runs when the repository reports nothing
     * cached. Otherwise the restored header is simply shown. Without saved state, the cache is
     * cleared and a blank header is shown. initItems runs last in both cases.
     */
    @Override
    public void attach(NewGroupView view, Bundle savedState) {
        super.attachView(view, savedState);
        if (savedState != null) {
            header = (ChatNewGroupHeader) savedState.getSerializable("saved_header");
            avatarDeleted = savedState.getBoolean("saved_avatar_deleted");
            oldAvatarUrl = savedState.getString("saved_old_avatar");
            if (TextUtils.isEmpty(oldAvatarUrl) && repository.isCached()) {
                ((NewGroupView) getAttachedView()).showHeader(header);
            } else {
                uploadAvatar();
            }
        } else {
            repository.clearCache();
            header = new ChatNewGroupHeader();
            header.chatName = null;
            header.imageUri = null;
            header.isImageLoading = false;
            avatarDeleted = false;
            ((NewGroupView) getAttachedView()).showHeader(header);
        }
        initItems();
    }
}
