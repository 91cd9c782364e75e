/*
 * Shows a paged vertical list of bookmarked posts and bookmark collections, and hands each user
 * action to a BookmarkListPresenter. The presenter answers through the BookmarkListView methods
 * below to update adapters, loading indicators, refresh layouts and dialogs. onCreate passes the
 * type and need-load arguments to the presenter. onViewCreated wires two refresh layouts and an
 * endless recycler whose ConcatAdapter holds the bookmark adapter followed by a loading-footer
 * adapter; only then does it attach the view to the presenter. onDestroyView clears the view
 * references, so the callbacks that check them for null do nothing once the view is gone.
 */
package app.collections;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.Set;

import bookmark.BookmarkAdapter;
import bookmark.BookmarkCollectionItem;
import app.feed2.PostAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.error.ErrorViewBuilder;
import app.articles.ToggleItemAdapter;

public class BookmarkListFragment extends Hilt_BookmarkListFragment implements BookmarkListView, ScreenMarker2 {
    /**
     * Fixed set of request-code keys, built once per fragment instance and returned as-is by
     * getRequestCodes.
     */
    private final Set requestCodes = app.registration.ImmutableSets.of((Object[]) new String[]{"REQUEST_CODE_SHOW_SUBSCRIPTION", "REQUEST_CODE_SHOW_MY_COLLECTION", "REQUEST_CODE_SHOW_RECENT_BOOKMARK", "REQUEST_CODE_SHOW_RECENT_COLLECTION", "REQUEST_CODE_SEARCH_BOOKMARKS", "REQUEST_CODE_MENU_BOTTOM", "REQUEST_CODE_CREATE_COLLECTION", "REQUEST_CODE_MOVE_BOOKMARKS_TO_COLLECTION", "REQUEST_CODE_DELETE_COLLECTION_AND_MOVE_BOOKMARKS", "REQUEST_CODE_EDIT_COLLECTION"});

    /**
     * Assigned from outside through BookmarkListPresenterBinder.bindPresenter; it must be set
     * before onCreate, which calls setType and setNeedLoad on it.
     */
    public BookmarkListPresenter presenter;
    private BookmarkAdapter bookmarkAdapter;
    private EndlessRecyclerView endlessRecyclerView;
    private ToggleItemAdapter loadingAdapter;
    private SwipeRefreshLayout emptySwipeRefresh;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Registered in onViewCreated as the EndlessRecyclerView's endless listener, so scrolling near
     * the end asks the presenter for the next page.
     */
    private void onLoadMore() {
        this.presenter.loadMore();
    }

    private void onSwipeRefresh() {
        this.presenter.refresh();
    }

    /**
     * Listener of the refresh layout that is shown with the error view, so pulling on the error
     * screen retries through the same refresh as the normal list.
     */
    private void onEmptySwipeRefresh() {
        this.presenter.refresh();
    }

    /**
     * Default row-click handler installed in onViewCreated; setRefreshEnabled later swaps it for
     * one of the two handlers below.
     */
    private void onRowClick(RecyclerView recyclerView, int position, View view) {
        this.presenter.onItemClick(position);
    }

    private void onRowClickInSelectionMode(RecyclerView recyclerView, int position, View view) {
        this.presenter.onItemClickInSelectionMode(position);
    }

    /**
     * Installed by setRefreshEnabled(false); it forwards to the same presenter call as onRowClick.
     */
    private void onRowClickDisabled(RecyclerView recyclerView, int position, View view) {
        this.presenter.onItemClick(position);
    }

