/*
 * Binds the list, pull-to-refresh and toolbar of one bookmark collection and passes every user
 * action to the presenter, which drives the screen back through BookmarkCollectionView. onCreate
 * hands the presenter the collection, or its id, from the arguments. onViewCreated builds the
 * adapter from a post delegate and a collection delegate, wires refresh, paging and row taps, and
 * only then binds the presenter. A row tap opens a post or toggles its selection, depending on
 * selectionMode, which the presenter switches. After onDestroyView clears the view fields, every
 * view call from the presenter checks for null and does nothing.
 */
package ui.collection;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.MenuItemModel;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import java.util.ArrayList;

import app.feed2.BookmarkCollectionAdapter;
import app.feed2.PostAdapter;
import bookmark.BookmarkAdapter;

/**
 * Screen of one bookmark collection: the collection header, then its bookmarked posts. The
 * presenter owns the list, paging, selection and the toolbar content; this class binds views and
 * forwards events.
 */
public class BookmarkCollectionFragment extends HiltCollectionFragmentBase implements BookmarkCollectionView, ScreenMarker2 {

    /**
     * Package-private so that BookmarkIntents, in the same package, writes the arguments under the
     * same keys that onCreate reads.
     */
    static final String ARGUMENT_COLLECTION = "argument_collection";
    static final String ARGUMENT_COLLECTION_ID = "argument_collection_id";
    static final String ARGUMENT_PREVIEW = "argument_preview";

    /**
     * Public so BookmarkCollectionFragmentInjector can write it. onCreate already uses it, after
     * the injection that HiltCollectionFragmentBase runs in onAttach.
     */
    public CollectionPresenterContract presenter;

