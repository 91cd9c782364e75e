/*
 * Shows a paged, pull-to-refresh list of users for a reaction source, type and object id, and
 * hands every decision to the injected presenter. newInstance stores the three arguments.
 * onViewCreated reads them, asks the presenter to load, connects refresh, endless scrolling, row
 * clicks and per-user button clicks to the presenter, and then attaches this fragment as the view.
 * The presenter drives the screen back through the UserListView methods, which feed the adapter
 * and the refresh and loading indicators. View references are cleared in onDestroyView, so the
 * methods without a null check need a live view.
 */
package ui.userlist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.reactions.ReactionsFragment;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import java.util.List;

import app.userlist2.ObjectListAdapter;
import app.userlist2.ProgressItemBuilder;

import list.decoration.DividerDecoration;

public class UserListFragment extends InjectableFragment implements UserListView
{
    public UserListPresenter presenter;
    private EndlessRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ObjectListAdapter adapter;

    /**
     * Only the adapter position is passed on; the parent and the clicked view are ignored.
     */
    private void onItemClick(RecyclerView parent, int position, View view)
    {
        presenter.onItemClick(position);
    }

    /**
     * Needed because a posted call may run after onDestroyView has cleared refreshLayout.
     */
    private void setRefreshingSafely(boolean refreshing)
    {
        if(refreshLayout != null)
            refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.feed_subs_fragment_layout;
    }

    @Override
    public BaseFragmentPresenter getPresenter()
    {
        return presenter;
    }

    public static UserListFragment newInstance(ReactionsFragment.ReactionSource source,
                                               ReactionsFragment.ReactionType type,
                                               String objectId)
    {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("arg_source", source);
        bundle.putSerializable("arg_type", type);
        // The id is a String, so the getString call in onViewCreated reads it back.
        bundle.putSerializable("arg_object_id", objectId);
        final UserListFragment fragment = new UserListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Removes the back-press callback provided by the base fragment from its dispatcher, so
        // this screen does not handle back itself.
        getOnBackPressedCallback().remove();
    }

    @Override
    public void onDestroyView()
    {
        // Cleared before super so the fragment, which can outlive its view, holds no stale view or
        // adapter.
        refreshLayout = null;
        recyclerView = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Without arguments no load is requested, but the list, refresh and paging are still set
        // up.
        if(getArguments() != null)
        {
            ReactionsFragment.ReactionSource source =
                    (ReactionsFragment.ReactionSource) getArguments().getSerializable("arg_source");
            ReactionsFragment.ReactionType type =
                    (ReactionsFragment.ReactionType) getArguments().getSerializable("arg_type");
            String objectId = getArguments().getString("arg_object_id");
            // The presenter gets its query before attachView is called at the end of this method.
            presenter.loadUserList(source, type, objectId);
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.andSwipeToRefreshBg);
        refreshLayout.setOnRefreshListener(() -> {
            presenter.onRefresh();
        });
        recyclerView = (EndlessRecyclerView) view.findViewById(R.id.rvFeedList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), recyclerView));
        adapter = new ObjectListAdapter();
        // PREVENT holds back restored scroll state until the presenter calls
        // allowStateRestoration, which switches to PREVENT_WHEN_EMPTY.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        final ProgressItemBuilder.UserItemClickListener listener = new ProgressItemBuilder.UserItemClickListener()
        {
            // Taps on the user are left empty here; whole-row clicks reach the presenter through
            // ItemClickHelper.
            @Override
            public void onUserClick(UserShort user)
            {

            }

            @Override
            public void onButtonClick(UserShort user)
            {
                // the action depends on the relation flags the user currently has
                if(user.hasRelation(1))
                    presenter.onRelationOne(user);
                else if(user.hasRelation(16))
                    presenter.onRelationAction(user);
                else
                    presenter.onRequestAction(user);
            }
        };
        ProgressItemBuilder headerBuilder =
                ProgressItemBuilder.newBuilder(presenter.getCurrentUserId()).setShowButton(true).setShowRelation(true)
                        .setShowAvatar(true).setListener(listener).build();
        // The user row builder is registered as the delegate for view type 0.
        adapter.addDelegate(0, headerBuilder);
        recyclerView.setAdapter(adapter);
        recyclerView.setEndlessListener(() -> {
            presenter.onLoadMore();
        });
        ItemClickHelper.attachTo(recyclerView).setOnItemClickListener(this::onItemClick);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Turning off change animations makes notifyItemChanged from refreshItem redraw a row in
        // place instead of cross-fading it.
        if(animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        presenter.attachView(this, savedInstanceState);
        // super runs last, after the presenter is attached and all views are wired.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setSwipeAnimationVisible(boolean visible)
    {
        // post defers the change to the view's message queue; setRefreshingSafely checks the field
        // again because the view may be gone by then.
        if(refreshLayout != null)
            refreshLayout.post(() -> setRefreshingSafely(visible));
    }

    @Override
    public void setItems(List list)
    {
        // setItems replaces the list, and the following notify redraws every row.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshItem(int position)
    {
        if(adapter == null)
            return;
        // A negative position such as -1 means "refresh everything", so the whole data set is
        // invalidated instead of a single row.
        if(position >= 0)
            adapter.notifyItemChanged(position);
        else
            adapter.notifyDataSetChanged();
    }

    @Override
    public void allowStateRestoration()
    {
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void setLoading(boolean loading)
    {
        recyclerView.setLoading(loading);
    }

    @Override
    public void setEndlessModeEnabled(boolean enabled)
    {
        recyclerView.setEndless(enabled);
    }

    @Override
    public void onItemsAdded(int position, int count)
    {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public String getLogCallerName()
    {
        // The name returned comes from a string resource, so it follows the device locale.
        return getResources().getString(R.string.functionalityUser);
    }
}
