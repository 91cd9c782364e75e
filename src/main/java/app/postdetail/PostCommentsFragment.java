/*
 * Shows one post with its comment thread in a scrolling list, along with a comment input, mention
 * and tag suggestions, a horizontal strip of attachments, suggestion banners and a reply panel.
 * The fragment is the passive view for PostCommentsPresenter: user events (clicks, text edits,
 * scrolls, layout shrink, flings) are forwarded to the presenter, and the presenter calls back
 * through the PostCommentsView methods to replace list contents, notify rows, scroll and toggle
 * panels. Rows live in the nested CommentsAdapter, whose getItemViewType maps each item's class to
 * a numeric key, and delegates are registered under those keys in onViewCreated and setupAdapter.
 * View fields are assigned in onViewCreated and nulled in onDestroyView, so posted runnables and
 * animation listeners check for null before touching them.
 */
package app.postdetail;

import model.media.PostCommentState;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import feed.adapters.ChannelResultDelegate;
import feed.adapters.CommentViewDelegate;
import feed.adapters.FeedTextPostDelegate;

import media.ReactionAdapter;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import mention.MentionAdapter;
import payloads.BookmarkPayload;
import payloads.ChangePayload;
import payloads.LikePayload;
import payloads.ThanksPayload;
import list.decoration.DividerDecoration;
import list.decoration.SpacingDecoration;
import drag.AdapterSwipeCallback;
import tag.TagSuggestAdapter;
import app.helpers.ImageUtils;
import app.helpers.PostMediaSource;
import app.helpers.RecyclerStyler;
import app.thanks.BaseListAdapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TagSuggest;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PostSubCommentNavigationHeader;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.post.comments.PostCommentsLoadingPlaceHolder;
import com.dorriren.preggie.data.model.post.comments.PostCommentsNavigationHeader;
import com.dorriren.preggie.data.model.post.comments.PostCommentsSectionHeader;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.ListEmptyItem;
import com.dorriren.preggie.domain.models.MentionSuggest;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.util.layout.managers.LinearLayoutManagerWithSmoothScroller;
import com.dorriren.preggie.widget.AvatarView;
import com.dorriren.preggie.widget.EndlessRecyclerView;
import com.dorriren.preggie.widget.post.PostViewConfig;

import app.contract.AnalyticsTracker.LinkSourceType;
import app.post.list.CommentItemDelegate;
import emptystate.EmptyDelegate;
import app.post.list.PostActionsDelegate;
import app.post.list.PostActionsDelegate.PostActionsListener;
import app.post.list.PostBodyDelegate;
import app.post.list.PostDiffCallback;
import app.post.list.PostFooterDelegate;
import app.post.list.SectionHeaderAdapter;

import menu.MenuFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as the view for the post-comments screen and receives comment row callbacks from both
 * CommentItemDelegate instances it registers.
 */
public class PostCommentsFragment extends BaseFragment implements PostCommentsView, ScreenMarker2, CommentItemDelegate.CommentActionListener, CommentItemDelegate.CommentSelectListener {

    /**
     * Request codes this screen handles results for; "REQUEST_CODE_MENU_BOTTOM" is also the tag
     * used when showCommentMenu opens the menu fragment.
     */
    private final Set<String> requestCodes = RequestCodes.of("REQUEST_CODE_MENU_BOTTOM", "REQUEST_CODE_EDIT_CONTENT", "REQUEST_CODE_PICK_IMAGE", "REQUEST_CODE_FULL_VIEW", "REQUEST_CODE_POST_MOVE");
    /**
     * True after the list's bottom edge last moved up in a layout pass, false after it last moved
     * down; set only in onLayoutChanged and read by requestKeyboardFocus.
     */
    private boolean atBottom;
    public PostCommentsPresenter presenter;
    private ViewGroup headerGroup;
    private TextView titleView;
    private TextView subtitleView;
    private EndlessRecyclerView commentList;
    private SwipyRefreshLayout swipeRefresh;
    private CommentsAdapter adapter;
    private ProgressBar progressBar;
    private EditText inputField;
    private ImageView sendButton;
    private View sendContainer;
    private RecyclerView mentionList;
    private MentionAdapter mentionAdapter;
    private TagSuggestAdapter tagAdapter;
    private View actionView;
    private LinearLayout postFooter;
    private ViewGroup avatarContainer;
    private AvatarView avatarView;
    private TextView avatarNameView;
    private ViewGroup suggestionPanel;
    private ViewGroup secondarySuggestionPanel;
    private ReactionAdapter horizontalAdapter;
    private RecyclerView horizontalList;
    private ViewGroup replyOverlay;
    private ViewGroup replyPanel;
    private ViewGroup dimOverlay;
    private MaterialButton replyButton;
    private MaterialButton cancelButton;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Last completely visible adapter position, refreshed on every scroll event by the first
     * scroll listener.
     */
    private int lastVisiblePosition;
    /**
     * Holds the value lastVisiblePosition had before the latest scroll event, so it trails it by
     * one event; onLayoutChanged compares it with the item count.
     */
    private int lastItemCount;
    /**
     * Shared, mutable render state handed to the top-level comment delegate; showLoadingState and
     * setReplyState change allowVideos on this same instance, so those rows see the change on
     * their next bind.
     */
    private PostCommentState commentState;
    private View bodyView;
    private View emptyStateView;
    private View dividerView;
    /**
     * Emits true when the list's layout shrinks and false when it grows; requestKeyboardFocus
     * combines its latest value with a focus request.
     */
    private final io.reactivex.rxjava3.subjects.PublishSubject scrollSubject = io.reactivex.rxjava3.subjects.PublishSubject.create();
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Every view reference is dropped here so nothing outlives the view hierarchy; posted
        // runnables and animator listeners elsewhere return early once these are null.
        headerGroup = null;
        titleView = null;
        subtitleView = null;
        mentionAdapter = null;
        inputField = null;
        sendButton = null;
        sendContainer = null;
        adapter = null;
        progressBar = null;
        bodyView = null;
        emptyStateView = null;
        dividerView = null;
        mentionList = null;
        swipeRefresh = null;
        actionView = null;
        postFooter = null;
        avatarContainer = null;
        suggestionPanel = null;
        secondarySuggestionPanel = null;
        horizontalList = null;
        avatarView = null;
        avatarNameView = null;
        replyOverlay = null;
        replyPanel = null;
        dimOverlay = null;
        replyButton = null;
        cancelButton = null;
        // Hides the soft keyboard before the base class tears the view down.
        hideKeyboard();

