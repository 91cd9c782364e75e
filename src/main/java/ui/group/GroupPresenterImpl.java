/*
 * Presenter for the group detail screen: it holds the Group shown, restores it from saved state on
 * attach, and reacts to three click streams. The primary stream toggles membership through
 * FragmentComponent requests, and the secondary opens the group in SearchFragment. The tertiary
 * loads the current user, then either starts a share chooser (business users, with analytics) or
 * opens ShareFragment. Each subscription is passed to addRequest, and the results update the
 * attached GroupView.
 */
package ui.group;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import kotlin.Unit;

import android.os.Bundle;

import app.contract.AnalyticsTracker;
import app.contract.FragmentComponent;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;
import app.helpers.ClipboardUtil;
import app.helpers.RxHelper;
import app.search.SearchFragment;
import app.share.ShareFragment;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.AnswerGroupMembership;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.HashMap;

public class GroupPresenterImpl extends BasePresenter implements GroupPresenter {

    /**
     * Set by setGroup before attachView, or restored from saved state. Every handler except
     * isSubscribed dereferences it, so it must be non-null once clicks arrive.
     */
    private Group group;

    private final FragmentComponent repository;
    private final AnalyticsTracker analytics;

    public GroupPresenterImpl(FragmentComponent repository,
                              DeeplinkHandler deeplinkHandler,
                              UserRepository userRepository,
                              DimensionUtils dimensionUtils,
                              AnalyticsTracker analytics) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.repository = repository;
        this.analytics = analytics;
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(2131953339);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key that attachView reads, so the group survives recreation.
        outState.putSerializable("SAVED_CHANNEL", group);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public void attachView(GroupView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        // Precondition: group is non-null after this step, coming from setGroup or this restore,
        // because its fields are read right after.
        if (savedInstanceState != null) {
            group = (Group) savedInstanceState.getSerializable("SAVED_CHANNEL");
        }

        ((GroupView) getAttachedView()).showGroupInfo(group.title, group.description, isSubscribed());
    }

    @Override
    public void onPrimaryClick(Observable observable) {
        // Each click passes through RxHelper's timeout transformer; errors on the stream are only
        // printed.
        addRequest(observable
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(click -> onToggleSubscription((Unit) click), error -> ((Throwable) error).printStackTrace()));
    }

    @Override
    public void onSecondaryClick(Observable observable) {
        addRequest(observable
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(click -> openGroupChat((Unit) click), error -> ((Throwable) error).printStackTrace()));
    }

    @Override
    public void onTertiaryClick(Observable observable) {
        addRequest(observable
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(click -> onShareRequested((Unit) click), error -> ((Throwable) error).printStackTrace()));

    }

    private void onShareRequested(Unit aVoid) {
        loadCurrentUser();
    }

    private void onToggleSubscription(Unit aVoid) {
        // The request depends on current membership: subscribed users leave, and everyone else
        // joins.
        if (isSubscribed()) unsubscribe();
        else subscribe();
    }

    private void subscribe() {
        ((GroupView) getAttachedView()).showProgressDialog(R.string.generic_please_wait);
        // The progress dialog shown above is hidden in both the success and the error callbacks.
        addRequest(repository.subscribeGroup(group.id)
                .subscribe(answer -> onSubscribed((AnswerGroupMembership) answer),
                        error -> onSubscribeError((Throwable) error)));
    }

    private void unsubscribe() {
        ((GroupView) getAttachedView()).showProgressDialog(R.string.generic_please_wait);
        addRequest(repository.unsubscribeGroup(group.id)
                .subscribe(answer -> onUnsubscribed((AnswerGroupMembership) answer),
                        error -> onUnsubscribeError((Throwable) error)));
    }

    private void onSubscribed(AnswerGroupMembership answer) {
        ((GroupView) getAttachedView()).hideProgressDialog();
        // Membership is replaced with the server's answer, and the button is redrawn from it. On
        // error the old membership and button stay as they were.
        group.membership = answer.membership;
        ((GroupView) getAttachedView()).updateSubscribeButton(isSubscribed());

    }

    private void onSubscribeError(Throwable error) {
        error.printStackTrace();
        ((GroupView) getAttachedView()).hideProgressDialog();
    }

    private void onUnsubscribed(AnswerGroupMembership answer) {
        ((GroupView) getAttachedView()).hideProgressDialog();
        group.membership = answer.membership;
        ((GroupView) getAttachedView()).updateSubscribeButton(isSubscribed());
    }

    private void onUnsubscribeError(Throwable error) {
        error.printStackTrace();
        ((GroupView) getAttachedView()).hideProgressDialog();
    }

    private boolean isSubscribed() {
        // Example: a group whose membership holds only 32 reports true, while a null group or a
        // null membership reports false.
        if (group == null) return false;
        if (group.membership == null) return false;

        // Membership codes 1 and 32 count as subscribed
        return group.membership.contains(1)
                || group.membership.contains(32);
    }

    private void openGroupChat(Unit aVoid) {
        navigateToFragment(SearchFragment.newChannelInstance(group.id, group.title, group.avatar));
    }

    private void loadCurrentUser() {
        // Results are moved to the main thread because onCurrentUser touches the view.
        addRequest(userRepository.getCurrentUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currentUser -> onCurrentUser(currentUser),
                        error -> error.printStackTrace()));
    }

    private void onCurrentUser(CurrentUser currentUser) {
        if (currentUser.isBusiness) {
            // The business path stops silently if the view detached during loading, which also
            // skips the analytics event.
            if (getAttachedView() == null) return;
            trackShare(group.id);
            ((GroupView) getAttachedView()).startChooser(ClipboardUtil.createShareIntent(
                            ClipboardUtil.groupLink(group.id, AppResources.getContext())),
                    AppResources.getString(R.string.share_title_channel));
        } else {
            // Non-business users get an in-app share screen instead of the system chooser.
            navigateToFragment(ShareFragment.newGroupInstance(group.id));
        }
    }

    private void trackShare(String groupId) {
        // Sends the SHARE_OUT event with type set to group and object_id set to the group id.
        final HashMap params = new HashMap<>();
        params.put("type", "group");
        params.put("object_id", groupId);
        analytics.sendUIActionToAnalytics("SHARE_OUT", params);
    }
}
