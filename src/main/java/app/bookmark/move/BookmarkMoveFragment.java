/*
 * Shows a pull-to-refresh, endlessly paging list of bookmark collections and hands every user
 * action to an injected MovePresenter, which answers through the MoveView methods. The static
 * factories store a mode plus the posts, collection and flags in the argument bundle.
 * onViewCreated reads them back under the same keys and passes them to the presenter. It then
 * builds the toolbar, swipe layout and list, and only then attaches the presenter. View references
 * are valid only between onViewCreated and onDestroyView.
 */
package app.bookmark.move;

import K6.CollectionItemDelegate;
import K6.LoadingItemDelegate;
import K6.MultiTypeAdapter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.Set;

import list.decoration.DividerDecoration;

public class BookmarkMoveFragment extends BaseMvpFragment implements MoveView {

    /**
     * Returned by getRequestCodes; it holds the one code used when a collection is created.
     */
    private final Set<String> requestCodes = RequestCodes.setOf(
            "REQUEST_CODE_CREATE_COLLECTION"
    );

    /**
     * Stores mode 10 with every move argument; each key must match the one read in onViewCreated.
     */
    public static BookmarkMoveFragment newInstance(
            ArrayList postsId,
            boolean isWaitingForMoveResponse,
            BookmarkCollection collection,
            boolean isFromPost
    ) {
        Bundle bundle = new Bundle();
        bundle.putInt("arg_mode", 10);
        bundle.putSerializable("arg_posts_id", postsId);
        bundle.putBoolean("arg_wait_for_move_response", isWaitingForMoveResponse);
        bundle.putSerializable("arg_collection", collection);
        bundle.putBoolean("arg_is_from_post", isFromPost);
        BookmarkMoveFragment fragment = new BookmarkMoveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores mode 11 and the collection only, so in onViewCreated the posts list reads as null and
     * both flags read as false.
     */
    public static BookmarkMoveFragment newCollectionInstance(BookmarkCollection data) {
        Bundle bundle = new Bundle();
        bundle.putInt("arg_mode", 11);
        bundle.putSerializable("arg_collection", data);
        BookmarkMoveFragment fragment = new BookmarkMoveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shorthand that always waits for the move response and passes no collection.
     */
    public static BookmarkMoveFragment newInstance(
            ArrayList postsId,
            boolean isFromPost
    ) {
        return newInstance(postsId, true,null,isFromPost);
    }

    /**
     * Set through PresenterBinder, and it must be set before onViewCreated, which calls it
     * unconditionally.
     */
    public MovePresenter presenter;

    private SwipeRefreshLayout swipeRefresh;
    private EndlessRecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Relaxes the PREVENT policy set in onViewCreated, so saved scroll state is restored as soon
     * as the adapter holds items. It needs the view to exist, because adapter is null after
     * onDestroyView.
     */
    @Override
    public void allowStateRestoration() {
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    private void onAddCollectionClicked(View view) {
        presenter.openCreateCollection();
    }

    private void onBackClicked(
            View view
    ) {
        onToolbarBackButtonPressed();
    }

    /**
     * The fragment can outlive its view, so it drops every view reference here. Afterwards only
     * the swipe methods are null-guarded; the other view methods are not.
     */
    @Override
    public void onDestroyView() {
        swipeRefresh = null;
        recyclerView = null;
        adapter = null;
        toolbar = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // The arguments reach the presenter before attachView below, so they are already in place
        // when it attaches.
        if (getArguments() != null) {
            int mode = getArguments().getInt("arg_mode");
            ArrayList postIds = (ArrayList) getArguments().getSerializable("arg_posts_id");
            BookmarkCollection collection = (BookmarkCollection) getArguments().getSerializable("arg_collection");
            boolean isWaitingForMoveResponse = getArguments().getBoolean("arg_wait_for_move_response");
            boolean isPostFromCollectionScreen = getArguments().getBoolean("arg_is_from_post");

            presenter.setArguments(mode,postIds,collection,isWaitingForMoveResponse,isPostFromCollectionScreen);
        }

        view.findViewById(R.id.add_collection_button).setOnClickListener(this::onAddCollectionClicked);

        toolbar = view.findViewById(R.id.toolbarm);
        // A click anywhere on the toolbar acts as the back control.
        toolbar.setOnClickListener(this::onBackClicked);
        swipeRefresh = view.findViewById(R.id.notificationsSwipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefresh.setOnRefreshListener(this::onRefresh);

        adapter = new MultiTypeAdapter();
        // PREVENT keeps an empty list from consuming saved scroll state. Type 0 renders loading
        // rows, and type 1 renders collection rows that report taps to onCollectionSelected.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        adapter.register(0, new LoadingItemDelegate());
        adapter.register(1, new CollectionItemDelegate(this::onCollectionSelected));

        recyclerView = view.findViewById(R.id.collection_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), recyclerView, ContextCompat.getColor(requireContext(), R.color.white)));
        recyclerView.setEndlessListener(this::onLoadMore);

        // This is attached last, so presenter callbacks such as showItems or setLoading find the
        // adapter and list already built.
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @NonNull
    @Override
    public Set<String> getRequestCodes() {
        return requestCodes;
    }

    @Override
    public int getLayoutResId() {
        return 2131558685;
    }

    @Override
    public void setLoading(boolean loading) {
        recyclerView.setLoading(loading);
    }

    @Override
    public void setEndlessModeEnabled(boolean endlessModeEnabled) {
        recyclerView.setEndless(endlessModeEnabled);
    }

    @Override
    public void setSwipeAnimationVisible(
            boolean visible
    ) {
        if (swipeRefresh == null) {
            return;
        }
        // Posting defers the change to the view's message queue. setRefreshingState checks for
        // null again because the view may be destroyed before the posted action runs.
        swipeRefresh.post(() -> setRefreshingState(visible));
    }

    @Override
    public void showItems(ArrayList items) {
        // Replaces the whole list and rebinds every row. Paged appends go through
        // notifyItemsInserted instead; for example, start 20 and count 10 announce rows 20 to 29.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemsInserted(int positionStart, int itemsCount) {
        adapter.notifyItemRangeInserted(positionStart, itemsCount);
    }

    @Override
    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void resetEndless() {
        // Turns endless mode back on and ends the current load through finishLoading.
        recyclerView.setEndless(true);
        recyclerView.finishLoading();
    }

    @Override
    public String getLogCallerName() {
        return this.getResources().getString(R.string.log_it);
    }

    private void onRefresh() {
        presenter.refreshPosts();
    }

    private void onCollectionSelected(BookmarkCollection collection) {
        presenter.moveToCollection(collection);
    }

    private void onLoadMore() {
        presenter.loadMore();
    }

    private void setRefreshingState(
            boolean visible
    ) {
        if (swipeRefresh == null) {
            return;
        }
        swipeRefresh.setRefreshing(visible);
    }

}
