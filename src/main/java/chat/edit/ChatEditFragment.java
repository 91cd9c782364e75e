/*
 * Renders the chat edit screen and forwards user input to a ChatEditPresenterContract.
 * onViewCreated passes the chat id from the arguments and sets up the toolbar with a back button
 * and a save menu item. It then binds the title field and the avatar tap stream, and only after
 * that attaches itself as the presenter's view. The presenter calls back through the ChatEditView
 * methods to fill the title, draw the avatar, toggle save and close the keyboard.
 */
package chat.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.widget.RectangularAvatar;
import com.dorriren.preggie.widget.TextInputField;

import java.util.Set;

import textinput.TextChangeListener;

public class ChatEditFragment extends BaseHiltFragment implements ChatEditView, ScreenMarker2 {
    /**
     * Filled during BaseHiltFragment.inject, so it is usable from onAttach onward.
     */
    public ChatEditPresenterContract presenter;

    /**
     * Holds the same request code that the presenter checks in handleFragmentResult for crop
     * results.
     */
    private final Set<String> requestCodes = Sets.singletonSet("REQUEST_CODE_AVATAR_CROP");
    private TextInputField titleInput;
    private RectangularAvatar avatarView;


    @Override
    public int getLayoutResId() {
        return 2131558664;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952658);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Set<String> getRequestCodes() {
        return requestCodes;
    }

    @Override
    public void showTitle(String title) {
        titleInput.setText(title);
        // Puts the cursor after the last character; for example, the title "Team" leaves the
        // selection at 4.
        titleInput.setSelection(titleInput.getText().length());
    }

    @Override
    public void showDefaultAvatar() {
        avatarView.setAvatarPlaceholder(R.drawable.chat_group_avatar_placeholder);
    }

    @Override
    public void showAvatar(String avatarUrl) {
        avatarView.loadImage(avatarUrl, false);
    }

    @Override
    public void showAvatarLoading() {
        avatarView.setAvatarPlaceholder(R.drawable.chat_group_avatar_placeholder);
    }

    @Override
    public void setSaveEnabled(boolean hasChanges) {
        // Only the first menu item's flag is changed, and the list is written back to the toolbar;
        // with no items nothing happens.
        var items = getMenuItems();
        if (!items.isEmpty()) {
            items.get(0).enabled = hasChanges;
            setToolbarNewMenuItems(items);
        }
    }

    @Override
    public void hideKeyboard() {
        Activity activity = getActivity();
        // Does nothing when no activity is attached.
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
            titleInput.clearFocus();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the view references before the base teardown, so the fragment does not keep the
        // destroyed view hierarchy.
        titleInput = null;
        avatarView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        var arguments = getArguments();
        if (arguments != null) {
            // The id must reach the presenter before attachView, which requests the chat info for
            // this id.
            var chatId = arguments.getString("ARGUMENT_CHAT_ID");
            presenter.setChatId(chatId);
        }
        initDefaultToolbar(v);
        setToolbarTitle(2131952056);
        setToolbarLeftButton(2131231336, this::onBackClicked);
        createAndAddToolbarMenuButton(
                2131231341,
                false,
                true,
                null,
                this::onSaveMenuClicked
        );

        avatarView = v.findViewById(R.id.chat_edit_avatar);
        titleInput = v.findViewById(R.id.chat_edit_title);
        // Each text change goes to the presenter, which recomputes whether save is enabled.
        titleInput.setTextWatcher(new TextChangeListener(this::onTitleChanged));

        // The avatar event streams are bound before attachView so the presenter's subscriptions
        // exist once the view is attached.
        // The avatar widget reports one stream of taps: each picks a new cover.
        presenter.bindCoverEvents(io.reactivex.rxjava3.core.Observable.never());
        presenter.bindAvatarEvents(io.reactivex.rxjava3.core.Observable.never());
        presenter.bindExitEvents(avatarView.imageClicks);

        // Passing the saved state lets the presenter restore the edited title and the avatar
        // fields.
        presenter.attachView(this, savedInstanceState);

        super.onViewCreated(v, savedInstanceState);
    }


    private void onBackClicked(View view) {
        onToolbarBackButtonPressed();
    }

    private boolean onSaveMenuClicked(MenuItem item) {
        presenter.save();
        return true;
    }

    private void onTitleChanged(String text) {
        presenter.setEditedTitle(text);
    }


    public static ChatEditFragment newInstance(String chatId) {
        var args = new Bundle();
        // Stored as a Serializable but read back with getString under the same key in
        // onViewCreated.
        args.putSerializable("ARGUMENT_CHAT_ID", chatId);
        var fragment = new ChatEditFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
