/*
 * Screen showing one group's title, description and three action buttons, driven by
 * GroupPresenter. newInstance stores the Group in the arguments, and onCreate hands it to the
 * injected presenter. onViewCreated finds the views, wires each button's click stream to the
 * presenter, and then attaches itself as the view. The presenter then fills the screen through
 * showGroupInfo and updateSubscribeButton.
 */
package ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public class GroupDetailFragment extends HiltFragmentBase implements GroupView {

    /**
     * Public so GroupDetailInjectionHelper.setPresenter can assign it. It is set during injection
     * in onAttach, which runs before onCreate reads it.
     */
    public GroupPresenter presenter;

    private TextView descriptionView;
    private MaterialButton primaryButton;
    private MaterialButton secondaryButton;
    private MaterialButton tertiaryButton;

    public static GroupDetailFragment newInstance(Group channel) {
        GroupDetailFragment fragment = new GroupDetailFragment();

        Bundle args = new Bundle();
        // The key must match the one onCreate reads back.
        args.putSerializable("ARG_CHANNEL", channel);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        // Without arguments the presenter keeps whatever group it already had, for example one
        // restored later in attachView.
        if (extras != null) {
            Group group = (Group) extras.getSerializable("ARG_CHANNEL");
            presenter.setGroup(group);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        descriptionView = view.findViewById(R.id.channelDescription);
        primaryButton = view.findViewById(R.id.channel_primary_button);
        secondaryButton = view.findViewById(R.id.channel_secondary_button);
        tertiaryButton = view.findViewById(R.id.channel_tertiary_button);

        initDefaultToolbar(view);
        addToolbarBackButton();
        // Views and click bindings come before attachView, because attaching immediately calls
        // showGroupInfo, which writes to descriptionView and primaryButton.
        bindClicks();
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.screen_group);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_group_detail;
    }

    private void bindClicks() {
        presenter.onPrimaryClick(getClicksObservable(primaryButton));
        presenter.onSecondaryClick(getClicksObservable(secondaryButton));
        presenter.onTertiaryClick(getClicksObservable(tertiaryButton));
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showGroupInfo(String title, String description, boolean isSubscribed) {
        setToolbarTitle(title);
        descriptionView.setText(description);
        updateSubscribeButton(isSubscribed);
    }

    @Override
    public void updateSubscribeButton(boolean isSubscribed) {
        // Subscribed shows the notifications-off icon and the unsubscribe label; otherwise it
        // shows the subscribe icon and label.
        primaryButton.setIconResource(isSubscribed ? R.drawable.baseline_notifications_off_16
                : R.drawable.baseline_notifications_none_24);
        primaryButton.setText(isSubscribed ? R.string.btn_group_unsubscribe : R.string.btn_group_subscribe);
    }
}
