/*
 * Shows a user's bookmark collections in a paged vertical list with pull-to-refresh. onViewCreated
 * binds the views, adapter, end-of-list and click listeners, passes the user or user id from the
 * arguments to the injected presenter, then attaches to it. From then on the presenter drives the
 * screen through the BookmarkCollectionsView callbacks. onDestroyView clears the view fields, so
 * showCollections and the posted refresh toggle check for null before using them.
 */
package ui.collection;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed2.BookmarkCollectionAdapter;
import app.feed2.ItemListAdapter;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.Set;

public class BookmarkCollectionsFragment extends HiltFragmentBase implements BookmarkCollectionsView, ScreenMarker2 {
    private SwipeRefreshLayout refreshLayout;
    private EndlessRecyclerView recyclerView;
    private ItemListAdapter adapter;

    /**
     * Request codes whose results this screen handles; the presenter opens its menu and collection
     * screens under these same two strings.
     */
    private final Set requestCodes = app.feed.SetUtils.of("REQUEST_CODE_FOLLOW", "REQUEST_CODE_MENU_BOTTOM");

    public BookmarkCollectionsPresenter presenter;

    /**
     * Needs the null check because it runs from a posted runnable, which can execute after
     * onDestroyView has cleared refreshLayout.
     */
    private void setRefreshingState(boolean refreshing) {
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * The presenter calls this at the end of initItems. Switching from PREVENT to
     * PREVENT_WHEN_EMPTY lets RecyclerView restore scroll state only once the adapter holds items.
     */
    @Override
    public void allowStateRestoration() {
        this.adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    /**
     * Ignores its arguments and always reports success with the presenter's result bundle, which
     * carries the current collection list.
     */
    @Override
    public void finish(boolean anyData, Bundle bundle) {
        super.finish(true, presenter.getResult());
    }

    @Override
    public int getLayoutResId() {
        return 2131558646;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952650);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public Set getRequestCodes() {
        return this.requestCodes;
    }

    @Override
    public void notifyItemChanged(int position) {
        this.adapter.notifyItemChanged(position);
    }

    @Override
    public void notifyItemsInserted(int positionStart, int itemCount) {
        this.adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Drops view references before super, so later presenter callbacks see null instead of a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        this.recyclerView = null;
        this.refreshLayout = null;
        this.adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.recyclerView = view.findViewById(R.id.list);
        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        this.refreshLayout.setColorSchemeResources(2131099846);
        this.refreshLayout.setProgressBackgroundColorSchemeResource(2131100720);
        this.refreshLayout.setOnRefreshListener(() -> {
            presenter.reload();
        });
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new ItemListAdapter();
        // Starts with PREVENT so saved scroll state is not applied to the still-empty adapter;
        // allowStateRestoration relaxes this later.
        this.adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        this.recyclerView.setThresholdOffset(10);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setEndlessListener(new EndlessRecyclerView.OnEndlessListener() {
            @Override
            public void onEndReached() {
                presenter.loadNextPage();
            }
        });
        // The view type 0 delegate renders collection rows. Its action button opens the subscribe
        // or unsubscribe menu, and owner taps do nothing.
        this.adapter.addDelegate(0, new BookmarkCollectionAdapter(getContext(), false, new BookmarkCollectionAdapter.CollectionListener() {
            @Override
            public void onActionClick(BookmarkCollection collection) {
                BookmarkCollectionsFragment.this.presenter.showCollectionMenu(collection);
            }

            @Override
            public void onOwnerClick(BookmarkCollection collection) {

            }
        }));
        // Row taps pass the adapter position, which the presenter uses as an index into its own
        // collection list.
        ItemClickHelper.attachTo(this.recyclerView).setOnItemClickListener(new ItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View itemView) {
                BookmarkCollectionsFragment.this.presenter.onCollectionClicked(position);
            }
        });
        // A full user object wins over a bare id. newInstance supplies only the id, so the
        // subtitle starts empty and the presenter sets it once the user appears in a loaded page.
        Bundle arguments = getArguments();
        UserShort userShort = null;
        if (arguments != null) {
            userShort = (UserShort) arguments.getSerializable("argument_user");
            String userId = arguments.getString("argument_user_id");
            if (userShort != null) {
                this.presenter.setUser(userShort);
            } else {
                this.presenter.setUserId(userId);
            }
        }
        initDefaultToolbar(view);
        addToolbarBackButton();
        setToolbarIcon(2131231330);
        setToolbarTitle(2131953439);
        setToolbarSubtitle(userShort != null ? "@" + userShort.login : null);
        // Attaching last means presenter callbacks find the adapter, listeners and toolbar already
        // set up. A non-null bundle makes the presenter restore saved state first.
        this.presenter.attachView(this, bundle);
        super.onViewCreated(view, bundle);
    }

    @Override
    public void setEndlessModeEnabled(boolean enabled) {
        this.recyclerView.setEndless(enabled);
    }

    @Override
    public void setLoading(boolean loading) {
        this.recyclerView.setLoading(loading);
    }

    /**
     * Posted to the refresh layout's queue instead of being applied directly; refreshLayout itself
     * must still be non-null when this is called.
     */
    @Override
    public void setSwipeAnimationVisible(boolean visible) {
        this.refreshLayout.post(() -> {
            setRefreshingState(visible);
        });
    }

    /**
     * Replaces all items and redraws every row. It is used for page 0 and for restored state,
     * while later pages go through notifyItemsInserted.
     */
    @Override
    public void showCollections(ArrayList collections) {
        if (this.adapter != null) {
            this.adapter.setItems(collections);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the user id goes into the arguments, so onViewCreated takes the setUserId branch.
     */
    public static BookmarkCollectionsFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("argument_user_id", userId);
        BookmarkCollectionsFragment bookmarkCollectionsFragment = new BookmarkCollectionsFragment();
        bookmarkCollectionsFragment.setArguments(bundle);
        return bookmarkCollectionsFragment;
    }
}