    /**
     * Runs from a posted Runnable, so the view may already be destroyed and swipeRefresh null by
     * the time it executes.
     */
    private void setSwipeRefreshing(boolean refreshing) {
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(refreshing);
        }
    }

    /**
     * Only the positive button of showDeleteDialog reaches the presenter; the negative button and
     * outside touches just dismiss the dialog.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        this.presenter.onDeleteDialogConfirmed();
    }

    @Override
    public void showDeleteDialog() {
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(requireContext());
        materialAlertDialogBuilder.setTitle(R.string.collection_delete_title);
        materialAlertDialogBuilder.setMessage(R.string.collection_delete_message);
        materialAlertDialogBuilder.setNegativeButton(R.string.collection_delete_negative, (DialogInterface.OnClickListener) null);
        materialAlertDialogBuilder.setPositiveButton(R.string.collection_delete_positive, (dialogInterface, which) -> onDeleteConfirmed(dialogInterface, which));
        materialAlertDialogBuilder.show().setCanceledOnTouchOutside(true);
    }

    /**
     * Positions are within the bookmark adapter, which is first in the ConcatAdapter, so they
     * match the recycler's own positions.
     */
    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        if (this.bookmarkAdapter != null) {
            this.bookmarkAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }
    }

    /**
     * Packs type and needLoad into the arguments under the same keys that onCreate reads back;
     * onCreate defaults needLoad to true if the key is absent.
     */
    public BookmarkListFragment newInstance(int type, boolean needLoad) {
        Bundle bundle = new Bundle();
        bundle.putInt("argument_type", type);
        bundle.putBoolean("argument_need_load", needLoad);
        BookmarkListFragment bookmarkListFragment = new BookmarkListFragment();
        bookmarkListFragment.setArguments(bundle);
        return bookmarkListFragment;
    }

    /**
     * Three buttons: positive only dismisses, negative opens name editing, neutral starts
     * deletion; both action buttons pass the same collection to the presenter.
     */
    @Override
    public void showCollectionOptions(BookmarkCollection bookmarkCollection) {
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(requireContext());
        materialAlertDialogBuilder.setTitle(R.string.collection_my_options_title);
        materialAlertDialogBuilder.setMessage(R.string.collection_my_options_message);
        materialAlertDialogBuilder.setPositiveButton(R.string.button_cancel, (DialogInterface.OnClickListener) null);
        materialAlertDialogBuilder.setNegativeButton(R.string.collection_my_options_edit_name_action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                BookmarkListFragment.this.presenter.onEditCollectionClick(bookmarkCollection);
            }
        });
        materialAlertDialogBuilder.setNeutralButton(R.string.collection_my_options_delete_action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                BookmarkListFragment.this.presenter.onDeleteCollectionClick(bookmarkCollection);
            }
        });
        materialAlertDialogBuilder.show().setCanceledOnTouchOutside(true);
    }

    // While selectionMode is true, pull-to-refresh is off and row clicks go to the selection-mode handler.
    @Override
    public void setRefreshEnabled(boolean selectionMode) {
        this.swipeRefresh.setEnabled(!selectionMode);
        if (selectionMode) {
            // Passing true, as in setRefreshEnabled(true), means a row tap toggles selection
            // instead of opening the item.
            ItemClickHelper.attachTo(this.endlessRecyclerView).setOnItemClickListener((recyclerView, position, view) -> onRowClickInSelectionMode(recyclerView, position, view));
        } else {
            ItemClickHelper.attachTo(this.endlessRecyclerView).setOnItemClickListener((recyclerView, position, view) -> onRowClickDisabled(recyclerView, position, view));
        }
    }

    @Override
    public void showLoadingMore() {
        if (this.endlessRecyclerView != null) {
            this.endlessRecyclerView.setLoading(true);
        }
    }

    @Override
    public void allowStateRestoration() {
        // Relaxes the PREVENT policy set in onViewCreated to PREVENT_WHEN_EMPTY, so RecyclerView
        // restores saved scroll state once the adapter has items instead of applying it to an
        // empty list.
        this.bookmarkAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void setLoading(boolean loading) {
        if (this.endlessRecyclerView != null && this.endlessRecyclerView.isLoading() != loading) {
            this.endlessRecyclerView.setLoading(loading);
            this.loadingAdapter.setVisible(loading);
        }
    }

    @Override
    public void setItems(ArrayList items) {
        if (this.bookmarkAdapter != null) {
            this.bookmarkAdapter.setItems(items);
            this.bookmarkAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_bookmark;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.bookmark);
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
    public void hideErrorView() {
        // The empty-state refresh layout only shows alongside the error view.
        this.emptySwipeRefresh.setVisibility(View.GONE);
        super.hideErrorView();
    }

    @Override
    public void notifyItemChangedWithPayload(int position, Object payload) {
        this.bookmarkAdapter.notifyItemChanged(position, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (this.bookmarkAdapter != null) {
            this.bookmarkAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Detaches the callback returned by getOnBackPressedCallback, so this fragment does not
        // intercept back presses through it.
        getOnBackPressedCallback().remove();
        Bundle arguments = getArguments();
        if (arguments != null) {
            int type = arguments.getInt("argument_type");
            this.presenter.setType(type);
            boolean needLoad = arguments.getBoolean("argument_need_load", true);
            this.presenter.setNeedLoad(needLoad);
        }
    }

    @Override
    public void onDestroyView() {
        this.bookmarkAdapter = null;
        this.endlessRecyclerView = null;
        this.swipeRefresh = null;
        this.emptySwipeRefresh = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.swipeRefresh = view.findViewById(R.id.swipe_refresh);
        this.emptySwipeRefresh = view.findViewById(R.id.empty_swipe_refresh);
        this.endlessRecyclerView = view.findViewById(R.id.recycler_view);
        boolean isCollectionOwner = this.presenter.isCollectionOwner();
        this.swipeRefresh.setColorSchemeResources(R.color.color_promo);
        this.swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.color_swipe_refresh_background);
        this.swipeRefresh.setOnRefreshListener(() -> onSwipeRefresh());
        this.emptySwipeRefresh.setColorSchemeResources(R.color.color_promo);
        this.emptySwipeRefresh.setProgressBackgroundColorSchemeResource(R.color.color_swipe_refresh_background);
        this.emptySwipeRefresh.setOnRefreshListener(() -> onEmptySwipeRefresh());
        this.bookmarkAdapter = new BookmarkAdapter();
        // PREVENT holds back scroll restoration until the presenter calls allowStateRestoration.
        this.bookmarkAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        // Delegate 0 renders posts; its collection tap maps to onExtensionAction and its owner tap
        // to onExtensionMenuClick.
        this.bookmarkAdapter.addDelegate(0, new PostAdapter(getContext(), new PostAdapter.PostListener() {
            @Override
            public void onCollectionClick(int position) {
                BookmarkListFragment.this.presenter.onExtensionAction(position);
            }

            @Override
            public void onOwnerClick(int position) {
                BookmarkListFragment.this.presenter.onExtensionMenuClick(position);
            }
        }));
        // Delegate 1 renders collections and gets the owner flag read above.
        this.bookmarkAdapter.addDelegate(1, new BookmarkCollectionItem(getContext(), isCollectionOwner, new BookmarkCollectionItem.Listener() {
            @Override
            public void onCollectionClick(BookmarkCollection bookmarkCollection) {
                BookmarkListFragment.this.presenter.onCollectionClick(bookmarkCollection);
            }

            @Override
            public void onCollectionLongClick(BookmarkCollection bookmarkCollection) {
                BookmarkListFragment.this.presenter.onCollectionLongClick(bookmarkCollection);
            }
        }));
        this.loadingAdapter = new ToggleItemAdapter();
        this.endlessRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.endlessRecyclerView.setHasFixedSize(true);
        this.endlessRecyclerView.setEndlessListener(() -> onLoadMore());
        this.endlessRecyclerView.setThresholdOffset(10);
        // The bookmark adapter comes first and the loading footer last, so the footer always
        // trails the list and bookmark positions are not shifted.
        this.endlessRecyclerView.setAdapter(new ConcatAdapter((RecyclerView.Adapter<?>[]) new RecyclerView.Adapter[]{this.bookmarkAdapter, this.loadingAdapter}));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bg_divider_lifeline));
        this.endlessRecyclerView.addItemDecoration(dividerItemDecoration);
        // Initial click routing; setRefreshEnabled replaces this listener when selection mode
        // changes.
        ItemClickHelper.attachTo(this.endlessRecyclerView).setOnItemClickListener((recyclerView, position, itemView) -> onRowClick(recyclerView, position, itemView));
        this.presenter.attachView(this, bundle);
    }

    @Override
    public void showDeleteCollectionDialog(BookmarkCollection bookmarkCollection) {
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(requireContext(), R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered);
        materialAlertDialogBuilder.setTitle(R.string.collection_delete_collection_title);
        materialAlertDialogBuilder.setMessage(R.string.collection_delete_collection_message);
        materialAlertDialogBuilder.setPositiveButton(R.string.collection_delete_collection_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                BookmarkListFragment.this.presenter.onDeleteCollectionConfirmed(bookmarkCollection);
            }
        });
        materialAlertDialogBuilder.setNegativeButton(R.string.button_cancel, (DialogInterface.OnClickListener) null);
        materialAlertDialogBuilder.show().setCanceledOnTouchOutside(true);
    }

    @Override
    public void removeItem(int position) {
        this.bookmarkAdapter.notifyItemRemoved(position);
    }

    @Override
    public void setEndlessModeEnabled(boolean enabled) {
        this.endlessRecyclerView.setEndless(enabled);
    }

    @Override
    public void setSwipeAnimationVisible(boolean visible) {
        this.swipeRefresh.post(() -> setSwipeRefreshing(visible));
        if (!visible) {
            this.emptySwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showErrorView(ErrorViewBuilder errorViewBuilder) {
        this.emptySwipeRefresh.setVisibility(View.VISIBLE);
        super.showErrorView(errorViewBuilder);
    }
}
