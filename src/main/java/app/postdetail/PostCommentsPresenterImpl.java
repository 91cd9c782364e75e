/*
 * Drives the screen of one post and its comments. It loads the post with a page of comments and
 * keeps them as a list of threads, each holding the replies it shows. Each time something changes,
 * it flattens that list into the rows the view displays. Loads, paging, sending, deleting and
 * liking run as requests whose answers update the comments or a thread and then call render, so
 * row positions hold only until the next rebuild. Results from the comment menu and the composer
 * come back through handleFragmentResult. The input drives mention lookups, draft saving and photo
 * uploads, and onFinish packs the post and its latest comments for the caller when anything
 * changed.
 */
package app.postdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.LastComment;
import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.data.model.TagSuggest;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PostSubCommentNavigationHeader;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.post.comments.PostCommentsNavigationHeader;
import com.dorriren.preggie.data.model.post.comments.PostCommentsSectionHeader;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;
import com.dorriren.preggie.domain.models.ListEmptyItem;
import com.dorriren.preggie.domain.models.MentionSuggest;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;
import com.dorriren.preggie.domain.models.feed.CreatePostImage;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerOnePost;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerOnePostComment;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerPostComments;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.domain.mvvm.photos.Source;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.post.BasePostPresenter;
import com.dorriren.preggie.ui.base.post.PostView;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.compose.PostComposeFragment;
import app.contract.AnalyticsTracker;
import app.contract.AnalyticsTracker.LinkSourceType;
import app.contract.CollectionRepository;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.FragmentComponent;
import app.contract.ImageRepository;
import app.contract.LifecycleCallbacks;
import app.contract.ScreenTracker;
import app.contract.UserRepository;
import app.gallery.fullscreen.GalleryFragment;
import app.helpers.PostMediaSource;
import app.post.payload.LikeThankPayload;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * The post comments screen: the post, its comments (oldest first, each followed by the replies its
 * thread shows), writing a comment or a reply, editing and deleting comments. The row list handed
 * to the view is rebuilt from the comments on every change, so the view diffs old and new rows.
 */
public class PostCommentsPresenterImpl extends BasePostPresenter<PostView> implements PostCommentsPresenter {

    /**
     * Page size for both comment pages in loadComments and reply pages in loadReplies, sent along
     * with the anchor id of the edge row.
     */
    private static final int PAGE_SIZE = 15;
    /** As many photos as the composer lets a comment's edit keep. */
    private static final int MAX_IMAGES = 12;
    /**
     * Ids of the comment menu items; the menu hands the chosen one back as result_selected_item,
     * and onCommentMenuItem matches it, so the default -1 picks nothing.
     */
    private static final int MENU_REPLY = 1, MENU_EDIT = 2, MENU_DELETE = 3;
    /**
     * Request keys that handleFragmentResult matches against each returned result's request code;
     * only the menu and edit keys are acted on here, and every result then goes on to the base
     * class.
     */
    private static final String REQUEST_CODE_MENU_BOTTOM = "REQUEST_CODE_MENU_BOTTOM";
    private static final String REQUEST_CODE_EDIT_CONTENT = "REQUEST_CODE_EDIT_CONTENT";
    private static final String REQUEST_CODE_FULL_VIEW = "REQUEST_CODE_FULL_VIEW";
    /**
     * Bundle key under which onSaveInstanceState stores postId and attachView reads it back when
     * no id was set.
     */
    private static final String SAVED_POST_ID = "saved_post_id";

    /**
     * Null before attachView; onPostLoaded, onLoadFailed, restoreDraft and afterInputChanged drop
     * their work while it is null.
     */
    private PostCommentsView commentsView;
    private BasePost post;
    private String postId;
    /**
     * What scrollToFocus scrolls to after a load; a null focus becomes POST, and it is reset to
     * POST once used.
     */
    private PostCommentsView.FocusTarget focus = PostCommentsView.FocusTarget.POST;
    /**
     * Consumed once by scrollToFocus, which then opens the keyboard.
     */
    private boolean showKeyboard;
    /**
     * When both ids are set, load and scrollToFocus use focusSubCommentId and ignore this one.
     */
    private String focusCommentId;
    private String focusSubCommentId;
    /** The top-level comments shown, oldest first; each holds the replies shown in its subComments. */
    private final ArrayList<PostComment> comments = new ArrayList<>();
    /**
     * The rows last given to the view; positions the view reports index into this list, so they
     * are valid only until the next render replaces it.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * One header object serves both directions, so its isLoading flag both marks the row and
     * blocks a second page request in loadComments.
     */
    private final PostCommentsNavigationHeader navigationHeader = new PostCommentsNavigationHeader();
    /** The reply headers by thread id and direction, kept so their loading state outlives a rebuild. */
    private final Map<String, PostSubCommentNavigationHeader> replyHeaders = new HashMap<>();
    /**
     * Whether the server reported comments before the first or after the last shown one; either
     * flag puts the navigation header into the rows.
     */
    private boolean hasOlderComments;
    private boolean hasNewerComments;
    /** The comment whose row was tapped, for the reply panel. */
    private PostComment selected;
    /** The comment the next one answers, or null for a new comment on the post. */
    private PostComment replyTo;
    /**
     * Set while a comment is being sent, so the send button stays off and onSendClicked ignores
     * repeated taps until the answer or the error clears it.
     */
    private boolean sending;
    /** Comments were written, edited or deleted here, or the post went: the caller gets the post back. */
    private boolean changed;
    /**
     * Set by showPostAt and sent back under KEY_DELETED_POST.
     */
    private boolean postDeleted;
    /**
     * Null until onFinish finds a change; hasResult reports whether it was built.
     */
    private Bundle result;
    /**
     * The photos of the comment being written, in strip order; their indexes match the view's
     * strip items, and there are never more than MAX_IMAGES.
     */
    private final ArrayList<CreatePostImage> attachments = new ArrayList<>();
    /** Where the "@name" being typed starts in the input, or -1. */
    private int mentionStart = -1;

