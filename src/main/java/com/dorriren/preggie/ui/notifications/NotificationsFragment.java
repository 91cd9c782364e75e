/*
 * Shows notifications in an endless RecyclerView with pull-to-refresh, a loading footer and a
 * toolbar filter button, all driven by NotificationsPresenter through the NotificationsView
 * callbacks. NotificationsAdapter holds a mixed list of header markers, a follow-requests entry
 * and notifications. It maps each one to a view type, and the delegate registered for that type
 * draws it. The header markers come from createNotificationItemRecent and
 * createNotificationItemOlder. Row clicks, refresh, load-more and follow-request taps are routed
 * to the presenter, and results from other screens arrive in onFragmentResult.
 */
package com.dorriren.preggie.ui.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.notification.BaseNotification;
import com.dorriren.preggie.data.model.notification.FollowRequests;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragment;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.ItemClickSupport;
import com.dorriren.preggie.util.list.BaseListAdapter;
import com.dorriren.preggie.util.list.notification.FollowRequestsDelegate;
import com.dorriren.preggie.util.list.notification.NotificationDelegate;
import com.dorriren.preggie.util.list.notification.OlderHeaderDelegate;
import com.dorriren.preggie.util.list.notification.RecentHeaderDelegate;
import com.dorriren.preggie.util.list.progress.ProgressAdapter;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NotificationsFragment
        extends BaseFragment
        implements NotificationsView, NotificationDelegate.Listener {

    private final List<String> requestCodes = Collections.singletonList("REQUEST_CODE_FOLLOW_REQUESTS_USERS");

    private final List<String> modalRequestCodes = Arrays.asList(
            "REQUEST_CODE_CREATE_POST",
            "REQUEST_CODE_GDPR"
    );

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.fragment_notifications);
    }

    @Override
    protected List<String> getModalRequestCodes() {
        return modalRequestCodes;
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.notifications_fragment;
    }

    private NotificationsAdapter adapter;
    private ProgressAdapter progressAdapter;
    private EndlessRecyclerView list;
    private SwipeRefreshLayout swipeRefreshLayout;

    public NotificationsPresenter presenter;

    @Override
    protected List<String> getRequestCodes() {
        return requestCodes;
    }

    @Override
    public void onDestroyView() {
        // updateAdapter and setRequestProgressState check for null and accept calls after this
        // point. scrollToTop, setNotificationListLoading and setEndlessModeEnabled do not check,
        // so they need a live view.
        adapter = null;
        swipeRefreshLayout = null;
        list = null;
        super.onDestroyView();
    }

    @Override
    public void onFragmentResult(String requestCode, int resultCode, final Bundle result) {
        // Only a RESULT_OK answer is used here. getStringArrayList and getSerializable return null
        // when a key is absent, and those nulls are passed on unchanged.
        if (equalsRequestCodes(requestCode, "REQUEST_CODE_FOLLOW_REQUESTS_USERS") && resultCode == Activity.RESULT_OK) {
            final boolean allConfirmed = result.getBoolean("key_all_confirmed", false);
            final ArrayList<String> userIdsAnswered = result.getStringArrayList("key_user_ids_answered");
            final UserShort lastNonAnsweredUser = (UserShort) result.getSerializable("key_last_non_answered_user");
            presenter.onFollowRequestsAnswered(allConfirmed, userIdsAnswered, lastNonAnsweredUser);
        } else if (equalsRequestCodes(requestCode, "REQUEST_CODE_CREATE_POST") && resultCode == Activity.RESULT_OK) {
            presenter.onPostCreated();
        } else if (equalsRequestCodes(requestCode, "REQUEST_CODE_GDPR")) {
            // Unlike the other two codes, GDPR is forwarded whatever the result code, and always
            // with true.
            presenter.onGdprResult(true);
        }
        // Runs after every branch, so the base class sees each result, whether or not it was
        // handled here.
        super.onFragmentResult(requestCode, resultCode, result);
    }

    @Override
    public void onToggleUserFollowRelation(final BaseNotification notification) {
        presenter.toggleUserFollowRelation(notification);
    }

    @Override
    public void onInitiatorAvatarPressed(final BaseNotification notification) {
        presenter.onInitiatorAvatarPressed(notification);
    }

    @Override
    public NotificationItemRecent createNotificationItemRecent() {
        return new NotificationItemRecent();
    }

    /**
     * The flag is stored on the marker item and travels with it when the item is parcelled.
     */
    @Override
    public NotificationItemOlder createNotificationItemOlder(final boolean shouldShowGrayBorder) {
        final NotificationItemOlder notificationItem = new NotificationItemOlder();
        notificationItem.showGrayBorder = shouldShowGrayBorder;
        return notificationItem;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        list = view.findViewById(R.id.notifications_list);
        swipeRefreshLayout = view.findViewById(R.id.notifications_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.gray_new);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white_new);
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.onRefresh());

        adapter = new NotificationsAdapter();
        adapter.addDelegate(0, new RecentHeaderDelegate());
        // Keys 0, -2 and -3 match what getItemViewType returns for the recent header, the older
        // header and the follow-requests entry. Because 0 is also the fallback, an unknown item,
        // or a BaseNotification whose type is 0, is drawn by RecentHeaderDelegate.
        adapter.addDelegate(-2, new OlderHeaderDelegate());
        adapter.addDelegate(-3, new FollowRequestsDelegate(
                user -> {
                    // No user means the follow requests entry itself was chosen
                    if (user == null) {
                        presenter.openFollowRequests();
                    } else {
                        presenter.openFollowRequestUser(user);
                    }
                },
                v -> presenter.onFollowRequestsClicked()
        ));

        // Each NotificationDelegate is keyed by the same number it receives, because
        // getItemViewType returns a notification's type field as its view type. A type gets one of
        // these delegates only if it is registered here.
        adapter.addDelegate(3, new NotificationDelegate(3, this));
        adapter.addDelegate(10, new NotificationDelegate(10, this));
        adapter.addDelegate(9, new NotificationDelegate(9, this));
        adapter.addDelegate(8, new NotificationDelegate(8, this));
        adapter.addDelegate(2, new NotificationDelegate(2, this));
        adapter.addDelegate(5, new NotificationDelegate(5, this));
        adapter.addDelegate(4, new NotificationDelegate(4, this));
        adapter.addDelegate(7, new NotificationDelegate(7, this));
        adapter.addDelegate(90, new NotificationDelegate(90, this));
        adapter.addDelegate(91, new NotificationDelegate(91, this));
        adapter.addDelegate(1, new NotificationDelegate(1, this));
        adapter.addDelegate(11, new NotificationDelegate(11, this));
        adapter.addDelegate(6, new NotificationDelegate(6, this));

        // Placed after adapter in the ConcatAdapter, the progress row appears below the last
        // notification.
        progressAdapter = new ProgressAdapter();

        list.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        list.setHasFixedSize(true);
        // The end-of-list callback asks the presenter to load more.
        list.setEndlessListener(() -> presenter.loadMore());
        list.setAdapter(new ConcatAdapter(adapter, progressAdapter));
        // NotificationsAdapter comes first in the ConcatAdapter, so the clicked position for a
        // notification row equals its index in the items list.
        ItemClickSupport.addTo(list).setOnItemClickListener((recyclerView, position, v) -> presenter.onItemClicked(position));

        initDefaultToolbar(view);
        setToolbarTitle(R.string.notification_title);
        createAndAddToolbarMenuButton(R.drawable.ic_appbar_white_filter, item -> {
            presenter.onFilterPressed();
            return true;
        });
        addToolbarScrollingBehavior(R.id.notifications_list);
        // Attached after the list, adapters and toolbar are set up, so presenter calls made during
        // attach find them ready.
        presenter.attachView(this, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void scrollToTop() {
        list.scrollToPosition(0);
    }

    @Override
    public void setNotificationListLoading(final boolean loadingEnabled) {
        // The list's loading flag and the footer spinner are switched together so they stay in
        // step.
        list.setLoading(loadingEnabled);
        progressAdapter.setProgressVisible(loadingEnabled);
    }

    @Override
    public void updateAdapter(ArrayList<Object> items) {
        if (adapter != null) {
            // The caller's list is kept by reference, not copied, so later changes to it show up
            // once the no-argument updateAdapter notifies the adapter.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEndlessModeEnabled(final boolean enabled) {
        list.setEndless(enabled);
    }

    @Override
    public void setRequestProgressState(final boolean enabled) {
        // The null check lets this run after onDestroyView has cleared the layout.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(enabled);
    }

    @Override
    public void requestForceRefresh() {
        presenter.forceRefresh();
    }

    /**
     * Marker for the older-notifications header; createNotificationItemOlder sets showGrayBorder.
     */
    public static class NotificationItemOlder extends BaseNotification {
        public boolean showGrayBorder;
    }

    private class NotificationsAdapter extends BaseListAdapter {

        /**
         * Starts empty, so getItemCount is 0 until the first setItems.
         */
        private ArrayList<Object> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        public void setItems(ArrayList<Object> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            // Recent and Older are BaseNotification subclasses, so they must be tested before the
            // BaseNotification branch. Otherwise their type field would be used as the view type
            // instead of 0 and -2.
            if (item instanceof NotificationItemRecent) {
                return 0;
            } else if (item instanceof NotificationItemOlder) {
                return -2;
            } else if (item instanceof FollowRequests) {
                return -3;
            } else if (item instanceof BaseNotification) {
                return ((BaseNotification) item).type;
            } else {
                return 0;
            }
        }

    }

    /**
     * Marker for the recent-notifications header; it adds no fields, and getItemViewType tells it
     * apart only by its class.
     */
    public static class NotificationItemRecent extends BaseNotification {
    }
}