    private SwipeRefreshLayout refreshLayout;
    private EndlessRecyclerView recyclerView;
    private BookmarkAdapter adapter;
    /**
     * While true, row taps select posts instead of opening them.
     */
    private boolean selectionMode;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_bookmark_collections;
    }

    @Override
    public String getLogCallerName() {
        // Fragment.getResources needs an attached fragment, so this name can only be read while
        // the fragment is attached.
        return getResources().getString(R.string.bookmark);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    /**
     * Whatever the caller asked for, the screen hands back the presenter's result: the bookmarks
     * moved, edited or deleted here.
     */
    @Override
    public void finish(boolean anyData, Bundle bundle) {
        // Both arguments are ignored: true and the presenter's bundle are always passed up, so the
        // screen never finishes without a result.
        super.finish(true, presenter.getResult());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing flag counts as not a preview.
            boolean isPreview = arguments.getBoolean(ARGUMENT_PREVIEW, false);
            BookmarkCollection collection = (BookmarkCollection) arguments.getSerializable(ARGUMENT_COLLECTION);
            // A serialized collection wins. Without one, the presenter gets only the id, which is
            // null when neither key was set; with no arguments at all, the presenter is told
            // nothing.
            if (collection != null) {
                presenter.setCollection(collection, isPreview);
            } else {
                presenter.setCollectionInfo(arguments.getString(ARGUMENT_COLLECTION_ID), isPreview);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.list);
        refreshLayout.setColorSchemeResources(R.color.color_promo);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_swipe_refresh_background);
        refreshLayout.setOnRefreshListener(() -> presenter.reloadPosts());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // A new adapter is made for each view; the old one was dropped in onDestroyView.
        adapter = new BookmarkAdapter();
        // Restoring the scroll position waits for allowStateRestoration, so an empty list does not
        // consume it.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        // Collection taps inside a post row go through onRowClick, like whole-row taps, so they
        // also follow selection mode.
        adapter.addDelegate(0, new PostAdapter(getContext(), new PostAdapter.PostListener() {
            @Override
            public void onOwnerClick(int position) {
                presenter.onOwnerClick(position);
            }

            @Override
            public void onCollectionClick(int position) {
                onRowClick(position);
            }
        }));
        // Collection rows ignore owner taps; their action button opens the bottom menu.
        adapter.addDelegate(1, new BookmarkCollectionAdapter(getContext(), true, new BookmarkCollectionAdapter.CollectionListener() {
            @Override
            public void onOwnerClick(BookmarkCollection collection) {
            }

            @Override
            public void onActionClick(BookmarkCollection collection) {
                presenter.showBottomMenu();
            }
        }));
        recyclerView.setThresholdOffset(10);
        recyclerView.setAdapter(adapter);
        recyclerView.setEndlessListener(() -> presenter.onLoadMore());
        ItemClickHelper.attachTo(recyclerView).setOnItemClickListener((list, position, itemView) -> onRowClick(position));
        initDefaultToolbar(view);
        // Attached last: the presenter may show items and set up the toolbar at once.
        presenter.bindView(this, bundle);
        super.onViewCreated(view, bundle);
    }

    /**
     * Trace: with selectionMode false, a tap at position 3 calls onPostClick(3). After
     * setSelectionModeEnabled(true), the same tap calls togglePostSelection(3).
     */
    private void onRowClick(int position) {
        if (selectionMode) {
            presenter.togglePostSelection(position);
        } else {
            presenter.onPostClick(position);
        }
    }

    @Override
    public void onDestroyView() {
        // Nulling these lets the fragment outlive its view without holding on to it; the null
        // checks in the view methods below rely on this.
        recyclerView = null;
        refreshLayout = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void setItems(ArrayList<Object> items) {
        // Presenter calls may arrive before onViewCreated or after onDestroyView; the null check
        // turns them into no-ops.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    @Override
    public void notifyItemsInserted(int start, int count) {
        if (adapter != null) {
            adapter.notifyItemRangeInserted(start, count);
        }
    }

    @Override
    public void notifyItemChanged(int position, Object payload) {
        if (adapter != null) {
            adapter.notifyItemChanged(position, payload);
        }
    }

    @Override
    public void removeItem(int position) {
        if (adapter != null) {
            // Only notifies the adapter; nothing is removed from its items here.
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void showLoading() {
        // Applied at once, unlike setSwipeAnimationVisible, which posts the change.
        setRefreshing(true);
    }

    @Override
    public void setLoadMoreProgressVisible(boolean visible) {
        if (recyclerView != null) {
            recyclerView.setLoading(visible);
        }
    }

    @Override
    public void setEndlessModeEnabled(boolean enabled) {
        if (recyclerView != null) {
            recyclerView.setEndless(enabled);
        }
    }

    @Override
    public void setSwipeAnimationVisible(boolean visible) {
        if (refreshLayout != null) {
            // Posted to the refresh layout's queue, so the change lands after the current pass
            // rather than at once.
            refreshLayout.post(() -> setRefreshing(visible));
        }
    }

    /**
     * refreshLayout may be gone when a posted call runs after the view was destroyed.
     */
    private void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void allowStateRestoration() {
        if (adapter != null) {
            // From here on, the adapter lets the list restore its saved scroll position as soon as
            // it has items.
            adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        }
    }

    @Override
    public void setupToolbar(int navigationIconRes, View.OnClickListener navigationListener, String title,
                             int textColor, String subTitle, ArrayList<MenuItemModel> menuItems) {
        // toolbarManager comes from the toolbar base class. Each call sets the icon, title,
        // colour, subtitle and menu again.
        toolbarManager.setNavigationIconAndListener(navigationIconRes, navigationListener);
        setToolbarTitle(title);
        setToolbarTitleTextColor(textColor);
        setToolbarSubtitle(subTitle);
        setToolbarNewMenuItems(menuItems);
    }

    @Override
    public void setSelectionModeEnabled(boolean enabled) {
        selectionMode = enabled;
        if (refreshLayout != null) {
            // Pull-to-refresh is off while selecting, so reloadPosts cannot start during a
            // selection.
            refreshLayout.setEnabled(!enabled);
        }
    }

    @Override
    public void onMultiselectModeChanged(boolean isMultiselectMode) {
        setSelectionModeEnabled(isMultiselectMode);
    }

    @Override
    public void setSelectedCount(int count) {
        // count chooses the plural form of the title.
        setToolbarTitle(getResources().getQuantityString(R.plurals.selected_collection_name, count));
    }

    /**
     * The selection actions in the toolbar are enabled only while some post is selected.
     */
    @Override
    public void setSelectionActionsEnabled(boolean enabled) {
        // null when no menu items have been set; nothing changes then.
        ArrayList<MenuItemModel> menuItems = getMenuItems();
        if (menuItems == null) {
            return;
        }
        for (MenuItemModel item : menuItems) {
            // Every item in the toolbar menu is switched, and the same model objects are then set
            // again so the toolbar redraws.
            item.enabled = enabled;
        }
        setToolbarNewMenuItems(menuItems);
    }

    @Override
    public void showDeleteCollectionConfirmation() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setTitle(R.string.collection_delete_collection_title);
        builder.setMessage(R.string.collection_delete_collection_message);
        builder.setPositiveButton(R.string.collection_delete_collection_positive, (dialog, which) -> presenter.deleteCollection());
        builder.setNegativeButton(R.string.button_cancel, null);
        // Cancel has no listener, so it only dismisses; a tap outside dismisses too, and neither
        // one calls the presenter.
        builder.show().setCanceledOnTouchOutside(true);
    }

    /**
     * Moving has its own toolbar action; this dialog confirms deleting the selected bookmarks.
     */
    @Override
    public void showSelectionActionsDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setTitle(R.string.collection_delete_title);
        builder.setMessage(R.string.collection_delete_message);
        // Only the positive button reaches the presenter.
        builder.setPositiveButton(R.string.collection_delete_positive, (dialog, which) -> presenter.deleteSelectedBookmarks());
        builder.setNegativeButton(R.string.collection_delete_negative, null);
        builder.show().setCanceledOnTouchOutside(true);
    }
}
