/*
 * Shows the new-group screen: one RecyclerView that concatenates a header adapter fed a
 * ChatNewGroupHeader with a member list, plus a create button. Users passed to newInstance travel
 * in the arguments and reach the presenter in onCreate, before any view exists. onViewCreated
 * builds the adapters, hands the header's click streams to the presenter and then attaches it, and
 * the presenter draws back through the NewGroupView methods. View references are dropped in
 * onDestroyView, which is why the adapter-facing methods check for null.
 */
package app.hilt4;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.adapter.chat.newgroup.ChatNewGroupHeader;

import ui.userlist.adapter.ClickableUserListAdapter;

import chatheader.NewGroupHeaderAdapter;
import textinput.TextChangeListener;
import textinput.TextChangeListener2;

import java.util.ArrayList;
import java.util.Set;

public class NewGroupFragment extends HiltBaseFragment implements NewGroupView, ScreenMarker2 {
    /**
     * Set from outside through PresenterBinder.bindPresenter; it must be in place before onCreate,
     * which calls setMembers on it.
     */
    public NewGroupPresenter presenter;
    private RecyclerView recyclerView;
    private NewGroupHeaderAdapter headerAdapter;
    private ClickableUserListAdapter membersAdapter;
    private TextView createButton;
    /**
     * The request code the presenter uses when it shows its bottom menu and checks in
     * handleFragmentResult; returned from getRequestCodes.
     */
    private final Set requestCodes = SetFactory.setOf("REQUEST_CODE_MENU_BOTTOM");

    private void onNameChanged(String value) {
        presenter.setName(value);
    }

    private void onCreateClicked(View view) {
        presenter.createGroup();
    }

    /**
     * users is stored under arg_users as a Serializable and read back in onCreate.
     */
    public static NewGroupFragment newInstance(ArrayList users) {
        Bundle args = new Bundle();
        args.putSerializable("arg_users", users);
        NewGroupFragment fragment = new NewGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showHeader(ChatNewGroupHeader header) {
        if (headerAdapter != null) {
            headerAdapter.setHeader(header);
        }
    }

    /**
     * Uses createButton without a null check, so it only works between onViewCreated and
     * onDestroyView.
     */
    @Override
    public void setCreateEnabled(boolean enabled) {
        createButton.setEnabled(enabled);
    }

    @Override
    public void showMembers(ArrayList members) {
        if (membersAdapter != null) {
            membersAdapter.setItems(members);
        }
    }

    @Override
    public int getLayoutResId() {
        return 2131558672;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952663);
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
    public void updateHeader(ChatNewGroupHeader header, Object payload) {
        if (headerAdapter != null) {
            headerAdapter.updateHeader(header, payload);
        }
    }

    /**
     * Passes the users in before the view is built, so initItems, which runs from attach, already
     * has them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ArrayList users = (ArrayList) getArguments().getSerializable("arg_users");
            presenter.setMembers(users);
        }
    }

    /**
     * After this, showHeader, showMembers and updateHeader do nothing until onViewCreated runs
     * again.
     */
    @Override
    public void onDestroyView() {
        recyclerView = null;
        headerAdapter = null;
        membersAdapter = null;
        createButton = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle args) {
        initDefaultToolbar(view);
        addToolbarBackButton();
        setToolbarIcon(2131231330);
        setToolbarTitle(2131952026);
        recyclerView = view.findViewById(R.id.recyclerView);
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Name edits go through TextChangeListener into the presenter's setName, which recomputes
        // whether create is enabled.
        TextChangeListener2 nameListener = name -> onNameChanged(name);
        TextChangeListener nameWatcher = new TextChangeListener(nameListener);
        headerAdapter = new NewGroupHeaderAdapter(nameWatcher);
        // The three header streams are bound before attach, so clicks are routed as soon as the
        // header appears.
        presenter.bindAvatarRemovals(headerAdapter.removeAvatarClicks);
        presenter.bindDoneClicks(headerAdapter.doneClicks);
        presenter.bindAvatarEdits(headerAdapter.editAvatarClicks);
        // PREVENT_WHEN_EMPTY makes RecyclerView hold back restoring saved scroll state until this
        // adapter has items.
        headerAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        String userId = presenter.getCurrentUserId();
        membersAdapter = new ClickableUserListAdapter(userId, null, true);
        membersAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        // The header adapter comes first, so it renders above the members.
        RecyclerView.Adapter[] adapters = {headerAdapter, membersAdapter};
        ConcatAdapter concatAdapter = new ConcatAdapter(adapters);
        recyclerView.setAdapter(concatAdapter);
        createButton = view.findViewById(R.id.create);
        createButton.setOnClickListener(v -> onCreateClicked(v));
        // attach must come after the adapters exist, because it calls showHeader at once and
        // showMembers through initItems; any earlier call would hit null adapters and be dropped.
        presenter.attach(this, args);
        super.onViewCreated(view, args);
    }
}
