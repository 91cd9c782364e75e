/*
 * Runs the compose screen for new posts, post edits, comment edits, feedback and deep-link posts
 * as a passive view. Static factories pack a ComposeMode and its inputs into the arguments Bundle,
 * and onCreate reads them back to drive the presenter into the matching setup. onViewCreated then
 * wires the text field, the horizontal options/media list and the suggestion list before handing
 * itself to presenter.attachView. From there, input from the text watcher, adapter callbacks, the
 * toolbar item and the dialog buttons flows into presenter calls, and the presenter pushes state
 * back through the PostComposeView methods. The presenter field must be assigned before onCreate,
 * and the methods that touch editText or suggestionList only work between onViewCreated and
 * onDestroyView.
 */
package app.compose;

import media.FooterAdapter;
import media.ReactionAdapter;

import mention.MentionAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter.StateRestorationPolicy;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.TagSuggest;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.domain.models.MentionSuggest;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.MenuItemModel;
import com.dorriren.preggie.ui.base.ProgressHost;
import com.dorriren.preggie.ui.base.ScreenMarker;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.DimensionUtils;

import list.decoration.SpacingDecoration;

import drag.AdapterSwipeCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import tag.TagSuggestAdapter;

public class PostComposeFragment extends BaseFragment implements PostComposeView, ScreenMarker2, ScreenMarker, ProgressHost {

    /**
     * Argument keys shared by the factories and onCreate; each factory writes only some of them,
     * and onCreate reads only the keys that belong to the stored mode.
     */
    private static final String ARG_CHILD_ID = "arg_child_id";
    private static final String ARG_CONTENT = "arg_content";
    private static final String ARG_HASHTAG = "arg_hashtag";
    /**
     * The only entry in requestCodes, which getRequestCodes hands to the base class.
     */
    protected static final String REQUEST_CODE_PUBLISH_SETTINGS = "REQUEST_CODE_PUBLISH_SETTINGS";
    private static final String ARG_GROUP = "arg_group";
    private static final String ARG_GROUP_ID = "arg_group_id";
    private static final String ARG_MODE = "arg_mode";
    private static final String ARG_POST = "arg_post";
    private static final String ARG_COMMENT = "arg_comment";

    /**
     * Selects which setup branch onCreate runs; a Bundle without a mode is treated as POST_CREATE.
     */
    public enum ComposeMode {
        POST_CREATE, POST_EDIT, COMMENT_EDIT, FEEDBACK_CREATE, POST_CREATE_DEEPLINK
    }

    /**
     * Public so ComposeModule.injectPresenter can assign it from outside; onCreate, onViewCreated
     * and the listeners all call it without a null check.
     */
    public PostComposePresenter presenter;

    /**
     * The view fields are bound in onViewCreated and set back to null in onDestroyView, while the
     * adapters below are rebuilt on each onViewCreated.
     */
    private EditText editText;
    private RecyclerView optionsList;
    private RecyclerView suggestionList;

    private FooterAdapter footerAdapter;
    private ReactionAdapter mediaAdapter;
    private ItemTouchHelper itemTouchHelper;

    private MentionAdapter mentionAdapter;
    private TagSuggestAdapter tagAdapter;

    /**
     * Built once per fragment instance and returned unchanged by getRequestCodes.
     */
    private final Set<String> requestCodes = RequestCodes.singleton(REQUEST_CODE_PUBLISH_SETTINGS);

    /**
     * Turns each edit into a net insertion or deletion count for presenter.onTextEdited, then
     * reports the full text to presenter.onTextChanged on every change.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        // onTextChanged stores its arguments here because afterTextChanged runs after it for the
        // same edit but receives only the Editable.
        private int start;
        private int before;
        private int count;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            this.before = before;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // count is the number of new characters and before the number replaced. Typing one
            // letter gives 1 - 0 = 1, an insertion of 1. Deleting two gives 0 - 2 = -2, sent as a
            // removal of 2. Pasting 3 characters over 3 gives 0, so onTextEdited is skipped and
            // only onTextChanged runs.
            int lengthDif = count - before;

            if (lengthDif > 0) {
                // getSelectionEnd is read after the change has been applied, so it is the caret
                // position that follows the edit.
                presenter.onTextEdited(s.toString(), lengthDif, 0, editText.getSelectionEnd());
            } else if (lengthDif < 0) {
                presenter.onTextEdited(s.toString(), 0, -lengthDif, editText.getSelectionEnd());
            }

            presenter.onTextChanged(s.toString());
        }


    };

    /**
     * Same as createForGroup with no group, no forced image and no tag, so onCreate ends up
     * calling loadGroupById with a null id.
     */
    public static PostComposeFragment createNewPost() {
        return createForGroup(null, false, null);
    }

