/*
 * Builds the toolbar, search, pull-to-refresh list and group chat button, then hands itself to the
 * presenter, which drives it through the FavoritesView callbacks. User input goes the other way:
 * search, refresh, scrolling to the end, user taps and the group button each call the presenter.
 * Those callbacks touch the views, so they hold only between onViewCreated and onDestroyView,
 * where the references are dropped.
 */
package app.favorites;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.widget.EndlessRecyclerView;
import com.dorriren.preggie.widget.search.SearchViewExpanded;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import list.decoration.DividerDecoration;
import ui.userlist.adapter.ClickableUserListAdapter;

/**
 * Create chat screen, opened from the chat list: the favorite users, a search over users and the
 * group chat button. Picking a user finishes the screen with the user under "key_user".
 */
public class CreateChatFragment extends HiltBaseFragment implements FavoritesView {

    @Inject
    public FavoritesContract presenter;

    private SearchViewExpanded searchView;
    private SwipeRefreshLayout swipeRefresh;
    private EndlessRecyclerView recyclerView;
    private TextView groupChatButton;
    private ClickableUserListAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initDefaultToolbar(view);
        addToolbarBackButton();
        setToolbarTitle(R.string.chats_open_chat);

        searchView = view.findViewById(R.id.mainSearch);
        // An empty query is submitted to doOnSearchPressed as well.
        searchView.setAllowEmptySearchQuery(true);
        initCustomSearchView(searchView);

        swipeRefresh = view.findViewById(R.id.mainSwipeRefresh);
        swipeRefresh.setOnRefreshListener(() -> presenter.onRefresh());

        // Taps on a user go straight to onUserSelected; the adapter is also given the current user
        // id.
        adapter = new ClickableUserListAdapter(presenter.getCurrentUserId(), user -> presenter.onUserSelected(user), true);
        // PREVENT holds back restoring the list's saved scroll state until the presenter calls
        // allowStateRestoration.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);

        recyclerView = view.findViewById(R.id.mainRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerDecoration(requireContext(), recyclerView));
        // Reaching the end of the list asks the presenter for the next page.
        recyclerView.setEndlessListener(() -> presenter.onLoadMore());
        recyclerView.setAdapter(adapter);

        groupChatButton = view.findViewById(R.id.mainActionButton);
        groupChatButton.setText(R.string.chat_new_group_title);
        groupChatButton.setOnClickListener(v -> presenter.openGroupChatCreation());

        // Called after every view is set up, so the presenter's first callbacks find them; the
        // saved state goes to the presenter.
        presenter.onInitialize(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Drops the view references so the fragment does not hold the destroyed view hierarchy.
        searchView = null;
        swipeRefresh = null;
        recyclerView = null;
        groupChatButton = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void doOnSearchPressed(String query) {
        // Base handling first, then the presenter runs the query.
        super.doOnSearchPressed(query);
        presenter.doOnSearchPressed(query);
    }

    @Override
    public void showUsers(List<UserShort> users) {
        // The adapter gets its own copy, not the presenter's list.
        adapter.setItems(new ArrayList<>(users));
    }

    @Override
    public void notifyUsersInserted(int positionStart, int count) {
        // Only notifies: the inserted rows have to be in the adapter's items already, counted from
        // positionStart.
        adapter.notifyItemRangeInserted(positionStart, count);
    }

    @Override
    public void setEndlessModeEnabled(boolean enabled) {
        recyclerView.setEndless(enabled);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // The full-screen load shows the pull-to-refresh spinner.
        swipeRefresh.setRefreshing(visible);
    }

    @Override
    public void setLoadMoreProgressVisible(boolean visible) {
        recyclerView.setLoading(visible);
    }

    @Override
    public void setGroupChatButtonVisible(boolean visible) {
        groupChatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefreshStarted() {
        // A refresh ends any load-more loading state of the list.
        recyclerView.setLoading(false);
    }

    @Override
    public void allowStateRestoration() {
        // With PREVENT_WHEN_EMPTY, the saved scroll state is restored once the adapter has items.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public int getLayoutResId() {
        // Supplies the mainSearch, mainSwipeRefresh, mainRecycler and mainActionButton ids looked
        // up in onViewCreated.
        return R.layout.fragment_group_add_users;
    }

    @Override
    public String getLogCallerName() {
        return "CreateChatFragment";
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Set getRequestCodes() {
        // A single, unmodifiable request code set.
        return Collections.singleton("REQUEST_CODE_GROUP_CHAT");
    }
}