        super.onDestroyView();
    }

    @Override
    public void finish(final boolean networkPost, final Bundle state) {
        // The presenter is told first so it can prepare a result; when it has one, that result is
        // returned with networkPost forced to true and the caller's state bundle is ignored.
        presenter.onFinish();

        if (presenter.hasResult()) {
            super.finish(true, presenter.getResult());
        }
        else {
            super.finish(networkPost, state);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Launch arguments are read once and then cleared, so a later onViewCreated on this same
        // fragment finds an empty bundle and does not set or load the post a second time.
        final Bundle args = getArguments();

        if (args != null) {
            final BasePost post = (BasePost) args.getSerializable("argument_post");
            final String post_id = args.getString("argument_post_id");
            final String commentId = args.getString("argument_focus_comment_id");
            final String subcommentId = args.getString("argument_focus_sub_comment_id");
            final FocusTarget focus = (FocusTarget) args.getSerializable("argument_focus_target");
            final boolean show_keyboard = args.getBoolean("argument_show_keyboard", false);
            args.clear();

            // A full post object takes priority; the id is used to load the post only when no
            // object was passed, and with neither the presenter gets no post here.
            if (post != null) {
                presenter.setPost(post, focus, show_keyboard);
            }
            else if (!TextUtils.isEmpty(post_id)) {
                presenter.loadPost(post_id, focus, show_keyboard);
            }

            // The comment and sub-comment focus ids are set independently of which branch above
            // ran; empty or missing ids are skipped.
            if (!TextUtils.isEmpty(commentId)) {
                presenter.setFocusCommentId(commentId);
            }

            if (!TextUtils.isEmpty(subcommentId)) {
                presenter.setFocusSubCommentId(subcommentId);
            }
        }

        initDefaultToolbar(view);
        addToolbarBackButton();
        setToolbarIcon(R.drawable.preggie_logo); // icon

        headerGroup = view.findViewById(R.id.post_comment_header_group);
        titleView = view.findViewById(R.id.post_comment_title);
        subtitleView = view.findViewById(R.id.post_comment_subtitle);
        subtitleView.setText(getResources().getString(R.string.SDS).toLowerCase());
        titleView.setOnClickListener(this::onTitleClicked);
        subtitleView.setOnClickListener(this::onSubtitleClicked);
        avatarContainer = view.findViewById(R.id.avatar_header_container);
        avatarView = view.findViewById(R.id.article_avatar_view);
        avatarNameView = view.findViewById(R.id.avatar_name);
        // Avatar header clicks are handed to the presenter as an observable rather than a
        // listener.
        presenter.bindAvatarClicks(getClicksObservable(avatarContainer));

        // Input, suggestion, mention and attachment views must exist before the list setup below,
        // because later calls such as showLoadingState and setReplyState read bodyView, actionView
        // and the other fields assigned there.
        initInputAndList(view);
        commentList = view.findViewById(R.id.post_comment_list);
        progressBar = view.findViewById(R.id.post_comment_progress);

        adapter = new CommentsAdapter();
        // State restoration stays blocked until allowStateRestoration is called, so a saved scroll
        // position is not applied to a list that has no real content yet.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        commentState = new PostCommentState(presenter.getCurrentUserId());

        // Each number is the view type returned by CommentsAdapter.getItemViewType for the
        // matching item class; types 0, 1 and 2, for posts, are added later in setupAdapter.
        adapter.addDelegate(6, new EmptyDelegate());
        adapter.addDelegate(5, new CommentItemDelegate(commentState, this, this));
        // Sub-comments (type 10) get their own PostCommentState, built from commentState's current
        // image and video flags plus an extra true flag; later changes to commentState.allowVideos
        // do not reach this copy.
        adapter.addDelegate(10, new CommentItemDelegate(new PostCommentState(presenter.getCurrentUserId(), commentState.allowImages, commentState.allowVideos, true), this, this));
        adapter.addDelegate(8, new SectionHeaderAdapter());
        // The older and newer buttons on a navigation header row page the top-level comments
        // through the presenter.
        adapter.addDelegate(7, new PostActionsDelegate(new PostActionsListener() {
            @Override
            public void onLoadOlder() {
                presenter.loadPreviousComments();
            }

            @Override
            public void onLoadNewer() {
                presenter.loadNextComments();
            }
        }));
        adapter.addDelegate(9, new PostBodyDelegate());
        adapter.addDelegate(11, new PostFooterDelegate());

        // Both requestChildRectangleOnScreen overloads answer without calling super, so the list
        // does not scroll to bring a focused child into view; the result only reports whether the
        // child is attached and at least partly visible.
        LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
                return parent.isAttachedToWindow() && isViewPartiallyVisible(child, false, true);
            }

            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
                return parent.isAttachedToWindow() && isViewPartiallyVisible(child, false, true);
            }
        };
        commentList.setLayoutManager(layoutManager);
        // Keeps focus on the same item across layout passes, for example on the comment that
        // onCommentFocused just focused.
        commentList.setPreserveFocusAfterLayout(true);
        commentList.setAdapter(adapter);
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The order matters: the previous position is saved into lastItemCount before
                // lastVisiblePosition is overwritten with the new last completely visible
                // position.
                lastItemCount = lastVisiblePosition;
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            }
        });
        // Layout changes, such as the list shrinking when the keyboard opens, go to
        // onLayoutChanged, which drives atBottom and scrollSubject.
        commentList.addOnLayoutChangeListener(this::onLayoutChanged);
        // Reaching the end of the list asks the presenter for more items.
        commentList.setEndlessListener(this::onEndReached);
        ItemClickHelper itemClickHelper = ItemClickHelper.attachTo(commentList);
        itemClickHelper.setOnItemClickListener(this::onItemClick);

        // Dividers are drawn in the list's own background color when it is a plain ColorDrawable,
        // and in the grey screen background color otherwise.
        int backgroundColor;
        final int color = ContextCompat.getColor(requireContext(), R.color.screen_background_grey);
        final Drawable background = commentList.getBackground();
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
        }
        else {
            backgroundColor = color;
        }
        commentList.addItemDecoration(new DividerDecoration(getContext(), commentList, backgroundColor));
        // Change animations are turned off, so in-place rebinds such as payload updates do not
        // flash.
        RecyclerStyler.disableChangeAnimations(commentList);
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // On every scroll the presenter gets the visible bottom of the action container,
                // or -1 when that row is not in the list.
                int bottom = getFocusedBottom();

                presenter.onVisibleBottomChanged(bottom);
            }
        });

        swipeRefresh = view.findViewById(R.id.post_comment_swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.cta_pink);
        swipeRefresh.setProgressBackgroundColor(R.color.screen_background_grey);
        swipeRefresh.setOnRefreshListener(this::onRefresh);

        postFooter = view.findViewById(R.id.post_comment_footer);

        // The reply panel, its overlay and the reply and cancel buttons are bound before the
        // presenter attaches.
        bindActionButtons(view);

        // Attached after every view field above is assigned, so any view method the presenter
        // calls during attachment finds its fields set; the base class is called last.
        presenter.attachView(this, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void publishScreenshotInfo() {
        // Screenshot data comes from the presenter and is shown through the navigation manager.
        navigationManager.showScreenshot(presenter.getScreenshotInfo());
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.SCREEN_LABEL_COMMENT);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_post_comments;
    }

    @Override
    protected PostPresenter getPostPresenter() {
        return presenter;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Set getRequestCodes() {
        return requestCodes;
    }

    /**
     * Returns the bottom of the visible part of the action container row, in its own coordinates:
     * for a row 200 px tall with its top 50 px clipped, the local visible rect spans 50 to 200, so
     * 200 is returned. Returns -1 when no such view is found in the list.
     */
    private int getFocusedBottom() {
        View view = commentList.findViewById(R.id.view_post_comments_action_container);
        if (view == null){
            return -1;
        }
        else {
            Rect r = new Rect();
            view.getLocalVisibleRect(r);
            return r.bottom;
        }
    }

    @Override
    public void setInputText(final String text) {
        // Replaces the whole input text, then moves the caret to its end.
        inputField.setText(text);
        inputField.setSelection(inputField.getText().length()); // Set selection to end of text (with 0 len)
    }

    @Override
    public void setInputTextEditable(String text) {
        inputField.setText(text, TextView.BufferType.EDITABLE);
        inputField.setSelection(text.length()); // Set selection to end of text (with 0 len)
    }

    @Override
    public String getInputText() {
        return inputField.getText().toString();
    }

    @Override
    public int getInputSelectionEnd() {
        return inputField.getSelectionEnd();
    }

    @Override
    public void onCommentShared(final PostComment comment) {
        presenter.shareComment(comment);
    }

    @Override
    public void setInputSelection(final int position) {
        // Moves the caret and then opens the keyboard on the input.
        inputField.setSelection(position);

        showKeyboard(inputField);
    }

    @Override
    public void clearInputFocus() {
        // Focus is passed to the send container first, so clearing the input's focus leaves it on
        // a known view.
        sendContainer.requestFocus();

        inputField.clearFocus();
    }

    @Override
    public void scrollToTop() {
        commentList.smoothScrollToPosition(0);
    }

    @Override
    public void setSwipeAnimationVisible(final boolean visible) {
        // Posted to the layout's queue and rechecked on run, because the view may have been
        // destroyed in between.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                if (swipeRefresh == null) {
                    return;
                }

                swipeRefresh.setRefreshing(visible);
            }
        });
    }

    @Override
    public void scrollToBottomDelayed() {
        // Scrolls to the last item once the list has laid out; 500 ms later the visible bottom of
        // the action container is measured again and reported, after the scroll has settled.
        commentList.post(new Runnable() {
            private void scrollAgain() {
                int bottom = getFocusedBottom();

                presenter.onVisibleBottomChanged(bottom);
            }

            @Override
            public void run() {
                // Both fields are nulled in onDestroyView, so a runnable still queued at that
                // point does nothing.
                if (commentList == null || adapter == null) {
                    return; // View has been destroyed
                }

                // The last adapter index; with 30 items it is 29.
                commentList.scrollToPosition(adapter.getItemCount() - 1);
                commentList.postDelayed(() -> scrollAgain(), 500);
            }
        });
    }

    @Override
    public void setEndless(final boolean endless) {
        commentList.setEndless(endless);
    }

    private void onEndReached() {
        presenter.loadMore();
    }

    @Override
    public Observable requestKeyboardFocus() {
        // When the list has already shrunk, for example because the keyboard is up, the request
        // succeeds at once without touching focus.
        if (atBottom) {
            return Observable.just(Boolean.TRUE);
        }
        // Otherwise focus goes to the input and the soft keyboard is shown on the main thread,
        // then true is emitted and the stream completes.
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                if (!inputField.hasFocus()) {
                    inputField.requestFocus();
                }

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputField, 0);

                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
          .withLatestFrom(scrollSubject.startWithItem(atBottom), new io.reactivex.rxjava3.functions.BiFunction() {
              public Boolean both(Boolean focusRequested, Boolean listShrunk) {
                  return listShrunk && focusRequested;
              }

              @Override
              public Object apply(Object focusRequested, Object listShrunk) {
                  return both((Boolean) focusRequested, (Boolean) listShrunk);
              }
          });
    }

    @Override
    public void setLoadingVisible(final boolean loading) {
        // The spinner and the list swap visibility, so only one of them shows at a time.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        commentList.setVisibility(!loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoading(final boolean loading) {
        // Pull-to-refresh is disabled while a load runs, and the endless list is told it is
        // loading.
        swipeRefresh.setEnabled(!loading);
        commentList.setLoading(loading);
    }

    @Override
    public void setSendEnabled(boolean enabled, boolean textInput) {
        // Enabled gives a pink background and a clickable container; disabled gives a grey
        // background, and the container stays clickable only when textInput is true.
        if (enabled) {
            sendContainer.setBackgroundResource(R.drawable.pink_circle);
            sendContainer.setEnabled(true);
        } else {
            sendContainer.setBackgroundResource(R.drawable.grey_circle);
            sendContainer.setEnabled(textInput);
        }
    }

    @Override
    public void showInputKeyboard() {
        showKeyboard(inputField);
    }

    @Override
    public void allowStateRestoration() {
        // Lifts the PREVENT policy set in onViewCreated, so the list restores a saved scroll state
        // once the adapter is no longer empty.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void openStore() {
        // Opens the store listing through the market URI first and falls back to the web page when
        // no installed activity handles that URI.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.app")));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")));
        }
    }

    @Override
    public void showLoadingState() {
        // The body is hidden with INVISIBLE, so it keeps its space in the layout, while the action
        // view is shown.
        bodyView.setVisibility(View.INVISIBLE);
        actionView.setVisibility(View.VISIBLE);
        // Changes the shared commentState, so top-level comment rows bound after this use the new
        // video flag.
        commentState.allowVideos = true;
    }

    @Override
    public void setBottomPadding(boolean needed) {
        // The avatar header and the larger bottom padding appear together; the padding keeps the
        // last rows from sitting under the header.
        avatarContainer.setVisibility(needed ? View.VISIBLE : View.GONE);
        final int bottomPadding = getResources().getDimensionPixelSize(needed ? R.dimen.post_comment_bottom_padding_max : R.dimen.post_comment_bottom_padding_min);

        commentList.setPadding(commentList.getPaddingLeft(),
                commentList.getPaddingTop(),
                commentList.getPaddingRight(),
                bottomPadding);
    }

    @Override
    public void updatePostView(final int position) {
        // After the row is rebound, the action container's visible bottom is measured again and
        // reported to the presenter.
        adapter.notifyItemChanged(position);

        final int bottom = getFocusedBottom();
        presenter.onVisibleBottomChanged(bottom);
    }

    @Override
    public void onPostAdded(final int position) {
        adapter.notifyItemInserted(position);
    }

    @Override
    public void onPostRemoved(final int position) {
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onCommentChanged(final int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showMentionList(final List suggests) {
        // An empty or null list hides the suggestion list. Otherwise the mention adapter is
        // attached; the same RecyclerView also hosts tag suggestions in showMentions, so the
        // adapter is set again on each call.
        if (suggests != null && !suggests.isEmpty()) {
            mentionList.setVisibility(View.VISIBLE);
            mentionList.setAdapter(mentionAdapter);
            mentionAdapter.setItems(suggests);
        }
        else {
            mentionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCommentMenuOpened(final PostComment comment) {
        presenter.openCommentMenu(comment);
    }

    @Override
    public void showCommentMenu(final PostComment comment, final ArrayList menuItems) {
        // The comment travels with the menu fragment, and its result comes back under the
        // "REQUEST_CODE_MENU_BOTTOM" request code.
        getPresenter().showFragment(MenuFragment.newInstance(null, menuItems, comment), "REQUEST_CODE_MENU_BOTTOM");
    }

    @Override
    public void onCommentRemoved(final PostComment comment) {
        presenter.removeComment(comment);
    }

    @Override
    public void setAvatarImage(final Image image, final String name, final boolean is_semi_public, final Integer default_placeholder, final String userName) {
        // The avatar is hidden only when there is no image, no placeholder and no name; the user
        // name text is set in every case.
        if (image == null && default_placeholder == null && TextUtils.isEmpty(name)) {
            avatarView.setVisibility(View.GONE);
        }
        else {
            avatarView.setVisibility(View.VISIBLE);
            // Semi-public avatars get a radius of -1, and others get 5 dp corners.
            avatarView.setBackgroundAndRadius(is_semi_public ? -1 : DimensionUtils.dpToPx(5, requireContext()), ContextCompat.getColor(requireContext(), R.color.screen_background_half_white));

            // With a placeholder, the image is loaded from a resized URL whose width and height
            // both equal one dimension resource; without one, the avatar draws from the image and
            // name.
            if (default_placeholder != null) {
                final int max_dim = getResources().getDimensionPixelSize(R.dimen.article_thick_divider_top_margin);
                final String url = ImageUtils.buildResizedUrl(image, max_dim, max_dim, requireContext());
                avatarView.setAvatarWithPlaceholder(url, default_placeholder);
            }
            else {
                avatarView.setAvatar(image, name, false);
            }

        }
        avatarNameView.setText(userName);
    }

    @Override
    public void showDeleteDialog(final PostComment comment) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.post_delete_title);
        builder.setMessage(R.string.post_at_time_remove_message);

        builder.setPositiveButton(R.string.comment_remove, (dialog, button) -> onDeleteConfirmed(comment, dialog, button));
        builder.setNegativeButton(R.string.cancel, null);

        // The dialog cannot be dismissed by tapping outside it; Cancel closes it with no action.
        builder.show()
                .setCanceledOnTouchOutside(false);
    }

    /**
     * The dialog and button arguments are not used; confirming simply asks the presenter to delete
     * the comment.
     */
    private void onDeleteConfirmed(final PostComment comment, final DialogInterface dialog, final int button) {
        presenter.deleteComment(comment);
    }

    /**
     * Stores a full post; the keys must match the ones onViewCreated reads.
     */
    public static PostCommentsFragment newPostInstance(BasePost post, FocusTarget focusTarget, boolean keyboard) {
        Bundle args = new Bundle();
        args.putSerializable("argument_post", post);
        args.putSerializable("argument_focus_target", focusTarget);
        args.putBoolean("argument_show_keyboard", keyboard);
        final PostCommentsFragment fragment = new PostCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds arguments from ids only; the keyboard flag is not stored, so onViewCreated reads it
     * as false.
     */
    public static PostCommentsFragment newPostIdInstance(final String id, final String commentId, final String subcommentId) {
        Bundle args = new Bundle();
        args.putString("argument_post_id", id);
        args.putString("argument_focus_comment_id", commentId);
        args.putString("argument_focus_sub_comment_id", subcommentId);

        // A non-empty comment id focuses that comment; a null or empty id focuses the post.
        final FocusTarget focusTarget = TextUtils.isEmpty(commentId) ? FocusTarget.POST : FocusTarget.COMMENT_BY_ID;

        args.putSerializable("argument_focus_target", focusTarget);
        final PostCommentsFragment fragment = new PostCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void smoothScrollToPositionDelayed(final Integer position) {
        commentList.post(new Runnable() {
            @Override
            public void run() {
                if (commentList == null) {
                    return; // View has been destroyed
                }

                // Any running fling is stopped first, so the smooth scroll does not compete with
                // it; the custom manager is then given a pending snap position of 1 and a vertical
                // snap preference equal to the small bottom padding.
                commentList.stopScroll();
                ((LinearLayoutManagerWithSmoothScroller) commentList.getLayoutManager()).setPendingSnapPosition(1);

                final int itemOffset = getResources().getDimensionPixelOffset(R.dimen.post_comment_bottom_padding_min);
                ((LinearLayoutManagerWithSmoothScroller) commentList.getLayoutManager()).setVerticalSnapPreference(itemOffset);

                commentList.smoothScrollToPosition(position);
            }
        });
    }

    @Override
    public void scrollToPositionDelayed(final Integer position) {
        commentList.post(new Runnable() {
            @Override
            public void run() {
                if (commentList == null) {
                    return; // View has been destroyed
                }

                // Jumps without animation, putting the item's top at the list's top edge with a
                // zero offset.
                commentList.stopScroll();
                ((LinearLayoutManager) commentList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }
        });
    }

    @Override
    public void showSuggestion(final String intentText,
                               final SpannableString spannableString,
                               final String linkImageUrl) {
        // Alpha and rotation are reset because showSecondarySuggestion may have animated this
        // panel out; the secondary panel is hidden so only the full suggestion shows.
        suggestionPanel.setVisibility(View.VISIBLE);
        suggestionPanel.setAlpha(1f);
        suggestionPanel.setRotationX(0);

        secondarySuggestionPanel.setVisibility(View.GONE);

        ImageView dismiss = suggestionPanel.findViewById(R.id.view_post_comment_suggestion_dismiss);
        TextView intent = suggestionPanel.findViewById(R.id.view_post_comment_suggestion_intent);
        TextView info = suggestionPanel.findViewById(R.id.view_post_comment_suggestion_text);
        ImageView imageView = suggestionPanel.findViewById(R.id.view_post_comment_suggestion_image);

        // The dismiss icon only tells the presenter; the presenter decides whether to hide the
        // panels.
        dismiss.setOnClickListener(view -> onRetryClicked(view));

        info.setText(spannableString);

        // The intent line shows only when the text is non-empty.
        if (!TextUtils.isEmpty(intentText)) {
            intent.setVisibility(View.VISIBLE);
            intent.setText(intentText);
        }
        else {
            intent.setVisibility(View.GONE);
        }

        // The URL's size placeholder is filled with a square the size of the image view's measured
        // height, and the image is loaded with rounded corners.
        if (!TextUtils.isEmpty(linkImageUrl)) {
            final int maxDim = imageView.getMeasuredHeight();
            final String imageUrl = ImageUtils.replaceSizePlaceholder(linkImageUrl, maxDim, maxDim);
            imageView.setVisibility(View.VISIBLE);
            Glide
                    .with(requireContext())
                    .load(imageUrl)
                    .apply(ImageUtils.roundedRequestOptions(getResources().getDimensionPixelSize(R.dimen.cta_height)))
                    .into(imageView);
        }
        else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUrlClicked(final TextMarkupUrl url, final PostComment comment) {
        // The comment argument is not used; every link is reported with the POST source type.
        presenter.onUrlClicked(url, LinkSourceType.POST);
    }

    private void onMentionSelected(final MentionSuggest suggest) {
        presenter.onMentionSelected(suggest);
    }

    @Override
    public int getFirstVisiblePosition() {
        // Returns 0 once the view is destroyed. With a live but empty list the layout manager
        // returns RecyclerView.NO_POSITION, which is -1.
        if (commentList == null) {
            return 0;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) commentList.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastCompleteVisiblePosition() {
        // Same guard as above, for the last completely visible position.
        if (commentList == null) {
            return 0;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) commentList.getLayoutManager();
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }

    private void onRetryClicked(final View view) {
        presenter.dismissSuggestion();
    }

    private void onLayoutChanged(final View v,
                                 final int left,
                                 final int top,
                                 final int right,
                                 final int bottom,
                                 final int oldLeft,
                                 final int oldTop,
                                 final int oldRight,
                                 final int oldBottom) {
        // Bottom edge moved up means the list got shorter, as when the keyboard opens: for
        // instance oldBottom 1800 and bottom 1100. The flag and subject are updated before the
        // null checks, so requestKeyboardFocus sees the change even if no scroll follows.
        if (oldBottom > bottom) {
            atBottom = true;
            scrollSubject.onNext(true);

            if (commentList == null || commentList.getAdapter() == null) {
                return;
            }

            final int count = commentList.getAdapter().getItemCount();

            // Scroll only when the last item was fully visible before the layout shrank
            if (count != lastItemCount + 1) {
                return;
            }

            // Posted so the scroll runs after the current layout pass has finished.
            commentList.post(() -> scrollToPositionSmooth(count));
        }
        else if (oldBottom < bottom) {
            atBottom = false;
            scrollSubject.onNext(false);
        }

    }

    private void scrollToPositionSmooth(final int position) {
        if (commentList != null) {
            commentList.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onCommentUserClicked(final String userId) {
        presenter.openUser(userId);
    }

    @Override
    public void onCommentVote(final PostComment comment, final int position) {
        presenter.voteComment(comment, position);
    }

    @Override
    public void onCommentActionClicked(final PostComment comment) {
        presenter.onCommentAction(comment);
    }

    @Override
    public void onCommentFocused(PostComment comment, int index) {
        // The input takes focus before the presenter sets up the reply, so the reply target and
        // caret land in a focused field.
        inputField.requestFocus();
        presenter.replyToComment(comment, index);
    }

    @Override
    public void onCommentSwiped(final PostComment comment, final int pos) {
        presenter.onCommentSwiped(comment, pos);
    }

    @Override
    public void onPostLoaded(final BasePost post, final UserShort user, final boolean anonymous /* Ignored */) {
        // Shows the footer and clears the toolbar menu; the post, user and anonymous arguments are
        // not used here.
        postFooter.setVisibility(View.VISIBLE);
        setToolbarNewMenuItems(new ArrayList<>());
    }



    @Override
    public void onPostBecomeVisible(final BasePost display) {
    }

    @Override
    public void onPostBodyDoubleClick() {
        scrollToTop();
    }

    @Override
    public void onUserClicked(final BasePost post) {
        presenter.openPostAuthor(post);
    }

    @Override
    public void onUserOpened(UserShort user) {
        presenter.openUserProfile(user);
    }

    private void onItemClick(RecyclerView view, int position, View itemView) {
        // The position is checked against the adapter's list, so a click arriving after the items
        // were replaced with a shorter list is ignored.
        if (position >= 0 && adapter != null && adapter.items != null && position < adapter.items.size()) {
            Object item = adapter.getItem(position);
            if (item instanceof PostComment) {
                presenter.onCommentClicked((PostComment)item, position);
            } else if (item instanceof PostSubCommentNavigationHeader) {
                PostSubCommentNavigationHeader navigationHeader = (PostSubCommentNavigationHeader)item;
                // A sub-comment header that is already loading ignores clicks, so a page is not
                // requested twice.
                if (navigationHeader.isLoading)
                    return;

                // The header's direction picks whether older or newer sub-comments are loaded, and
                // its position tells the presenter which header was clicked.
                if (navigationHeader.isOlderDirection) {
                    presenter.loadOlderSubComments(position);
                } else {
                    presenter.loadNewerSubComments(position);
                }
            }
        }
    }

    @Override
    public void onUrlTagClicked(TextMarkupUrl url, String tag) {
        presenter.onUrlTagClicked(url, tag);
    }

    @Override
    public void onCommentMenu(PostComment comment) {
        onCommentActionClicked(comment);
    }

    @Override
    public void onTextUrlClicked(TextMarkupUrl url, PostComment comment) {
        onUrlClicked(url, comment);
    }

    @Override
    public void onReply(PostComment comment) {
        // The index comes from indexOf, so a comment no longer in the list gives -1.
        onCommentFocused(comment, adapter.items.indexOf(comment));
    }

    @Override
    public void onTagClicked(TextMarkupUrl url, String source) {
        onUrlTagClicked(url, source);
    }

    @Override
    public void onLikeClicked(PostComment comment, int position) {
        onCommentVote(comment, position);
    }

    @Override
    public void onRepliesClicked(PostComment comment) {
        // Opening replies and tapping a top comment both go through the same presenter call, with
        // the comment's current index or -1.
        presenter.onCommentClicked(comment, adapter.items.indexOf(comment));
    }

    @Override
    public void onTopCommentClicked(PostComment comment) {
        presenter.onCommentClicked(comment, adapter.items.indexOf(comment));
    }

    @Override
    public void onImageClicked(PostComment comment, int imagePosition) {
        presenter.onCommentImageClicked(comment, imagePosition);
    }

    @Override
    public void onAvatarClicked(UserShort user) {
        onUserOpened(user);
    }

    @Override
    public void onCommentRead(PostComment comment, int pos) {
        presenter.onCommentRead(comment, pos);
    }

    @Override
    public void onItemChanged(int position) {
        // Notifications for a single item change, a single removal and range inserts go to the
        // horizontal attachment adapter; single-item payload changes, range changes and range
        // removals go to the comment adapter.
        horizontalAdapter.notifyItemChanged(position);
    }

    @Override
    public void notifyItemChangedPayload(int position, Object payload) {
        adapter.notifyItemChanged(position, payload);
    }

    @Override
    public void onItemRemoved(int position) {
        horizontalAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onRangeChanged(int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onRangeInserted(int positionStart, int itemCount) {
        horizontalAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onRangeRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

    private void onRefresh(final SwipyRefreshLayoutDirection event) {
        presenter.refresh();
    }

    @Override
    public void updateList(ArrayList items, boolean attached) {
        // The last visible row and its top offset are captured before the swap, so the list can be
        // kept in place after rows are inserted or removed above it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) commentList.getLayoutManager();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        float offset = 0f;
        View lastVisibleItem = layoutManager.findViewByPosition(lastVisiblePosition);
        if (attached && lastVisibleItem != null) {
            offset = lastVisibleItem.getTop();
        }

        // The new list replaces the adapter's list first, then DiffUtil computes and sends only
        // the changed ranges to the adapter.
        ArrayList prevItems = adapter.items;
        adapter.items = items;
        DiffUtil.DiffResult diffData = DiffUtil.calculateDiff(new PostDiffCallback(adapter.items, prevItems));
        diffData.dispatchUpdatesTo(adapter);

        if (attached) {
            // The saved position is shifted by the change in list size. Example: last visible 10,
            // previous size 20, new size 25, saved top 340 gives a scroll to position 15 with
            // offset 340. When attached is false, the scroll position is left to DiffUtil's
            // updates.
            layoutManager.scrollToPositionWithOffset(lastVisiblePosition + items.size() - prevItems.size(), (int) offset);
        }
    }

    @Override
    public void setupAdapter() {
        // The post delegates are registered once; the presence of key 0 marks that it has already
        // run. The three delegates share one RecycledViewPool, config and media source.
        if (adapter.getDelegate(0) == null) {
            final PostViewConfig config = PostViewConfig.forOnePost(presenter.getCurrentUserId());
            final PostMediaSource mediaSource = presenter.getMediaSource();
            final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
            adapter.addDelegate(0, new FeedTextPostDelegate(config, recycledViewPool, mediaSource,this));
            adapter.addDelegate(1, new CommentViewDelegate(config, recycledViewPool, mediaSource,this));
            adapter.addDelegate(2, new ChannelResultDelegate(config, recycledViewPool, mediaSource,this));
        }
    }

    private void bindActionButtons(View view) {
        replyOverlay = view.findViewById(R.id.reply_panel_overlay);
        // Tapping the overlay closes the reply panel with the animation.
        replyOverlay.setOnClickListener(v -> onOverlayClick(v));
        replyPanel = view.findViewById(R.id.reply_panel);
        // onDown returns true so the detector keeps receiving the rest of the gesture; a downward
        // fling faster than 400 px/s closes the reply panel with the animation.
        final GestureDetector gestureDetectorCompat = new GestureDetector(requireContext(), new GestureDetector.SimpleOnGestureListener() {
            private final int threshold = 400;
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (velocityY > threshold) {
                    hideReplyPanel(false, false);
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        dimOverlay = view.findViewById(R.id.dim_overlay);
        // Touches on the dim overlay go only to the gesture detector, and its return value decides
        // whether the touch is consumed.
        dimOverlay.setOnTouchListener((v, e) -> {
            return handleFling(gestureDetectorCompat, v, e);
        });
        replyButton = view.findViewById(R.id.reply_btn);
        cancelButton = view.findViewById(R.id.cancel_btn);
        // Reply and cancel button clicks reach the presenter as observables.
        presenter.bindReplyClicks(getClicksObservable(replyButton));
        presenter.bindCancelClicks(getClicksObservable(cancelButton));
    }

    private static boolean handleFling(@NonNull GestureDetector detector, View v, MotionEvent e) {
        return detector.onTouchEvent(e);
    }

    private void initInputAndList(View view) {
        inputField = view.findViewById(R.id.view_post_comment_input);
        sendButton = view.findViewById(R.id.view_post_comment_input_send);
        sendContainer = view.findViewById(R.id.view_post_comment_input_send_container);
        bodyView = view.findViewById(R.id.fr_post_comment_body);
        emptyStateView = view.findViewById(R.id.fr_post_comment_empty_state);
        dividerView = view.findViewById(R.id.view_post_comments_divider);
        actionView = view.findViewById(R.id.post_comment_action);
        // The send container's click goes to presenter.onSendClicked, and the send icon's click
        // goes to presenter.onPickImageClicked.
        actionView.setOnClickListener(v -> onActionClicked(v));
        sendContainer.setOnClickListener(v -> onAttachClicked(v));
        sendButton.setOnClickListener(v -> onCameraClicked(v));
        inputField.addTextChangedListener(new TextWatcher() {

            // The last onTextChanged values are kept here for afterTextChanged; start is recorded
            // but not read.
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
                // Reports the net change in length: replacing 3 characters with 5 gives count 5
                // and before 3, so 2 added characters are reported. An equal-length replacement
                // reports neither, but afterInputChanged runs for every edit.
                if (count - before > 0) {
                    presenter.onInputChanged(s.toString(), count - before, 0);
                }
                else if (before - count > 0) {
                    presenter.onInputChanged(s.toString(), 0, before - count);
                }

                presenter.afterInputChanged();
            }
        });

        mentionList = view.findViewById(R.id.view_post_comments_mention_list);
        mentionList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // One list shows both mention and tag suggestions; each adapter is created once and
        // swapped in by showMentionList or showMentions.
        mentionList.addItemDecoration(new SpacingDecoration(requireContext()));
        mentionAdapter = new MentionAdapter(this::onMentionSelected);
        tagAdapter = new TagSuggestAdapter(this::onTagSelected);

        suggestionPanel = view.findViewById(R.id.view_post_comment_suggestion);
        secondarySuggestionPanel = view.findViewById(R.id.view_other_item_secondary_suggestion);
        suggestionPanel.setOnClickListener(v -> onSuggestionsClicked(v));
        secondarySuggestionPanel.setOnClickListener(v -> onSecondaryClicked(v));

        horizontalList = view.findViewById(R.id.fr_post_comment_list_hor);
        horizontalList.setHasFixedSize(false);
        horizontalList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Binding a holder starts a drag on it through the ItemTouchHelper attached below.
        horizontalAdapter = new ReactionAdapter(e -> onHolderBind(e));
        // The presenter subscribes to removal, click and retry streams before the adapter is
        // attached to the list.
        presenter.bindRemovals(horizontalAdapter.getSelectionStream());
        presenter.bindClicks(horizontalAdapter.getMediaStream());
        presenter.bindRetries(horizontalAdapter.getAttachmentStream());
        horizontalList.setAdapter(horizontalAdapter);
        // Swipe and drag handling on the attachment strip comes from AdapterSwipeCallback, which
        // wraps the same adapter.
        AdapterSwipeCallback callback = new AdapterSwipeCallback(horizontalAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(horizontalList);
    }

    private void onHolderBind(RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    @Override
    public void showMentions(List suggests) {
        if (suggests != null && !suggests.isEmpty()) {
            mentionList.setVisibility(View.VISIBLE);
            mentionList.setAdapter(tagAdapter);
            tagAdapter.setItems(suggests);
        }
        else {
            mentionList.setVisibility(View.GONE);
        }
    }

    private void onAttachClicked(View v) {
        presenter.onSendClicked();
    }

    private void onActionClicked(View v) {
        presenter.onActionClicked();
    }

    private void onTagSelected(TagSuggest tag) {
        presenter.onTagSelected(tag);
    }

    private void onCameraClicked(View v) {
        presenter.onPickImageClicked();
    }

    private void onOverlayClick(View view) {
        // A click can still arrive after onDestroyView has nulled the overlay, so nothing is done
        // then.
        if (replyOverlay == null) return;
        hideReplyPanel(false, false);
    }

    @Override
    public void hideReplyPanel(boolean instantly, boolean showCommentBoxAfter) {
        if (instantly) {
            hideKeyboard();
            replyOverlay.post(() -> showReplyPanel());
        } else {
            // Fades the overlay from full to zero alpha while the panel slides back to
            // translationY 0, both over 300 ms.
            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(interpolator);
            animatorSet.setDuration(300);
            ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(replyOverlay, View.ALPHA, 1f, 0f);
            ObjectAnimator slidePanelUp = ObjectAnimator.ofFloat(replyPanel, View.TRANSLATION_Y, 0);
            // End and cancel are handled the same way, so an interrupted animation still hides the
            // overlay and, when asked, reopens the keyboard; both bail out if the view has been
            // destroyed.
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (replyOverlay == null) return;
                    replyOverlay.setVisibility(View.GONE);
                    if (showCommentBoxAfter) {
                        showInputKeyboard();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (replyOverlay == null) return;
                    replyOverlay.setVisibility(View.GONE);
                    if (showCommentBoxAfter) {
                        showInputKeyboard();
                    }
                }
            };
            animatorSet.addListener(listener);
            animatorSet.playTogether(fadeOutAnim, slidePanelUp);
            animatorSet.start();
        }
    }

    private void showReplyPanel() {
        // Runs from a posted runnable, so it checks that the view still exists before resetting
        // alpha and translation and showing the overlay.
        if (replyOverlay == null) return;

        replyOverlay.setAlpha(1f);
        replyPanel.setTranslationY(1);
        replyOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTagListVisible(boolean visible) {
        // Shows or hides the horizontal attachment strip.
        horizontalList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Taps on the primary and the secondary suggestion panel go to the same presenter call.
     */
    private void onSuggestionsClicked(View v) {
        presenter.onSuggestionClicked();
    }
    private void onSecondaryClicked(View v) {
        presenter.onSuggestionClicked();
    }

    @Override
    public void showSecondarySuggestion(final SpannableString msg) {
        // The secondary panel reuses the primary panel's child ids, so the same lookups find its
        // own views.
        ImageView dismiss = secondarySuggestionPanel.findViewById(R.id.view_post_comment_suggestion_dismiss);
        TextView info = secondarySuggestionPanel.findViewById(R.id.view_post_comment_suggestion_text);
        TextView intent = secondarySuggestionPanel.findViewById(R.id.view_post_comment_suggestion_intent);
        ImageView imageView = secondarySuggestionPanel.findViewById(R.id.view_post_comment_suggestion_image);

        // The compact form hides the intent line and image and limits the message to two
        // ellipsized lines.
        intent.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        info.setLines(2);
        info.setEllipsize(TextUtils.TruncateAt.END);
        info.setText(msg);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.dismissSuggestion();
            }
        });

        secondarySuggestionPanel.setVisibility(View.VISIBLE);
        // If the full suggestion is still visible, animate it out and the secondary one in
        if (suggestionPanel.getVisibility() == View.VISIBLE) {
            // The secondary panel slides in from the bottom while the primary slides out to the
            // top; the primary is set GONE whether its animation ends or is cancelled, and
            // showSuggestion resets its alpha and rotation when it is shown again.
            AnimatorSet bottomAnim =
                    (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                            R.animator.slide_from_bottom);
            bottomAnim.setTarget(secondarySuggestionPanel);
            AnimatorSet topAnim =
                    (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                            R.animator.slide_to_top);
            topAnim.setTarget(suggestionPanel);

            topAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    suggestionPanel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    suggestionPanel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            bottomAnim.start();
            topAnim.start();
        }

    }

    @Override
    public void hideSuggestions() {
        // Hides both suggestion panels at once, with no animation.
        suggestionPanel.setVisibility(View.GONE);
        secondarySuggestionPanel.setVisibility(View.GONE);
    }

    @Override
    public void updateBookmarkInPost(final int i) {
        // The payload types let the bound post row update only its bookmark, like or thanks state
        // instead of rebinding fully.
        adapter.notifyItemChanged(i, new BookmarkPayload());
    }

    @Override
    public void updateLikesInPost(final int i) {
        adapter.notifyItemChanged(i, new LikePayload());
    }

    @Override
    public void updateThanksInPost(final int i) {
        adapter.notifyItemChanged(i, new ThanksPayload());
    }

    @Override
    public void setTitleState(final String title, final boolean usePrevious, final ArrayList menuItems) {
        // With usePrevious false, the toolbar title is blanked and the title fades in inside the
        // header; with true, the toolbar shows the title and the header fades out. Menu items are
        // set in both cases.
        if (!usePrevious) {
            setToolbarTitle("");
            titleView.setText(title);
            showHeaderAnimatedIn();
        }
        else {
            setToolbarTitle(title);
            hideHeaderAnimated();
        }
        setToolbarNewMenuItems(menuItems);
    }

    @Override
    public void setHorizontalItems(ArrayList items) {
        // Replaces the attachment strip's items.
        horizontalAdapter.setItems(items);
    }

    @Override
    public void setReplyState(boolean showEmptyList, boolean scrolledToRoot) {
        // Only when both flags are false does the body wrap its content; otherwise it takes the
        // fixed reply panel height. Example: showEmptyList false, scrolledToRoot true gives the
        // fixed height, an invisible body, no empty state and a visible divider.
        if (!showEmptyList && !scrolledToRoot) {
            bodyView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            bodyView.getLayoutParams().height = requireContext().getResources().getDimensionPixelSize(R.dimen.reply_panel_height);
        }
        bodyView.setVisibility(showEmptyList || scrolledToRoot ? View.INVISIBLE : View.VISIBLE);
        emptyStateView.setVisibility(showEmptyList ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(scrolledToRoot ? View.VISIBLE : View.GONE);
        // The video flag on the shared state follows showEmptyList, and every row from position 1
        // on is rebound with a ChangePayload so they pick it up; position 0 is not rebound.
        commentState.allowVideos = showEmptyList;
        adapter.notifyItemRangeChanged(1, adapter.getItemCount(), new ChangePayload());
    }

    private void onTitleClicked(View v) {
        presenter.onTitleClicked();
    }

    private void onSubtitleClicked(View v) {
        presenter.onSubtitleClicked();
    }

    private void showHeaderAnimatedIn() {
        // The header and both text views fade from 0 to 1 together over 300 ms; the header becomes
        // visible only when the animation starts.
        ObjectAnimator opStartHeader = ObjectAnimator.ofFloat(headerGroup, "alpha", 0f, 1f);
        ObjectAnimator opStartTitle = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f);
        ObjectAnimator opStartSubtitle = ObjectAnimator.ofFloat(subtitleView, "alpha", 0f, 1f);

        AnimatorSet anim = new AnimatorSet();
        anim.setDuration(300);
        anim.playTogether(opStartHeader, opStartTitle, opStartSubtitle);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // Listeners can fire after onDestroyView, so each one checks all three views
                // first.
                if (headerGroup == null || titleView == null || subtitleView == null)
                    return;
                headerGroup.setVisibility(View.VISIBLE);
                headerGroup.setAlpha(0f);
                titleView.setAlpha(0f);
                subtitleView.setAlpha(0f);
            }

            // End and cancel both leave the views fully opaque, so an interrupted fade does not
            // leave them half transparent.
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if (headerGroup == null || titleView == null || subtitleView == null)
                    return;
                headerGroup.setAlpha(1f);
                titleView.setAlpha(1f);
                subtitleView.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                if (headerGroup == null || titleView == null || subtitleView == null)
                    return;
                headerGroup.setAlpha(1f);
                titleView.setAlpha(1f);
                subtitleView.setAlpha(1f);
            }
        });
        anim.start();
    }

    private void hideHeaderAnimated() {
        // Returns at once if the header is already gone, so repeated calls do not replay the fade.
        if (headerGroup.getVisibility() == View.GONE) return;
        ObjectAnimator opEndHeader = ObjectAnimator.ofFloat(headerGroup, View.ALPHA, 1f, 0f);
        ObjectAnimator opEndTitle = ObjectAnimator.ofFloat(titleView, View.ALPHA, 1f, 0f);
        ObjectAnimator opEndSubtitle = ObjectAnimator.ofFloat(subtitleView, View.ALPHA, 1f, 0f);

        AnimatorSet animHide = new AnimatorSet();
        animHide.setDuration(300);
        animHide.playTogether(opEndHeader, opEndTitle, opEndSubtitle);

        animHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                if (headerGroup == null || titleView == null || subtitleView == null)
                    return;
                headerGroup.setVisibility(View.GONE);
                headerGroup.setAlpha(0f);
                titleView.setAlpha(0f);
                subtitleView.setAlpha(0f);
            }

            // End and cancel both set the header GONE and every alpha to 0, the same values
            // showHeaderAnimatedIn starts from.
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if (headerGroup == null || titleView == null || subtitleView == null)
                    return;
                headerGroup.setVisibility(View.GONE);
                headerGroup.setAlpha(0f);
                titleView.setAlpha(0f);
                subtitleView.setAlpha(0f);
            }

            // Start forces the header visible and opaque, so the fade always runs from full alpha.
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                if (headerGroup == null || titleView == null || subtitleView == null)
                    return;
                headerGroup.setVisibility(View.VISIBLE);
                headerGroup.setAlpha(1f);
                titleView.setAlpha(1f);
                subtitleView.setAlpha(1f);
            }
        });
        animHide.start();
    }

    @Override
    public void setSubtitleVisible(boolean visible) {
        // Only the subtitle's visibility changes; its text is set once in onViewCreated.
        subtitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Adapter whose item list is replaced as a whole in updateList; the outer fragment reads and
     * writes items directly.
     */
    static class CommentsAdapter extends BaseListAdapter {
        /**
         * Starts empty, so getItemCount is 0 until the first updateList.
         */
        private ArrayList<Object> items = new ArrayList<>();

        @Override
        public Object getItem(final int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(final int position) {
            // Singleton rows (post types 0 to 2, navigation header 7, section header 8, type 9)
            // use their view type as a fixed id. Comments use the hash of their id string, so the
            // same comment keeps its id across list replacements. Types 6 and 11 use the base
            // class id.
            final int viewType = getItemViewType(position);

            switch (viewType) {
                case 0: return 0;
                case 1: return 1;
                case 2: return 2;
                case 5: return ((PostComment) items.get(position)).id.hashCode();
                case 10: return ((PostComment) items.get(position)).id.hashCode();
                case 7: return 7;
                case 8: return 8;
                case 9: return 9;
                default: return super.getItemId(position);
            }
        }

        @Override
        public int getItemViewType(final int position) {
            final Object item = items.get(position);
            // A post picks its delegate by image count: null or empty images give 0, exactly one
            // gives 1, and two or more give 2.
            if (item instanceof BasePost) {
                BasePost post = (BasePost) item;
                if (post.images == null || post.images.isEmpty()) {
                    return 0;
                } else {
                    if (post.images.size() > 1) return 2;
                    else return 1;
                }
            } else if (item instanceof PostComment) {
                // Sub-comments use type 10 and the delegate with its own state; other comments use
                // type 5.
                if (((PostComment)item).isSubComment()) {
                    return 10;
                }
                return 5;
            } else if (item instanceof ListEmptyItem) {
                return 6;
            } else if (item instanceof PostCommentsNavigationHeader) {
                return 7;
            } else if (item instanceof PostCommentsSectionHeader) {
                return 8;
            } else if (item instanceof PostCommentsLoadingPlaceHolder) {
                return 9;
            } else if (item instanceof PostSubCommentNavigationHeader) {
                return 11;
            }
            // Any class not matched above is treated as a top-level comment row.
            return 5;
        }
    }
}