    /**
     * The base presenter receives every dependency; the fields api, helper, eventTracker and
     * userLoader used below are inherited, not declared here.
     */
    public PostCommentsPresenterImpl(FragmentComponent api,
                                     DeeplinkHandler deeplinkHandler,
                                     UserRepository userRepository,
                                     FamilyUseCase familyUseCase,
                                     DimensionUtils dimensionUtils,
                                     AnalyticsTracker analytics,
                                     Context context,
                                     LifecycleCallbacks lifecycleCallbacks,
                                     PostMediaSource mediaSource,
                                     ImageRepository imageRepository,
                                     CollectionRepository collectionRepository,
                                     ScreenTracker screenTracker) {
        super(api, deeplinkHandler, userRepository, familyUseCase, dimensionUtils, analytics, context,
                lifecycleCallbacks, mediaSource, imageRepository, collectionRepository, screenTracker);
    }

    // ---------- opening ----------

    @Override
    public void setPost(BasePost post, PostCommentsView.FocusTarget focus, boolean showKeyboard) {
        // A post handed in is kept so attachView can render it before the load answers; its id is
        // then set up exactly as loadPost does.
        this.post = post;
        loadPost(post.id, focus, showKeyboard);
    }

    /**
     * Only stores the request; nothing loads until attachView, which needs the view.
     */
    @Override
    public void loadPost(String postId, PostCommentsView.FocusTarget focus, boolean showKeyboard) {
        this.postId = postId;
        this.focus = focus == null ? PostCommentsView.FocusTarget.POST : focus;
        this.showKeyboard = showKeyboard;
    }

    @Override
    public void setFocusCommentId(String commentId) {
        focusCommentId = commentId;
    }

    @Override
    public void setFocusSubCommentId(String subCommentId) {
        focusSubCommentId = subCommentId;
    }

