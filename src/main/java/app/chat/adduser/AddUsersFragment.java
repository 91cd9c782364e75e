/*
 * Shows a searchable, paged list of users to pick for a new group or for an existing chat, and
 * leaves every decision to the presenter. onViewCreated reads the chat id and binds the toolbar,
 * search field, swipe refresh, list and action button. Only then does it call
 * presenter.attachView, because the presenter at once calls back through the ListView methods here
 * to fill and update those views. Swipe refresh, paging, item clicks and the action button all
 * forward to the presenter. onDestroyView drops the view references, so delayed callbacks check
 * for null before touching them.
 */
package app.chat.adduser;

import ui.userlist.adapter.ClickableUserListAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.widget.EndlessRecyclerView;
import com.dorriren.preggie.widget.search.SearchViewExpanded;

import java.util.ArrayList;
import java.util.Set;

import list.decoration.DividerDecoration;

import app.helpers.RecyclerStyler;

public class AddUsersFragment extends BaseHiltFragment implements ListView, ScreenMarker2 {

    private ClickableUserListAdapter adapter;
    /**
     * Public so that PresenterBinder can assign it from outside the class.
     */
    public ListPresenter presenter;
    private AppBarLayout appBar;
    private SearchViewExpanded searchView;
    private SwipeRefreshLayout swipeRefresh;
    private EndlessRecyclerView endlessRecycler;
    private TextView actionButton;
    private float toolbarElevation;
    /**
     * The request code the base class matches fragment results against; the presenter's
     * handleFragmentResult checks the same string.
     */
    private final Set requestCodes = SingletonSets.singleton("REQUEST_CODE_ADD_USERS_SETTINGS");

