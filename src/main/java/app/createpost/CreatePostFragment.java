/*
 * Builds the screen for composing or editing a post and forwards every user action to an injected
 * CreatePostPresenter. The static factories pack the optional answer groups, editable post and
 * forced group id into the fragment arguments. The presenter is injected during attach, so
 * onCreate can already hand those arguments to it. onViewCreated looks up the views, wires tab
 * clicks, the three switches, the toolbar action and list item clicks to the presenter, and then
 * attaches this fragment as its CreatePostView. The presenter then renders through the view
 * methods, and onDestroyView drops every view reference.
 */
package app.createpost;

import app.listadapter.DelegateListAdapter;
import app.listadapter.GroupItemDelegate;
import app.listadapter.TitleItemDelegate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dorriren.preggie.data.model.CreatePostParams;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.remote.answer.AnswerPublishGroups;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.MenuItemModel;
import com.dorriren.preggie.ui.base.ScreenMarker;
import com.dorriren.preggie.util.ItemClickHelper;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CreatePostFragment extends InjectableBaseFragment implements CreatePostView, ScreenMarker {

    private DelegateListAdapter adapter;
    private ViewGroup feedTabContainer;
    private ViewGroup channelTabContainer;
    private ViewGroup privateTabContainer;
    private ImageView feedTabIcon;
    private ImageView channelTabIcon;
    private ImageView privateTabIcon;
    private TextView feedTabLabel;
    private TextView channelTabLabel;
    private TextView privateTabLabel;
    private View feedIndicator;
    private View channelIndicator;
    private SwitchMaterial disableCommentsSwitch;
    private SwitchMaterial privateFollowersSwitch;
    private SwitchMaterial hideCommentsSwitch;
    private ProgressBar progressBar;

    /**
     * Public so CreatePostFragmentMembersInjector can assign it from inject() in onAttach. It
     * stays null before attach, so nothing here may use it earlier.
     */
    public CreatePostPresenter presenter;

    public static CreatePostFragment newInstance(AnswerPublishGroups answerGroups) {
        return newInstanceWithArguments(answerGroups, null, null);
    }

    public static CreatePostFragment newInstanceForForcedGroup(AnswerPublishGroups answerGroups, String groupId) {
        return newInstanceWithArguments(answerGroups, null, groupId);
    }

    public static CreatePostFragment newInstanceForPost(AnswerPublishGroups answerGroups, BasePost editablePost) {
        return newInstanceWithArguments(answerGroups, editablePost, null);
    }

    /**
     * Every argument is optional, and only present values are written under their keys. onCreate
     * tests each key with containsKey, so an omitted value never reaches the presenter at all,
     * rather than reaching it as null.
     */
    public static CreatePostFragment newInstanceWithArguments(AnswerPublishGroups answerGroups, BasePost editablePost,
            String groupId) {
        Bundle args = new Bundle();
        if (answerGroups != null) {
            args.putSerializable("arg_answer_groups", answerGroups);
        }
        if (editablePost != null) {
            args.putSerializable("arg_editable_post", editablePost);
        }
        // An empty or null group id is dropped, so a forced group needs a non-empty id.
        if (!TextUtils.isEmpty(groupId)) {
            args.putString("arg_force_group_id", groupId);
        }
        CreatePostFragment fragment = new CreatePostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return 2131558700;
    }

    @Override
    public String getLogCallerName() {
        // getResources() needs the fragment to be attached, so this must not be called before
        // onAttach or after detach.
        return getResources().getString(2131952669);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public Set getRequestCodes() {
        return SetUtils.singletonSet("REQUEST_CODE_CREATE_AD_POPUP");
    }

    @Override
    public void refreshItem(int position) {
        // A non-null payload lets RecyclerView's default item animator reuse the existing view
        // holder for this change instead of cross-fading in a new one.
        this.adapter.notifyItemChanged(position, new Object());
    }

    @Override
    public void showItems(List<Object> items) {
        this.adapter.setItems(items);
    }

    @Override
    public void setProgressVisible(boolean progressVisible) {
        // GONE also frees the bar's layout space, which INVISIBLE would not.
        this.progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPublishButtonEnabled(boolean enabled) {
        setToolbarTextButtonEnabled(enabled);
    }

    // Highlights the selected tab and syncs the comment and follower switches.
    @Override
    public void showSelectedTab(CreatePostParams params) {
        // Each flag is true only when selectedTab equals that tab. A value matching none of the
        // three leaves every tab unselected. Only the feed and channel tabs have an indicator
        // view.
        boolean isFeedSelected = params.selectedTab == CreatePostParams.SelectedTab.TAB_FEED;
        int privateTabBackground;
        boolean isChannelSelected = params.selectedTab == CreatePostParams.SelectedTab.TAB_CHANNEL;
        boolean isPrivateFollowersSelected = params.selectedTab == CreatePostParams.SelectedTab.TAB_PRIVATE;
        this.feedIndicator.setVisibility(isFeedSelected ? View.VISIBLE : View.GONE);
        View view = this.channelIndicator;
        int channelVisibility = View.VISIBLE;
        if (!isChannelSelected) {
            channelVisibility = View.GONE;
        }
        view.setVisibility(channelVisibility);
        this.feedTabIcon.setBackgroundResource(isFeedSelected ? 2131231487 : 2131231486);
        this.channelTabIcon.setBackgroundResource(isChannelSelected ? 2131231485 : 2131231484);
        this.privateTabIcon.setBackgroundResource(isPrivateFollowersSelected ? 2131231483 : 2131231482);
        int selected = ContextCompat.getColor(requireContext(), 2131100714);
        int unselected = ContextCompat.getColor(requireContext(), 2131099846);
        this.feedTabLabel.setTextColor(isFeedSelected ? selected : unselected);
        this.channelTabLabel.setTextColor(isChannelSelected ? selected : unselected);
        TextView textView = this.privateTabLabel;
        // Reusing selected for the private label is only correct because the feed and channel
        // labels have already read it.
        if (!isPrivateFollowersSelected) {
            selected = unselected;
        }
        textView.setTextColor(selected);
        this.feedTabContainer.setBackgroundResource(isFeedSelected ? 2131232135 : 2131232087);
        this.channelTabContainer.setBackgroundResource(isChannelSelected ? 2131232135 : 2131232087);
        ViewGroup viewGroup = this.privateTabContainer;
        if (isPrivateFollowersSelected) {
            privateTabBackground = 2131232135;
        } else {
            privateTabBackground = 2131232087;
        }
        viewGroup.setBackgroundResource(privateTabBackground);
        // setChecked fires the listeners from onViewCreated whenever the state changes, so syncing
        // a switch here calls back into the matching presenter on...Changed method with the same
        // value.
        this.disableCommentsSwitch.setChecked(params.disableComments);
        this.hideCommentsSwitch.setChecked(params.hideComments);
        this.privateFollowersSwitch.setChecked(params.privateFollowers);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is already injected here, because onAttach runs inject() before onCreate.
        if (getArguments() != null) {
            if (getArguments().containsKey("arg_answer_groups")) {
                this.presenter.setAnswerGroups((AnswerPublishGroups) getArguments().getSerializable("arg_answer_groups"));
            }
            if (getArguments().containsKey("arg_editable_post")) {
                this.presenter.setEditablePost((BasePost) getArguments().getSerializable("arg_editable_post"));
            }
            if (getArguments().containsKey("arg_force_group_id")) {
                this.presenter.setForcedGroupId(getArguments().getString("arg_force_group_id"));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, for example on the back stack, so references are
        // dropped here. Any view method called before the next onViewCreated would then hit a null
        // field.
        this.adapter = null;
        this.feedTabContainer = null;
        this.channelTabContainer = null;
        this.privateTabContainer = null;
        this.feedTabIcon = null;
        this.channelTabIcon = null;
        this.privateTabIcon = null;
        this.feedTabLabel = null;
        this.channelTabLabel = null;
        this.privateTabLabel = null;
        this.feedIndicator = null;
        this.channelIndicator = null;
        this.disableCommentsSwitch = null;
        this.privateFollowersSwitch = null;
        this.hideCommentsSwitch = null;
        this.progressBar = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initDefaultToolbar(view);
        addToolbarBackButton();
        setToolbarIcon(2131231330);
        setToolbarTitle(2131952269);
        // The single toolbar menu item is the publish action.
        setToolbarNewMenuItems(Collections.singletonList(new MenuItemModel(2131231609, item -> onToolbarMenuItemClicked(item))));
        this.feedTabIcon = (ImageView) view.findViewById(2131362421);
        this.channelTabIcon = (ImageView) view.findViewById(2131362420);
        this.privateTabIcon = (ImageView) view.findViewById(2131362422);
        this.feedTabLabel = (TextView) view.findViewById(2131362436);
        this.channelTabLabel = (TextView) view.findViewById(2131362435);
        this.privateTabLabel = (TextView) view.findViewById(2131362437);
        this.feedIndicator = view.findViewById(2131362430);
        this.channelIndicator = view.findViewById(2131362429);
        this.disableCommentsSwitch = (SwitchMaterial) view.findViewById(2131362432);
        this.hideCommentsSwitch = (SwitchMaterial) view.findViewById(2131362434);
        this.privateFollowersSwitch = (SwitchMaterial) view.findViewById(2131362433);
        this.progressBar = (ProgressBar) view.findViewById(2131362426);
        this.feedTabContainer = (ViewGroup) view.findViewById(2131362424);
        this.feedTabContainer.setOnClickListener(clicked -> onFeedTabClicked(clicked));
        this.channelTabContainer = (ViewGroup) view.findViewById(2131362423);
        this.channelTabContainer.setOnClickListener(clicked -> onChannelTabClicked(clicked));
        this.privateTabContainer = (ViewGroup) view.findViewById(2131362425);
        this.privateTabContainer.setOnClickListener(clicked -> onPrivateTabClicked(clicked));
        // These listeners are registered before attachView, so any switch state the presenter
        // pushes through showSelectedTab is echoed back to it.
        this.disableCommentsSwitch.setOnCheckedChangeListener((button, checked) -> onDisableCommentsChecked(button, checked));
        this.hideCommentsSwitch.setOnCheckedChangeListener((button, checked) -> onHideCommentsChecked(button, checked));
        this.privateFollowersSwitch.setOnCheckedChangeListener((button, checked) -> onPrivateFollowersChecked(button, checked));
        RecyclerView itemsView = (RecyclerView) view.findViewById(2131362428);
        itemsView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, the list's scroll gestures are not dispatched as nested
        // scrolls to a scrolling parent.
        itemsView.setNestedScrollingEnabled(false);
        this.adapter = new DelegateListAdapter();
        // A saved scroll position is held back until the adapter has items, so restoring before
        // the presenter sends items does not lose it.
        this.adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        itemsView.setAdapter(this.adapter);
        // The delegates are keyed by view type. Registering them after setAdapter is fine because
        // no items are shown until the presenter calls showItems.
        this.adapter.addDelegate(2, new GroupItemDelegate());
        this.adapter.addDelegate(0, new TitleItemDelegate());
        // Row clicks go straight to the presenter, which implements
        // ItemClickHelper.ItemClickListener.
        ItemClickHelper.attachTo(itemsView).setOnItemClickListener(this.presenter);
        // Comes after every field is assigned and every listener is set, so any view call the
        // presenter makes while attaching finds the views ready.
        this.presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    private boolean onToolbarMenuItemClicked(MenuItem menuItem) {
        this.presenter.onPublishClicked();
        // Returning true marks the click as handled.
        return true;
    }

    private void onFeedTabClicked(View view) {
        this.presenter.selectTab(CreatePostParams.SelectedTab.TAB_FEED);
    }

    private void onChannelTabClicked(View view) {
        this.presenter.selectTab(CreatePostParams.SelectedTab.TAB_CHANNEL);
    }

    private void onPrivateTabClicked(View view) {
        this.presenter.selectTab(CreatePostParams.SelectedTab.TAB_PRIVATE);
    }

    private void onDisableCommentsChecked(CompoundButton compoundButton, boolean checked) {
        this.presenter.onDisableCommentsChanged(checked);
    }

    private void onHideCommentsChecked(CompoundButton compoundButton, boolean checked) {
        this.presenter.onHideCommentsChanged(checked);
    }

    private void onPrivateFollowersChecked(CompoundButton compoundButton, boolean checked) {
        this.presenter.onPrivateFollowersChanged(checked);
    }

    @Override
    protected void publishCreatePostInfo() {
    }
}