    /**
     * The fragment hands the post, its id and the comment to focus before it attaches; the post is
     * shown at once when it came along, then loaded with its newest comments (or, for a comment to
     * focus, with the comments around it), and the comment draft of the post goes into the input.
     */
    @Override
    public void attachView(PostCommentsView view, Bundle savedState) {
        super.attachView((PostView) view, savedState);
        commentsView = view;
        // Reset so a send left pending from an earlier attachment does not keep the button off.
        sending = false;
        // An id handed in by loadPost wins over the saved one; the saved one restores a recreated
        // screen.
        if (postId == null && savedState != null) {
            postId = savedState.getString(SAVED_POST_ID);
        }
        view.setupAdapter();
        // Send starts off; afterInputChanged turns it on once there is content.
        view.setSendEnabled(false, true);
        view.setBottomPadding(false);
        loadFragmentResults();
        // A passed-in post renders right away with no comments yet, so the post, the section
        // header and the empty row show; without a post the loading indicator stands in.
        if (post != null) {
            render(false);
        } else {
            view.setLoadingVisible(true);
        }
        // Without an id nothing is loaded and the draft is not read.
        if (postId == null) {
            return;
        }
        load();
        // The draft is written into the input only while the input is still empty, so text typed
        // before the answer arrives is kept; a failure is only logged.
        addRequest(api.getUserPosts(postId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(draft -> restoreDraft((String) draft), error -> ((Throwable) error).printStackTrace()));
    }

    /** The fragment reads its arguments once, so a recreated screen loads the post by the id kept here. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_POST_ID, postId);
    }

    private void load() {
        // The reply id wins when both are set; getCommentEnvironment is used only when the screen
        // was opened for a comment and such an id exists, otherwise the post info is loaded.
        String commentId = focusSubCommentId != null ? focusSubCommentId : focusCommentId;
        Observable request = focus == PostCommentsView.FocusTarget.COMMENT_BY_ID && commentId != null
                ? api.getCommentEnvironment(commentId)
                : api.getPostInfo(postId, null, false, false, false);
        addRequest(request.subscribe(answer -> onPostLoaded((ProcessedAnswerOnePost) answer),
                error -> onLoadFailed((Throwable) error)));
    }

    /**
     * Replaces everything shown with the answer: the comment list, the paging flags and the cached
     * reply headers all restart, so a refresh also drops pages and replies loaded since. An answer
     * without a post, or one arriving with no view, is ignored.
     */
    private void onPostLoaded(ProcessedAnswerOnePost answer) {
        if (commentsView == null || answer.post == null) {
            return;
        }
        post = answer.post;
        postId = post.id;
        navigationHeader.isLoading = false;
        replyHeaders.clear();
        comments.clear();
        comments.addAll(newestFirst(answer.comments));
        hasOlderComments = answer.hasOlderComments;
        hasNewerComments = answer.hasNewerComments;
        commentsView.setLoadingVisible(false);
        commentsView.setSwipeAnimationVisible(false);
        commentsView.onPostLoaded(post, post.owner, false);
        commentsView.setTitleState(helper.getString(R.string.SDS), true, new ArrayList<>());
        // setReplyState gets true when the user may not comment, that is when comments are denied
        // and the user is not the post's owner.
        commentsView.setReplyState(!canComment(), false);
        render(false);
        // The scroll runs after render so the focus positions refer to the new rows.
        scrollToFocus();
        commentsView.allowStateRestoration();
    }

    /** Comments turned off: only the post's owner still writes. */
    private boolean canComment() {
        // Example: with denyComments false this is true for anyone; with it true, only when
        // ownerId equals currentUserId; before any post is set it is false.
        return post != null && (!post.denyComments || TextUtils.equals(post.ownerId, currentUserId));
    }

    /**
     * Only hides the loading indicators and shows the error; whatever rows were shown stay.
     */
    private void onLoadFailed(Throwable error) {
        if (commentsView == null) {
            return;
        }
        commentsView.setLoadingVisible(false);
        commentsView.setSwipeAnimationVisible(false);
        handleErrorMessage(error);
    }

    /** Scrolls once to what the screen was opened for: the post, the newest comment or the one given. */
    private void scrollToFocus() {
        // Position 0 is the post row, used for the POST focus and as the default.
        int position = 0;
        if (focus == PostCommentsView.FocusTarget.COMMENT_LAST) {
            // With no comments this is the empty row at the end.
            position = items.size() - 1;
        } else if (focus == PostCommentsView.FocusTarget.COMMENT_BY_ID) {
            // A focused comment that is not among the loaded rows gives -1, so nothing is marked
            // and no scroll happens, though the keyboard still opens when asked.
            position = indexOf(focusSubCommentId != null ? focusSubCommentId : focusCommentId);
            if (position >= 0) {
                // The comment's row lights up as unread ones do.
                ((PostComment) items.get(position)).isNotRead = true;
            }
        }
        // Reset so a later refresh, which calls this again, scrolls to row 0 instead of the old
        // focus.
        focus = PostCommentsView.FocusTarget.POST;
        if (position >= 0) {
            commentsView.scrollToPositionDelayed(position);
        }
        if (showKeyboard) {
            showKeyboard = false;
            commentsView.showInputKeyboard();
        }
    }

    private void restoreDraft(String draft) {
        if (commentsView != null && !TextUtils.isEmpty(draft) && commentsView.getInputText().isEmpty()) {
            commentsView.setInputText(draft);
        }
    }

    @Override
    public void refresh() {
        // A refresh before any id is known does nothing.
        if (postId != null) {
            load();
        }
    }

    // ---------- the rows ----------

    /**
     * Rebuilds the rows: the post, the section header, the navigation header while there are older
     * or newer comments to fetch, then each comment with its replies between their reply headers,
     * or the empty row.
     */
    private void render(boolean keepPosition) {
        // A fresh list is built and only then swapped into items, so row positions taken from the
        // old list are stale afterwards.
        ArrayList<Object> rows = new ArrayList<>();
        if (post != null) {
            rows.add(post);
        }
        // The section header is told whether there are no comments.
        rows.add(new PostCommentsSectionHeader(comments.isEmpty(), false));
        if (hasOlderComments || hasNewerComments) {
            rows.add(navigationHeader);
        }
        for (PostComment comment : comments) {
            rows.add(comment);
            // A comment with no shown replies gets no reply headers, even when its flags say more
            // exist.
            if (comment.subComments == null || comment.subComments.isEmpty()) {
                continue;
            }
            // Boolean.TRUE.equals treats a null flag as false.
            if (Boolean.TRUE.equals(comment.hasOlderSubComments)) {
                rows.add(replyHeader(comment, true));
            }
            rows.addAll(comment.subComments);
            if (Boolean.TRUE.equals(comment.hasNewerSubComments)) {
                rows.add(replyHeader(comment, false));
            }
        }
        if (comments.isEmpty()) {
            rows.add(new ListEmptyItem());
        }
        // items is swapped before the view updates, so indexOf and scrollToFocus called after
        // render see the new rows.
        items = rows;
        commentsView.updateList(rows, keepPosition);
    }

    private PostSubCommentNavigationHeader replyHeader(PostComment thread, boolean older) {
        // The key is the thread id with the direction appended: thread "c7" gives "c7true" for
        // older and "c7false" for newer, so each thread has at most one header per direction.
        String key = thread.id + older;
        PostSubCommentNavigationHeader header = replyHeaders.get(key);
        if (header == null) {
            header = new PostSubCommentNavigationHeader(older);
            replyHeaders.put(key, header);
        }
        return header;
    }

    /** The row of the comment or reply with this id, or -1. */
    private int indexOf(String commentId) {
        // Walks the rows, so it finds top-level comments and shown replies alike, but only once
        // render has placed them.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof PostComment && TextUtils.equals(((PostComment) items.get(i)).id, commentId)) {
                return i;
            }
        }
        return -1;
    }

    /** The top-level comment with this id, or null. */
    private PostComment thread(String commentId) {
        // Searches only the top-level comments; replies are never matched here.
        for (PostComment comment : comments) {
            if (TextUtils.equals(comment.id, commentId)) {
                return comment;
            }
        }
        return null;
    }

    /** The comments of an answer, which come newest first, in the screen's order. */
    private static List<PostComment> newestFirst(List<PostComment> page) {
        // A null page becomes an empty list, and the page is copied before reversing so the
        // answer's own list stays as it was. Example: c9, c8, c7 becomes c7, c8, c9.
        List<PostComment> list = page == null ? new ArrayList<>() : new ArrayList<>(page);
        Collections.reverse(list);
        return list;
    }

    /** The ones not yet in the list, so a page that overlaps what is shown adds nothing twice. */
    private static List<PostComment> missingFrom(List<PostComment> shown, List<PostComment> page) {
        List<PostComment> missing = new ArrayList<>();
        // Matches by id rather than by object, so a comment returned again by another request is
        // skipped. Example: shown c1 to c3 and page c3, c4 give only c4.
        for (PostComment comment : page) {
            boolean known = false;
            for (PostComment other : shown) {
                known |= TextUtils.equals(other.id, comment.id);
            }
            if (!known) {
                missing.add(comment);
            }
        }
        return missing;
    }

    // ---------- paging ----------

    @Override
    public void loadMore() {
        // Fetches only in the newer direction, and only when the server reported more.
        if (hasNewerComments) {
            loadNextComments();
        }
    }

    @Override
    public void loadPreviousComments() {
        loadComments(true);
    }

    @Override
    public void loadNextComments() {
        loadComments(false);
    }

    private void loadComments(boolean older) {
        // One page request at a time across both directions; with no comments there is no anchor
        // id, so nothing is fetched.
        if (navigationHeader.isLoading || comments.isEmpty()) {
            return;
        }
        navigationHeader.isLoading = true;
        // Example: with c4 to c8 shown, c4 is the anchor for older and c8 for newer.
        PostComment anchor = older ? comments.get(0) : comments.get(comments.size() - 1);
        addRequest(api.getPostComments(postId, post.ownerId, anchor.id, PAGE_SIZE, older, false, false)
                .subscribe(answer -> onCommentsLoaded(older, (ProcessedAnswerPostComments) answer),
                        error -> onPageFailed((Throwable) error)));
    }

    private void onCommentsLoaded(boolean older, ProcessedAnswerPostComments answer) {
        navigationHeader.isLoading = false;
        // The page is reversed, then cut down to comments not yet shown.
        List<PostComment> page = missingFrom(comments, newestFirst(answer.comments));
        if (older) {
            // Older ones go in front and newer ones at the end; only the flag of the fetched
            // direction changes.
            comments.addAll(0, page);
            hasOlderComments = Boolean.TRUE.equals(answer.hasOlderComments);
        } else {
            comments.addAll(page);
            hasNewerComments = Boolean.TRUE.equals(answer.hasNewerComments);
        }
        // render is asked to keep the position only when older rows were put in front.
        render(older);
    }

    /**
     * One error handler serves comment and reply pages, so every loading flag is reset, not only
     * the failing request's; the rows are not rebuilt.
     */
    private void onPageFailed(Throwable error) {
        navigationHeader.isLoading = false;
        for (PostSubCommentNavigationHeader header : replyHeaders.values()) {
            header.isLoading = false;
        }
        handleErrorMessage(error);
    }

    /**
     * Both directions share loadReplies, because the header at the position carries the direction.
     */
    @Override
    public void loadOlderSubComments(int position) {
        loadReplies(position);
    }

    @Override
    public void loadNewerSubComments(int position) {
        loadReplies(position);
    }

    /** Fetches the replies beyond the shown ones of the thread whose reply header is at position. */
    private void loadReplies(int position) {
        // The position must point at a reply header row; walking back from it reaches the nearest
        // top-level comment, which owns the thread. Example: rows post, section, c1, older header,
        // r1, r2, newer header; position 6 walks back to c1 at 2.
        PostSubCommentNavigationHeader header = (PostSubCommentNavigationHeader) items.get(position);
        int at = position;
        while (at > 0 && !(items.get(at) instanceof PostComment && !((PostComment) items.get(at)).isSubComment())) {
            at--;
        }
        PostComment thread = (PostComment) items.get(at);
        boolean older = header.isOlderDirection;
        List<PostComment> shown = thread.subComments;
        // The anchor is the first shown reply for older and the last for newer; a header is only
        // rendered when the thread has replies, so the list is not empty here.
        PostComment anchor = older ? shown.get(0) : shown.get(shown.size() - 1);
        header.isLoading = true;
        // Rebinds the header row so it shows loading before the answer comes.
        commentsView.onCommentChanged(position);
        addRequest(api.getSubComments(postId, post.ownerId, thread.id, anchor.id, older, false, false, PAGE_SIZE)
                .subscribe(answer -> onRepliesLoaded(thread, header, (ProcessedAnswerPostComments) answer),
                        error -> onPageFailed((Throwable) error)));
    }

    private void onRepliesLoaded(PostComment thread, PostSubCommentNavigationHeader header, ProcessedAnswerPostComments answer) {
        header.isLoading = false;
        // The same reversing and dedup as comment pages, checked against this thread's replies.
        List<PostComment> page = missingFrom(thread.subComments, newestFirst(answer.comments));
        if (header.isOlderDirection) {
            thread.subComments.addAll(0, page);
            thread.hasOlderSubComments = Boolean.TRUE.equals(answer.hasOlderComments);
        } else {
            thread.subComments.addAll(page);
            thread.hasNewerSubComments = Boolean.TRUE.equals(answer.hasNewerComments);
        }
        render(false);
    }

    // ---------- writing ----------

    /**
     * Saves what is typed as the post's comment draft; the send button lights up once there is
     * text or a photo, and every photo has uploaded.
     */
    @Override
    public void afterInputChanged() {
        // Does nothing before the view is attached or while no id is known.
        if (commentsView == null || postId == null) {
            return;
        }
        String text = commentsView.getInputText();
        List<String> images = uploadedImages();
        // Example: text "  " with one uploaded photo enables send; text "hi" with a photo still
        // LOADING does not, since uploadedImages is then null.
        commentsView.setSendEnabled(images != null && !(text.trim().isEmpty() && images.isEmpty()) && !sending, true);
        // An empty input calls setUserSetting with only the id, and any other text goes to
        // updateUserSetting with it; every input change makes one such call.
        if (text.isEmpty()) {
            api.setUserSetting(postId);
        } else {
            api.updateUserSetting(postId, text);
        }
    }

    /**
     * An empty comment (no text, no photo) is not sent, nor one whose photos still upload. A reply
     * goes into the thread of the comment it answers.
     */
    @Override
    public void onSendClicked() {
        // The trimmed text is what gets sent.
        String text = commentsView.getInputText().trim();
        List<String> images = uploadedImages();
        // && binds tighter than ||, so an empty text blocks sending only when there are also no
        // photos.
        if (images == null || text.isEmpty() && images.isEmpty() || sending || post == null) {
            return;
        }
        sending = true;
        commentsView.setSendEnabled(false, false);
        // A reply to a reply goes into its parent's thread, and a reply to a top-level comment
        // goes into that comment's own thread; when the parent thread is not among the shown
        // comments, thread is null and the text goes out as a comment on the post.
        PostComment thread = replyTo == null ? null : replyTo.isSubComment() ? thread(replyTo.parentCommentId) : replyTo;
        Single request;
        if (thread == null) {
            // The newest shown comment's id goes along with a new comment, or null when none is
            // shown.
            String newestId = comments.isEmpty() ? null : comments.get(comments.size() - 1).id;
            request = api.addComment(postId, post.ownerId, newestId, text, images, null);
        } else {
            // For a reply to a reply, the answered reply's id goes along too; a reply to the
            // thread itself sends null.
            request = api.addSubComment(postId, post.ownerId, thread.id, replyTo.isSubComment() ? replyTo.id : null,
                    text, images, null);
        }
        // The thread is captured now, so the answer goes into the thread chosen at send time even
        // if the reply target changes meanwhile.
        addRequest(request.subscribe(answer -> onCommentSent(thread, (ProcessedAnswerOnePostComment) answer),
                error -> onSendFailed((Throwable) error)));
    }

    /** The answer holds the new comment and those written since the newest one shown. */
    private void onCommentSent(PostComment thread, ProcessedAnswerOnePostComment answer) {
        sending = false;
        // The new comment is added to the answer's list unless it is already there; then only
        // comments not yet shown are added, and the counter grows by their count. Example: with c1
        // to c5 shown and an answer listing c6 plus the new c7, both are added and the counter
        // rises by 2.
        List<PostComment> sent = new ArrayList<>(answer.comments == null ? new ArrayList<>() : answer.comments);
        sent.addAll(missingFrom(sent, Collections.singletonList(answer.comment)));
        if (thread == null) {
            List<PostComment> added = missingFrom(comments, sent);
            comments.addAll(added);
            post.getCounters().comments += added.size();
        } else {
            // A thread without loaded replies gets a list before its first reply goes in.
            if (thread.subComments == null) {
                thread.subComments = new ArrayList<>();
            }
            List<PostComment> added = missingFrom(thread.subComments, sent);
            thread.subComments.addAll(added);
            post.getCounters().comments += added.size();
        }
        changed = true;
        // After a successful send the reply target, photos, strip, input and stored draft all
        // reset before the rebuild.
        cancelReply();
        attachments.clear();
        commentsView.setHorizontalItems(attachments);
        commentsView.setTagListVisible(false);
        commentsView.setInputText("");
        api.setUserSetting(postId);
        render(false);
        refreshFeed();
        // Scrolls to the new comment only if render placed it among the rows.
        int position = indexOf(answer.comment.id);
        if (position >= 0) {
            commentsView.smoothScrollToPositionDelayed(position);
        }
    }

    private void onSendFailed(Throwable error) {
        sending = false;
        // Re-evaluates the send button from the input, which still holds the text, so it can be
        // sent again.
        afterInputChanged();
        handleErrorMessage(error);
    }

    @Override
    public void replyToComment(PostComment comment, int position) {
        // A comment with no owner shows the default user in the reply header.
        replyTo = comment;
        UserShort owner = comment.owner == null ? UserShort.getDefault() : comment.owner;
        commentsView.setBottomPadding(true);
        commentsView.setAvatarImage(owner.avatar, owner.getName(), false, null,
                helper.getFormattedString(R.string.comment_reply_to, owner.getLogin()));
        commentsView.showInputKeyboard();
    }

    /**
     * Only drops the target; the input keeps its text.
     */
    private void cancelReply() {
        replyTo = null;
        commentsView.setBottomPadding(false);
    }

    /** A tap on the reply header drops the reply: the next comment goes to the post. */
    @Override
    public void bindAvatarClicks(Observable clicks) {
        addRequest(clicks.subscribe(click -> cancelReply()));
    }

    @Override
    public void bindReplyClicks(Observable clicks) {
        // The panel closes first, then the last tapped comment becomes the reply target.
        addRequest(clicks.subscribe(click -> {
            commentsView.hideReplyPanel(false, true);
            if (selected != null) {
                replyToComment(selected, indexOf(selected.id));
            }
        }));
    }

    @Override
    public void bindCancelClicks(Observable clicks) {
        addRequest(clicks.subscribe(click -> {
            // Clearing selected keeps a later reply tap from reusing it.
            selected = null;
            commentsView.hideReplyPanel(false, false);
        }));
    }

    /** A comment hidden for its blocked writer opens on a tap; any other offers the reply panel. */
    @Override
    public void onCommentClicked(PostComment comment, int position) {
        // Once revealed, the comment stays open, so later taps reach the reply panel.
        if (comment.owner != null && comment.owner.hasRelation(4) && !comment.isRevealed) {
            comment.isRevealed = true;
            commentsView.onCommentChanged(position);
            return;
        }
        // Without the right to comment, a tap on an ordinary comment does nothing.
        if (canComment()) {
            selected = comment;
            commentsView.hideReplyPanel(true, false);
        }
    }

    @Override
    public void onCommentSwiped(PostComment comment, int position) {
        replyToComment(comment, position);
    }

    @Override
    public void onCommentRead(PostComment comment, int position) {
        // Only the flag changes; the row is not rebound.
        comment.isNotRead = false;
    }

    // ---------- a comment's menu: reply, edit, delete ----------

    @Override
    public void onCommentAction(PostComment comment) {
        openCommentMenu(comment);
    }

    /** Everyone may reply where comments are on; the writer edits and deletes her comment, the post's owner deletes any. */
    @Override
    public void openCommentMenu(PostComment comment) {
        // The view shows the menu, and the chosen item comes back as a fragment result handled by
        // onCommentMenuItem.
        ArrayList<MenuBottomItem> menuItems = new ArrayList<>();
        if (canComment()) {
            menuItems.add(new MenuBottomItem(helper.getString(R.string.comment_menu_reply), MENU_REPLY));
        }
        boolean own = TextUtils.equals(comment.ownerId, currentUserId);
        if (own) {
            menuItems.add(new MenuBottomItem(helper.getString(R.string.post_menu_edit), MENU_EDIT));
        }
        // The post's owner gets delete on anyone's comment, but edit only on her own.
        if (own || TextUtils.equals(post.ownerId, currentUserId)) {
            menuItems.add(new MenuBottomItem(helper.getString(R.string.post_menu_delete), MENU_DELETE));
        }
        commentsView.showCommentMenu(comment, menuItems);
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess fragmentResult) {
        // Each result is checked for its key, its success and a PostComment payload before use;
        // all results then go on to the base class.
        Bundle data = fragmentResult.getResult();
        if (fragmentResult.getRequestCode().equals(REQUEST_CODE_MENU_BOTTOM) && fragmentResult.isSuccess()
                && data.getSerializable("result_object") instanceof PostComment) {
            onCommentMenuItem((PostComment) data.getSerializable("result_object"), data.getInt("result_selected_item", -1));
        } else if (fragmentResult.getRequestCode().equals(REQUEST_CODE_EDIT_CONTENT) && fragmentResult.isSuccess()
                && data.getSerializable("result_extra_comment") instanceof PostComment) {
            onCommentEdited((PostComment) data.getSerializable("result_extra_comment"));
        }
        super.handleFragmentResult(fragmentResult);
    }

    private void onCommentMenuItem(PostComment comment, int menuItemId) {
        if (menuItemId == MENU_REPLY) {
            replyToComment(comment, indexOf(comment.id));
        } else if (menuItemId == MENU_EDIT) {
            // The composer sends the edited comment back under REQUEST_CODE_EDIT_CONTENT, where
            // onCommentEdited takes it.
            showFragment(PostComposeFragment.createForCommentEdit(post, comment), REQUEST_CODE_EDIT_CONTENT);
        } else if (menuItemId == MENU_DELETE) {
            // Deletion waits for the dialog; deleteComment is the next step.
            commentsView.showDeleteDialog(comment);
        }
    }

    /** The edited comment takes the old one's place, with the replies the old one showed. */
    private void onCommentEdited(PostComment edited) {
        // indexOf searches the rows, so an edited reply is found too; a comment that is no longer
        // shown is ignored.
        int position = indexOf(edited.id);
        if (position < 0) {
            return;
        }
        // Only the text, images and markup are copied into the shown object, so its likes, reply
        // list and flags stay as they were.
        PostComment old = (PostComment) items.get(position);
        old.text = edited.text;
        old.images = edited.images;
        old.textMarkupUrls = edited.textMarkupUrls;
        changed = true;
        commentsView.onCommentChanged(position);
    }

    @Override
    public void deleteComment(PostComment comment) {
        // The comment leaves the screen only after the request succeeds; an error leaves it shown.
        addRequest(api.deleteComment(postId, comment.id)
                .subscribe(answer -> removeComment(comment), error -> handleErrorMessage((Throwable) error)));
    }

    /** Takes the comment off the screen, a top-level one with its replies. */
    @Override
    public void removeComment(PostComment comment) {
        PostComment thread = comment.isSubComment() ? thread(comment.parentCommentId) : null;
        // gone counts the comment itself plus, for a top-level one that was removed, its shown
        // replies. Example: a thread showing 3 replies lowers the count by 4, never below 0.
        int gone = 1;
        if (thread != null) {
            thread.subComments.remove(comment);
        } else if (comments.remove(comment) && comment.subComments != null) {
            gone += comment.subComments.size();
        }
        post.getCounters().comments = Math.max(0, post.getCounters().comments - gone);
        changed = true;
        render(false);
        refreshFeed();
    }

    // ---------- likes, links, users ----------

    /** Likes the comment or takes the like back at once; a refusal puts it back. */
    @Override
    public void voteComment(PostComment comment, int position) {
        // The row changes before the request is made.
        boolean like = !comment.isLiked;
        setLiked(comment, position, like);
        // On error, setLiked with the opposite value puts the flag and the count back; a success
        // changes nothing more.
        addRequest((like ? api.likeComment(comment.id) : api.unLikeComment(comment.id))
                .subscribe(answer -> { }, error -> setLiked(comment, position, !like)));
    }

    private void setLiked(PostComment comment, int position, boolean like) {
        comment.isLiked = like;
        // The count never drops below 0: at 0, an unlike leaves it at 0.
        comment.likesCount = Math.max(0, comment.likesCount + (like ? 1 : -1));
        // The row is notified with a LikeThankPayload, not with a full change.
        commentsView.notifyItemChangedPayload(position, new LikeThankPayload(like, false));
    }

    @Override
    public void shareComment(PostComment comment) {
        // Shares only the comment's text as plain text through a chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, comment.text);
        getAttachedView().startChooser(intent, null);
    }

    @Override
    public void onCommentImageClicked(PostComment comment, int imagePosition) {
        ArrayList<Picture> pictures = new ArrayList<>();
        // Each image of the comment becomes a gallery picture owned by the comment's writer, and
        // the gallery opens at the tapped index.
        for (com.dorriren.preggie.data.model.Image image : comment.getImages()) {
            Picture picture = new Picture();
            picture.image = image;
            picture.owner = comment.ownerId;
            pictures.add(picture);
        }
        showFragment(GalleryFragment.newPostGallery(pictures, imagePosition, post, post.denyComments, false), REQUEST_CODE_FULL_VIEW);
    }

    @Override
    public void onUrlClicked(TextMarkupUrl url, LinkSourceType source) {
        // Passes this post's id along with the link.
        handleUrlClick(url, source, postId);
    }

    /** Tags in a comment report as shown each time their row binds. */
    @Override
    public void onUrlTagClicked(TextMarkupUrl url, String tag) {
        eventTracker.trackUrlShown(url, tag);
    }

    @Override
    public void openTextUrl(TextMarkupUrl url, String prefix) {
        openFooterUrl(url, prefix);
    }

    @Override
    public void openPostAuthor(BasePost post) {
        openProfile(post.owner);
    }

    @Override
    public void openUser(String userId) {
        // BasePresenter.showMessage(String) opens this user's profile
        showMessage(userId);
    }

    @Override
    public void openUserProfile(UserShort user) {
        openProfile(user);
    }

    @Override
    public void onTitleClicked() {
        openPostAuthor(post);
    }

    @Override
    public void onSubtitleClicked() {
        // The subtitle scrolls back to row 0, the post.
        commentsView.scrollToPositionDelayed(0);
    }

    @Override
    public void onActionClicked() {
        // The action scrolls to the end of the rows, where comments appended by sending and newer
        // paging go.
        commentsView.scrollToBottomDelayed();
    }

    // ---------- mentions ----------

    /** Typing "@" and a name's start offers the users one may mention. */
    @Override
    public void onInputChanged(String text, int added, int removed) {
        // The word at the cursor is found by walking back from it to the previous whitespace.
        // Example: "hi @an" with the cursor at 6 gives start 3 and query "an".
        int end = Math.min(commentsView.getInputSelectionEnd(), text.length());
        int start = end;
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        // An empty word, or one not starting with "@", ends any mention: mentionStart goes to -1
        // and the list hides.
        if (end <= start || text.charAt(start) != '@') {
            mentionStart = -1;
            commentsView.showMentionList(null);
            return;
        }
        mentionStart = start;
        String query = text.substring(start + 1, end).toLowerCase();
        // Each change asks for the suggestions again and filters them here by a case-ignoring
        // prefix match on login or name.
        addRequest(api.getMentionSuggests().subscribe(list -> {
            List<MentionSuggest> found = new ArrayList<>();
            for (MentionSuggest suggest : (List<MentionSuggest>) list) {
                if (suggest.userLogin != null && suggest.userLogin.toLowerCase().startsWith(query)
                        || suggest.userName != null && suggest.userName.toLowerCase().startsWith(query)) {
                    found.add(suggest);
                }
            }
            // A result that arrives after the cursor has left the mention is not shown.
            if (mentionStart >= 0) {
                commentsView.showMentionList(found);
            }
        }, error -> ((Throwable) error).printStackTrace()));
    }

    @Override
    public void onMentionSelected(MentionSuggest suggest) {
        // Example: "hi @an" with the login "anna" becomes "hi @anna ".
        replaceTypedWord("@" + suggest.userLogin + " ");
        api.addMentionSuggest(suggest);
        commentsView.showMentionList(null);
    }

    @Override
    public void onTagSelected(TagSuggest tag) {
        // Also replaces from mentionStart; with no mention in progress, the tag goes in at the
        // cursor.
        replaceTypedWord(tag.tag + " ");
        commentsView.showMentions(null);
    }

    private void replaceTypedWord(String word) {
        String text = commentsView.getInputText();
        int end = Math.min(commentsView.getInputSelectionEnd(), text.length());
        // When mentionStart is unset or past the cursor, start equals end, so the word is inserted
        // and nothing is removed.
        int start = mentionStart >= 0 && mentionStart <= end ? mentionStart : end;
        mentionStart = -1;
        commentsView.setInputText(text.substring(0, start) + word + text.substring(end));
    }

    @Override
    public void onSuggestionClicked() {
        commentsView.hideSuggestions();
    }

    @Override
    public void dismissSuggestion() {
        commentsView.hideSuggestions();
    }

    // ---------- photos attached to the comment being written ----------

    @Override
    public void onPickImageClicked() {
        // Asks only for as many photos as there is room for: with 4 attached, 8 more.
        pickImage(MAX_IMAGES - attachments.size(), Source.COMMENT.INSTANCE);
    }

    @Override
    protected void onSinglePathPicked(String path) {
        onMultiplePathsPicked(Collections.singletonList(path));
    }

    /** Picked photos join the strip above the input and upload at once. */
    @Override
    protected void onMultiplePathsPicked(List<String> paths) {
        for (String path : paths) {
            // Paths beyond the limit are dropped without notice.
            if (attachments.size() < MAX_IMAGES) {
                CreatePostImage image = new CreatePostImage();
                image.path = path;
                attachments.add(image);
                upload(image);
            }
        }
        commentsView.setHorizontalItems(attachments);
        commentsView.setTagListVisible(true);
        // Send is rechecked so that it goes off while the new photos upload.
        afterInputChanged();
    }

    private void upload(CreatePostImage image) {
        image.state = CreatePostImage.State.LOADING;
        // serverName is set before the state becomes SUCCESS, so uploadedImages never sees a
        // SUCCESS photo without its id.
        addRequest(userLoader.uploadFile(image.path).subscribe(answer -> {
            image.serverName = ((UploadedFileAnswer) answer).fileName;
            onAttachmentChanged(image, CreatePostImage.State.SUCCESS);
        }, error -> onAttachmentChanged(image, CreatePostImage.State.ERROR)));
    }

    private void onAttachmentChanged(CreatePostImage image, CreatePostImage.State state) {
        image.state = state;
        // A photo removed while uploading is no longer in the strip, so no row is notified; the
        // send state is rechecked anyway.
        if (attachments.contains(image)) {
            commentsView.onItemChanged(attachments.indexOf(image));
        }
        afterInputChanged();
    }

    /** The uploaded photos' file ids; null while one still uploads or has failed. */
    private List<String> uploadedImages() {
        List<String> ids = new ArrayList<>();
        for (CreatePostImage image : attachments) {
            // Example: photos in SUCCESS and LOADING give null; no photos give an empty list,
            // which lets text alone be sent.
            if (image.state != CreatePostImage.State.SUCCESS) {
                return null;
            }
            ids.add(image.serverName);
        }
        return ids;
    }

    @Override
    public void bindClicks(Observable clicks) {
    }

    /** The remove mark takes a photo off the comment. */
    @Override
    public void bindRemovals(Observable removals) {
        // The photo is looked up in the strip by equals; one that is not found changes nothing.
        addRequest(removals.subscribe(image -> {
            int position = attachments.indexOf(image);
            if (position >= 0) {
                attachments.remove(position);
                commentsView.onItemRemoved(position);
                commentsView.setTagListVisible(!attachments.isEmpty());
                afterInputChanged();
            }
        }));
    }

    /** A tap on a photo whose upload failed uploads it again. */
    @Override
    public void bindRetries(Observable retries) {
        // Any photo emitted here is uploaded again, whatever its state.
        addRequest(retries.subscribe(image -> upload((CreatePostImage) image)));
    }

    @Override
    public void onVisibleBottomChanged(int bottom) {
    }

    // ---------- the result for the screen that opened this one ----------

    @Override
    public void onFinish() {
        // With nothing changed, or no post, no result is built and hasResult stays false.
        if (!changed || post == null) {
            return;
        }
        ArrayList<LastComment> last = new ArrayList<>();
        // Takes up to the last three comments of the list: 5 comments give indices 2 to 4, and 2
        // comments give both.
        for (PostComment comment : comments.subList(Math.max(0, comments.size() - 3), comments.size())) {
            last.add(LastComment.fromPostComment(comment));
        }
        result = new Bundle();
        result.putSerializable("result_extra_post", post);
        result.putSerializable("result_extra_comment", last);
        result.putBoolean("KEY_DELETED_POST", postDeleted);
    }

    @Override
    public boolean hasResult() {
        return result != null;
    }

    @Override
    public Bundle getResult() {
        return result;
    }

    @Override
    public PregnancyScreenshotInfo getScreenshotInfo() {
        return new PregnancyScreenshotInfo("post", postId);
    }

    @Override
    public PostMediaSource getMediaSource() {
        return mediaState;
    }

    // ---------- the post's row, as the post list base class updates it ----------

    @Override
    protected ArrayList getItems() {
        // The base class reads and replaces rows through this list; the post is the first row
        // whenever it is set.
        return items;
    }

    @Override
    protected void updatePostInFeed(BasePost post) {
        // The post is always row 0 while it is set, so the feed update targets that row.
        updateVisiblePost(post, 0);
    }

    @Override
    protected void refreshFeed() {
        // Rebinds only the post row, for example after its comment counter has changed.
        if (post != null && getAttachedView() != null) {
            getAttachedView().updatePostView(0);
        }
    }

    @Override
    public void updateVisiblePost(BasePost post, int position) {
        // Replaces the row object in place and keeps the new post for later renders.
        this.post = post;
        items.set(position, post);
        getAttachedView().updatePostView(position);
    }

    @Override
    public void updatePostAt(BasePost post, int position) {
        updateVisiblePost(post, position);
    }

    @Override
    public void refreshPost(BasePost post, int position) {
        updateVisiblePost(post, position);
    }

    /** The post was deleted from its menu: the screen closes and tells the list. */
    @Override
    public void showPostAt(int position) {
        // Setting changed makes onFinish build a result, which then carries KEY_DELETED_POST as
        // true.
        postDeleted = true;
        changed = true;
        getAttachedView().finish();
    }

    @Override
    public void removePostAt(BasePost post, int position) {
        updateVisiblePost(post, position);
    }

    @Override
    public void clearPosts() {
    }

    @Override
    public void reloadPosts() {
        // Loads the post and its comments again through the same path as opening.
        refresh();
    }

    @Override
    public String getAnalyticsScreen() {
        return "ONE_POST";
    }

    @Override
    public void submitComplaint(ComplainTarget target, boolean toCommentsList, boolean translate) {
    }
}