    /**
     * Keeps the toolbar flat while the app bar is fully expanded (offset 0) and raises it to
     * toolbarElevation once it scrolls. Comparing with the current elevation avoids setting the
     * same value again on every offset change.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        AppBarLayout toolbar = (AppBarLayout) getToolbarView();
        if (toolbar == null) {
            return;
        }
        float currentElevation = toolbar.getElevation();
        if (verticalOffset == 0 && currentElevation != 0.0f) {
            toolbar.setElevation(0.0f);
        } else if (verticalOffset != 0 && currentElevation == 0.0f) {
            toolbar.setElevation(toolbarElevation);
        }
    }

    public void scrollToTop() {
        if (endlessRecycler == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = endlessRecycler.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayout = (LinearLayoutManager) layoutManager;
            // Scrolls back only when the first visible row is exactly position 1, moving up by
            // 1000 pixels; at any other position nothing happens.
            if (linearLayout.findFirstVisibleItemPosition() == 1) {
                endlessRecycler.smoothScrollBy(0, -1000);
            }
        }
    }

    private void onBackButtonClick(View view) {
        onToolbarBackButtonPressed();
    }

    private void onConfirmClick(View view) {
        presenter.onConfirmClicked();
    }

    private void applyRefreshing(boolean loading) {
        if (swipeRefresh == null) {
            return;
        }
        swipeRefresh.setRefreshing(loading);
    }

    private void setupAppBarListener() {
        appBar.addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) (layout, offset) -> onAppBarOffsetChanged(layout, offset)
        );
    }

    /**
     * The chat id may be null. onViewCreated passes it on unchanged, and the presenter then works
     * in new-group mode.
     */
    public static AddUsersFragment newInstance(String chatId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARGUMENT_EXISTING_CHAT_ID", chatId);
        AddUsersFragment fragment = new AddUsersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setRefreshing(boolean loading) {
        // Posted to the swipe layout's queue. By the time it runs the view may be destroyed, which
        // applyRefreshing's null check covers.
        swipeRefresh.post(() -> applyRefreshing(loading));
    }

    @Override
    public void showRange(int fromPosition, int toPosition) {
        // Called after the presenter has moved a row inside its own list, so only the move is
        // announced. A move to position 0 also queues a scroll to the top.
        adapter.notifyItemMoved(fromPosition, toPosition);
        if (toPosition == 0) {
            endlessRecycler.post(() -> scrollToTop());
        }
    }

    @Override
    public void setEmptyState(boolean enabled) {
        actionButton.setEnabled(enabled);
    }

    @Override
    public void allowStateRestoration() {
        // Lifts the PREVENT policy set in onViewCreated once the presenter has set up its first
        // items, so a saved scroll position is restored only when the adapter holds data.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void setActionButtonText(String message) {
        actionButton.setText(message);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Here the flag drives the endless list's loading state; the presenter sets it true while
        // a page request runs and false when it ends.
        endlessRecycler.setLoading(enabled);
    }

    @Override
    public void doOnSearchPressed(String query) {
        super.doOnSearchPressed(query);
        presenter.doOnSearchPressed(query);
    }

    @Override
    public void showItems(ArrayList items) {
        adapter.setItems(items);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_group_add_users;
    }

    @Override
    public String getLogCallerName() {
        return this.getResources().getString(R.string.log_tag_add_users_fragment);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Set getRequestCodes() {
        return requestCodes;
    }

    @Override
    public void startLoading() {
        endlessRecycler.startLoading();
    }

    @Override
    public void showError(String title) {
        // Sets the toolbar title; the presenter passes the screen title here.
        setToolbarTitle(title);
    }

    @Override
    public void showTitle(String title) {
        // The presenter passes its selection counter here, and it is shown as the toolbar
        // subtitle.
        setToolbarSubtitle(title);
    }

    @Override
    public void setVisible(boolean enabled) {
        // Turns endless paging on or off; the presenter turns it off when a page comes back empty.
        endlessRecycler.setEndless(enabled);
    }

    @Override
    public void onDestroyView() {
        // Nulls the view references before the base teardown, so posted tasks that check for null
        // skip work on a destroyed view.
        endlessRecycler = null;
        searchView = null;
        swipeRefresh = null;
        adapter = null;
        actionButton = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        float offset = getToolbarView().getElevation();
        outState.putFloat("saved_offset", offset);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The chat id must reach the presenter before attachView below, which picks the titles,
        // the counter and the first load by whether it is null.
        Bundle parsedArgs = getArguments();
        if (parsedArgs != null) {
            String chatId = parsedArgs.getString("ARGUMENT_EXISTING_CHAT_ID");
            presenter.setQuery(chatId);
        }
        // 1 dp converted to pixels for the current screen; onAppBarOffsetChanged applies it when
        // the app bar is collapsed.
        toolbarElevation = DimensionUtils.dpToPx(1, requireContext());
        initDefaultToolbar(view);
        setToolbarLeftButton(R.drawable.ic_navigate_back, backButton -> onBackButtonClick(backButton));
        setToolbarColor(ContextCompat.getColor(requireContext(), R.color.background_tertiary));

        appBar = view.findViewById(R.id.appbar);
        searchView = view.findViewById(R.id.mainSearch);
        // Empty queries are accepted, so clearing the field reaches the presenter's
        // doOnSearchPressed with an empty string and brings back the recommendations.
        searchView.setAllowEmptySearchQuery(true);
        initCustomSearchView(searchView);
        setupAppBarListener();

        swipeRefresh = view.findViewById(R.id.mainSwipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.primary_light);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.background_tertiary);
        // Pull to refresh reloads the first page of the current mode, either search or
        // recommendations.
        swipeRefresh.setOnRefreshListener(() -> presenter.onRetry());

        adapter = new ClickableUserListAdapter(presenter.getCurrentUserId(), null, true);
        // Blocks state restoration until allowStateRestoration is called, so the list does not
        // restore its scroll into an empty adapter.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);

        endlessRecycler = view.findViewById(R.id.mainRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        endlessRecycler.setLayoutManager(layoutManager);

        DividerDecoration dividerDecoration = new DividerDecoration(requireContext(), endlessRecycler);
        endlessRecycler.addItemDecoration(dividerDecoration);
        // Reaching the end of the list asks the presenter for the next page through onResume.
        endlessRecycler.setEndlessListener(() -> onEndlessLoad());
        endlessRecycler.setAdapter(adapter);
        RecyclerStyler.disableChangeAnimations(endlessRecycler);

        ItemClickHelper itemClickHelper = ItemClickHelper.attachTo(endlessRecycler);
        // The presenter itself is the click listener and toggles the selection in onItemClick.
        itemClickHelper.setOnItemClickListener(presenter);

        actionButton = view.findViewById(R.id.mainActionButton);
        actionButton.setOnClickListener(
                button -> onConfirmClick(button)
        );

        // Must stay after all view setup: attachView may immediately show items, set texts and
        // start loads on these views.
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    private void onEndlessLoad() {
        presenter.onResume();
    }

    @Override
    public void notifyItemChanged(int index, Object payload) {
        adapter.notifyItemChanged(index, payload);
    }

    @Override
    public void notifyItemRangeChanged(int start, int count) {
        // Pages are only appended, so the changed range is reported to the adapter as count rows
        // inserted at start.
        adapter.notifyItemRangeInserted(start, count);
    }
}
