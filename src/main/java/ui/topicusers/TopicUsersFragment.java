/*
 * Screen listing a topic's members, admins or banned users in a paged list with pull-to-refresh,
 * driven by a TopicUsersPresenterContract through TopicUsersView callbacks. newInstance stores the
 * topic id and list type as arguments. onViewCreated hands those to the presenter, builds the
 * toolbar, refresh layout and list, then calls presenter.onViewBound, which calls back
 * setupAdapter to create the adapter and subscribe the presenter to its click streams. The
 * presenter field has to be filled during injection on attach, before onViewCreated dereferences
 * it. The bottom-menu request code in requestCodes is the one the presenter checks in
 * handleFragmentResult.
 */
package ui.topicusers;

import adapters.TopicUsersAdapter;
import list.decoration.DividerDecoration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.Set;

public class TopicUsersFragment extends InjectableFragment implements
        TopicUsersView, ScreenMarker2 {

    /**
     * Request code used when the presenter opens the member bottom menu; only results carrying it
     * are turned into menu actions.
     */
    static final String REQUEST_CODE_MENU_BOTTOM = "REQUEST_CODE_MENU_BOTTOM";
    /**
     * Action ids carried by bottom-menu items and dispatched by the presenter's
     * onMenuItemSelected; each constant must stay distinct from the others.
     */
    static final int TODO_OPEN_PROFILE = 5;

    static final int TODO_PROMOTE = 7;
    static final int TODO_REMOVE = 6;
    /**
     * Used both for removing a member and for pardoning a banned user; the presenter picks the
     * dialog text from the list type.
     */
    static final int TODO_DEMOTE = 8;

    private static final String ARG_CHAT_ID = "ARG_CHAT_ID";


    /**
     * Public so PresenterInjector can assign it directly.
     */
    public TopicUsersPresenterContract presenter;

    /**
     * Returned by getRequestCodes; it holds only the bottom-menu code.
     */
    private final Set requestCodes = SingletonSets.singletonSet(REQUEST_CODE_MENU_BOTTOM);
    private EndlessRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    private void setEndlessEnabled(boolean endless) {
        recyclerView.setEndless(endless);
    }

    /**
     * The null check lets this run safely if it is called before onViewCreated has assigned
     * swipeRefresh.
     */
    private void setRefreshingState(boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    private TopicUsersAdapter adapter;

    /**
     * The id is stored with putSerializable and read back with getString in onViewCreated, which
     * works because the stored value is a String.
     */
    public static TopicUsersFragment newInstance(String topicId, int usersType) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHAT_ID, topicId);
        args.putInt("topic_users_type", usersType);
        TopicUsersFragment fragment = new TopicUsersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showItemsInserted(int pos, int size) {
        // Notifies only the appended range, so rows already shown are not rebound when a new page
        // arrives.
        adapter.notifyItemRangeInserted(pos, size);
    }

    @Override
    public void allowStateRestoration() {
        // Swaps the PREVENT policy set in setupAdapter for PREVENT_WHEN_EMPTY, so RecyclerView
        // restores its saved scroll position only once the adapter has rows.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        recyclerView.setLoading(isLoading);
    }

    @Override
    public void showItems(ArrayList items) {
        adapter.setItems(items);
    }

    @Override
    public void setupAdapter(String userId) {
        adapter = new TopicUsersAdapter(userId);
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        recyclerView.setAdapter(adapter);
        // The presenter subscribes to the adapter's three streams; these streams exist only after
        // the adapter is created here.
        presenter.bindProfileStream(adapter.profileStream);
        presenter.bindAdminStream(adapter.adminStream);
        presenter.bindMemberClicks(adapter.memberStream);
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
    public void scrollToTop() {
        recyclerView.startLoading();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Posting defers the change to the view's message queue, so it is applied after the
        // current frame even when the call comes during layout.
        swipeRefresh.post(() -> setRefreshingState(refreshing));
    }

    @Override
    public void setTitle(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void setEndless(boolean endless) {
        // Also posted, so turning endless loading on or off does not happen in the middle of a
        // scroll callback that triggered a load.
        recyclerView.post(() -> {
            setEndlessEnabled(endless);
        });
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments must reach the presenter before onViewBound, which reads topicId and usersType
        // to load members and choose the title.
        Bundle args = getArguments();

        // Without arguments the presenter keeps a null topic id and type 0, which falls to the
        // default list title.
        if (args != null) {
            String topicId = args.getString(ARG_CHAT_ID);
            int usersType=args.getInt("topic_users_type");
            presenter.setArguments(topicId, usersType);
        }



        initDefaultToolbar(view);
        addToolbarBackButton();
        setToolbarIcon(R.drawable.ic_profile_blue);
// Refers to the list view by id; the list itself is set up further below.
addToolbarScrollingBehavior(R.id.recycler_view);

        swipeRefresh = view.findViewById(R.id.refresh);
        swipeRefresh.setColorSchemeResources(R.color.unity_main);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.white);
        // A pull-to-refresh gesture asks the presenter for a full reload from the first page.
        swipeRefresh.setOnRefreshListener(() -> {
            presenter.refresh();
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Scrolling near the end asks the presenter for the next page; the presenter turns this
        // off through setEndless when a page comes back empty or fails.
        recyclerView.setEndlessListener(() -> {
            presenter.loadNextPage();
        });
        recyclerView.addItemDecoration(new DividerDecoration(requireContext(), recyclerView));
        // Must come after recyclerView is ready, because the presenter calls setupAdapter and may
        // start loading at once.
        presenter.onViewBound(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void removeItem(int position) {
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void showConfirmDialog(
                                  int titleId,int messageId, int negativeBtn, int positiveBtn,
                                  DialogInterface.OnClickListener onPositiveClick) {

        MaterialAlertDialogBuilder builder= new MaterialAlertDialogBuilder(requireContext(),  R.style.DialogTheme);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
       // A null listener for the negative button leaves it to simply dismiss the dialog.
       builder.setNegativeButton(negativeBtn, null);
       builder.setPositiveButton(positiveBtn, onPositiveClick);
       builder.show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_topic_users;
    }

    @Override
    public String getLogCallerName() {
        // Reads the name from string resources, so the fragment must be attached when this is
        // called.
        return getResources().getString(R.string.frame_members);
    }
}