    /**
     * A null group is left out of the Bundle. force_image and force_tag use literal keys that
     * onCreate reads back only in POST_CREATE mode.
     */
    public static PostComposeFragment createForGroup(Group group, boolean image, String tag) {
        Bundle arguments = new Bundle();
        if (group != null) {
            arguments.putSerializable(ARG_GROUP, group);
        }
        arguments.putBoolean("force_image", image);
        arguments.putString("force_tag", tag);
        arguments.putSerializable(ARG_MODE, ComposeMode.POST_CREATE);

        PostComposeFragment fragment = new PostComposeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Stores only the id. onCreate therefore passes it to loadGroupById and reads force_image as
     * false and force_tag as null.
     */
    public static PostComposeFragment createForGroupId(String groupId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODE, ComposeMode.POST_CREATE);
        args.putString(ARG_GROUP_ID, groupId);
        PostComposeFragment fragment = new PostComposeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onCreate hands both values to initForCommentEdit in comment-then-post order.
     */
    public static PostComposeFragment createForCommentEdit(BasePost post, PostComment comment) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_POST, post);
        arguments.putSerializable(ARG_COMMENT, comment);
        arguments.putSerializable(ARG_MODE, ComposeMode.COMMENT_EDIT);

        PostComposeFragment fragment = new PostComposeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The fourth parameter is stored under ARG_CONTENT and reaches presenter.initFromDeepLink as
     * its text argument. onCreate sets no media limit for this mode.
     */
    public static PostComposeFragment createFromDeepLink(String groupId, String tag, String childId, String prependNewLine) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_MODE, ComposeMode.POST_CREATE_DEEPLINK);
        arguments.putString(ARG_GROUP_ID, groupId);
        arguments.putString(ARG_HASHTAG, tag);
        arguments.putString(ARG_CHILD_ID, childId);
        arguments.putString(ARG_CONTENT, prependNewLine);

        PostComposeFragment fragment = new PostComposeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Carries only the mode; onCreate just caps media at 1 for feedback.
     */
    public static PostComposeFragment createFeedbackPost() {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_MODE, ComposeMode.FEEDBACK_CREATE);

        PostComposeFragment fragment = new PostComposeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Bound as the click listener of the voice note icon in onViewCreated.
     */
    private static void onBackClick(final View v) {
        // Intentionally does nothing.
    }

    /**
     * Handed to the media adapter as its drag callback, so the adapter can start a drag on one of
     * its holders through the ItemTouchHelper attached to optionsList.
     */
    private void startDrag(final RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    public static PostComposeFragment createForEdit(BasePost post) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_POST, post);
        arguments.putSerializable(ARG_MODE, ComposeMode.POST_EDIT);

        PostComposeFragment fragment = new PostComposeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void onOptionsClick(final View v) {
        presenter.onOptionsSelected();
    }

    /**
     * The null check drops picks once onDestroyView has cleared editText; otherwise the current
     * caret end is sent as currentIndex.
     */
    private void onMentionSelected(final MentionSuggest suggest) {
        if (editText != null) {
            presenter.onMentionSuggestionPicked(suggest, editText.getSelectionEnd());
        }
    }

    private void onTagSelected(final TagSuggest suggest) {
        if (editText != null) {
            presenter.onTagSuggestionPicked(suggest, editText.getSelectionEnd());
        }
    }

    /**
     * Runs later through editText.post, so the null check covers the view being destroyed before
     * the posted call executes.
     */
    private void moveCursorToStart() {
        if (editText != null) {
            editText.setSelection(0);
        }
    }

    private void onDiscardConfirmed(final DialogInterface dialog, final int which) {
        presenter.onDiscardConfirmed();
    }

    /**
     * Returns true so the click counts as handled.
     */
    private boolean onMenuItemClick(final MenuItem item) {
        presenter.onMenuAction();
        return true;
    }

    /**
     * Replaces the toolbar menu with one item whose icon depends on showArrow and whose click goes
     * to presenter.onMenuAction; setSendEnabled later toggles this first item.
     */
    @Override
    public void setToolbarState(final int actionIcon, String firstText, final boolean showArrow) {
        setToolbarTitle(actionIcon);
        setToolbarSubtitle(firstText);

        setToolbarNewMenuItems(Collections.singletonList(new MenuItemModel(showArrow ? 2131231609 : 2131231345, false, true, item -> PostComposeFragment.this.onMenuItemClick(item))));
    }

    /**
     * Changes the first menu item in place and resubmits the list. With no menu set yet it does
     * nothing, so it has effect only after setToolbarState.
     */
    @Override
    public void setSendEnabled(boolean enabled) {
        final ArrayList<MenuItemModel> menuItems = getMenuItems();
        if (!menuItems.isEmpty()) {
            menuItems.get(0).enabled = enabled;
            setToolbarNewMenuItems(menuItems);
        }
    }

    /**
     * getDimensionPixelSize already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
     * avoid scaling it a second time.
     */
    @Override
    public void setLargeText(final boolean hasImage) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hasImage ? getResources().getDimensionPixelSize(2131166402) : getResources().getDimensionPixelSize(2131166403));
    }

    /**
     * Shares suggestionList with showMentionSuggestions by swapping its adapter. With no
     * suggestions it hides the list and lets editText wrap its content again. Otherwise it caps
     * editText at DimensionUtils.dpToPx(50, ...) when the last measured height is above that cap:
     * a taller field is cut to the cap, a shorter one is left as is.
     */
    @Override
    public void showTagSuggestions(final List suggests) {
        if (suggests == null || suggests.isEmpty()) {
            suggestionList.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            editText.setLayoutParams(layoutParams);
        } else {
            suggestionList.setVisibility(View.VISIBLE);
            suggestionList.setAdapter(tagAdapter);
            tagAdapter.setItems(suggests);

            // getMeasuredHeight reflects the last layout pass, not text added since then.
            final int height = editText.getMeasuredHeight();
            final int maxHeight = DimensionUtils.dpToPx(50, getContext());

            if (height > maxHeight) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                layoutParams.height = maxHeight;
                editText.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void prependNewLine(final String line) {
        editText.setText(TextUtils.concat("\n", line));
        editText.post(this::moveCursorToStart);
    }

    @Override
    public void showDiscardDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder
                .setTitle(2131953265)
                .setNegativeButton(2131953263, null)
                .setPositiveButton(2131953264, (dialog, which) -> onDiscardConfirmed(dialog, which));

        final AlertDialog alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void allowStateRestoration() {
        footerAdapter.setStateRestorationPolicy(StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        mediaAdapter.setStateRestorationPolicy(StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void setMediaItems(final ArrayList mediaItems) {
        mediaAdapter.setItems(mediaItems);
    }

    @Override
    public void showMentionSuggestions(final List suggests) {
        if (suggests == null || suggests.isEmpty()) {
            suggestionList.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            editText.setLayoutParams(layoutParams);
        } else {
            suggestionList.setVisibility(View.VISIBLE);
            suggestionList.setAdapter(mentionAdapter);
            mentionAdapter.setItems(suggests);

            final int height = editText.getMeasuredHeight();
            final int maxHeight = DimensionUtils.dpToPx(50, requireContext());

            if (height > maxHeight) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                layoutParams.height = maxHeight;
                editText.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return 2131558698;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952668);
    }

    /**
     * Hands the injected presenter to the base class.
     */
    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Set<String> getRequestCodes() {
        return requestCodes;
    }

    @Override
    public void notifyMediaItemChanged(final int position) {
        mediaAdapter.notifyItemChanged(position);
    }

    @Override
    public void showProgress() {
        presenter.onSaveClicked();
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public int getProgressCount() {
        return ContextCompat.getColor(requireContext(), 2131100720);
    }

    /**
     * Replays the factory arguments into the presenter: setMode first, then the setup for that
     * mode. Media caps are 12 for post create, post edit and comment edit, and 1 for feedback;
     * deep-link mode sets none. It runs before onViewCreated, so this setup precedes attachView.
     * Without arguments nothing is configured, not even the mode.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            // getSerializable returns null when the key was never written, which falls back to
            // POST_CREATE.
            ComposeMode mode = (ComposeMode) args.getSerializable(ARG_MODE);
            if (mode == null) {
                mode = ComposeMode.POST_CREATE;
            }

            presenter.setMode(mode);

            switch (mode) {
                case POST_CREATE:
                    // A stored Group takes precedence over ARG_GROUP_ID; when neither was stored,
                    // loadGroupById receives null.
                    Group group = (Group) args.getSerializable(ARG_GROUP);
                    if (group != null) {
                        presenter.initForGroup(group);
                    } else {
                        String groupId = args.getString(ARG_GROUP_ID);
                        presenter.loadGroupById(groupId);
                    }

                    presenter.setMaxMedia(12);
                    boolean withImage = args.getBoolean("force_image", false);
                    presenter.setForceImage(withImage);
                    String tag = args.getString("force_tag", null);
                    // The forced tag goes through presenter.prependNewLine and is null when the
                    // factory passed none.
                    presenter.prependNewLine(tag);
                    break;
                case POST_EDIT:
                    BasePost post = (BasePost) args.getSerializable(ARG_POST);

                    presenter.loadPostForEdit(post);
                    presenter.setMaxMedia(12);
                    break;
                case COMMENT_EDIT:
                    PostComment comment = (PostComment) args.getSerializable(ARG_COMMENT);
                    BasePost parentPost = (BasePost) args.getSerializable(ARG_POST);

                    presenter.initForCommentEdit(comment, parentPost);
                    presenter.setMaxMedia(12);
                    break;
                case POST_CREATE_DEEPLINK:
                    String groupId = args.getString(ARG_GROUP_ID);
                    String hashtag = args.getString(ARG_HASHTAG);
                    String childId = args.getString(ARG_CHILD_ID);
                    String content = args.getString(ARG_CONTENT);

                    presenter.initFromDeepLink(groupId, hashtag, childId, content);
                    break;
                case FEEDBACK_CREATE:
                    presenter.setMaxMedia(1);
                    break;
            }
        }
    }

    /**
     * Drops the view references so the fragment, which can outlive its view, does not keep the old
     * hierarchy reachable.
     */
    @Override
    public void onDestroyView() {
        editText = null;
        optionsList = null;
        suggestionList = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The presenter hears about the pause before the fragment's own pause runs, and about
        // resume in onResume only after super.onResume.
        presenter.onViewPaused();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewResumed();
    }

    /**
     * presenter.attachView is called last, after every view and adapter that the PostComposeView
     * methods touch has been created.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editText = view.findViewById(R.id.editText);
        optionsList = view.findViewById(R.id.options_list);

        view.findViewById(R.id.voice_note_icon).setOnClickListener(PostComposeFragment::onBackClick);

        initDefaultToolbar(view);
        addToolbarBackButton();

        // Added before attachView, so any text the presenter sets from then on also passes through
        // the watcher.
        editText.addTextChangedListener(textWatcher);

        optionsList.setHasFixedSize(false);
        optionsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        mediaAdapter = new ReactionAdapter(PostComposeFragment.this::startDrag);
        // Restoration stays off until the presenter calls allowStateRestoration.
        mediaAdapter.setStateRestorationPolicy(StateRestorationPolicy.PREVENT);
        // All three streams come from the same media adapter and are bound before attachView.
        presenter.bindSelectionAdapter(mediaAdapter.getSelectionStream());
        presenter.bindAttachmentAdapter(mediaAdapter.getAttachmentStream());
        presenter.bindMediaAdapter(mediaAdapter.getMediaStream());

        footerAdapter = new FooterAdapter(this::onOptionsClick);
        footerAdapter.setStateRestorationPolicy(StateRestorationPolicy.PREVENT);
        // The footer comes first in the concatenated list, so the media items sit after it.
        // Positions given to the notifyMedia methods are relative to mediaAdapter, and
        // ConcatAdapter shifts them.
        optionsList.setAdapter(new ConcatAdapter(footerAdapter, mediaAdapter));
        // Drag and swipe handling is driven by a callback built on mediaAdapter, while the helper
        // is attached to the whole optionsList.
        itemTouchHelper = new ItemTouchHelper(new AdapterSwipeCallback(mediaAdapter));
        itemTouchHelper.attachToRecyclerView(optionsList);

        // Vertical list whose adapter is not set here; showTagSuggestions or
        // showMentionSuggestions assign it on demand.
        suggestionList = view.findViewById(R.id.suggestion_list);
        suggestionList.setLayoutManager(new LinearLayoutManager(getContext()));
        suggestionList.addItemDecoration(new SpacingDecoration(requireContext()));

        // Both suggestion adapters are created up front so the show methods can swap between them
        // without rebuilding.
        MentionAdapter.Listener mentionAdapterListener = this::onMentionSelected;
        mentionAdapter = new MentionAdapter(mentionAdapterListener);

        TagSuggestAdapter.Listener tagAdapterListener = this::onTagSelected;
        tagAdapter = new TagSuggestAdapter(tagAdapterListener);

        presenter.attachView(this, savedInstanceState);
    }

    @Override
    public void setText(final String content) {
        // This triggers textWatcher like any other edit, so the presenter receives the new text
        // back.
        editText.setText(content);
    }

    @Override
    protected void publishCreatePostInfo() {
        // navigationManager comes from the base class; the presenter supplies the post info.
        navigationManager.openCreatePost(presenter.getCreatePostInfo());
    }

    @Override
    public void setFooterVisible(final boolean enabled) {
        footerAdapter.setVisible(enabled);
    }

    @Override
    public void showKeyboard() {
        // Focus is requested first because showSoftInput targets a view that should be focused;
        // SHOW_IMPLICIT makes this a request, not a forced display.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void notifyMediaRemoved(final int position) {
        // The position indexes mediaAdapter, not the combined footer-plus-media list.
        mediaAdapter.notifyItemRemoved(position);
    }

    @Override
    public void notifyMediaInserted(final int position, final int itemCount) {
        mediaAdapter.notifyItemRangeInserted(position, itemCount);
    }

    @Override
    public void setCursorPosition(final int position) {
        // setSelection rejects positions beyond the current text length, so callers must pass an
        // index within the text.
        editText.setSelection(position);
    }
}
