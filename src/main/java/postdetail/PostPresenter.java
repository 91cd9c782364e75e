/*
 * Drives a post detail screen. It loads one post and its comments from CommentSource, flattens
 * them into one row list, and pushes that list plus per-row change notifications to CommentsView.
 * All row operations share the mutable items list and the single commentsHeader object, so the
 * slot layout (post, section header, optional navigation header, then comments) must hold across
 * every load. After each successful load the rows and the post are written to SavedStateStore
 * under customTag. attachView reads them back when a saved Bundle is present, and falls back to a
 * network load otherwise.
 */
package postdetail;

import reactive.RxSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Maybe;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import app.contract.AnalyticsTracker;
import app.contract.CommentSource;
import app.contract.DeeplinkHandler;
import app.contract.ImageRepository;
import app.contract.SavedStateStore;
import app.contract.UserRepository;
import app.helpers.PostMediaSource;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PostSubCommentNavigationHeader;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.post.comments.PostCommentsNavigationHeader;
import com.dorriren.preggie.data.model.post.comments.PostCommentsSectionHeader;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.domain.models.ListEmptyItem;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerOnePost;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerPostComments;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class PostPresenter extends BasePresenter<CommentsView> implements CommentsPresenter
{
    private final PostMediaSource navigator;
    private final ImageRepository dataSource;
    private final CommentSource postRepository;
    /**
     * Mixed rows shown by the view. Slot 0 is the post, slot 1 the section header, and slot 2 the
     * navigation header when present. After these come comments, each followed by its reply block
     * of replies and optional reply headers, with possibly a ListEmptyItem at the end. Several
     * methods hard-code these indices.
     */
    private ArrayList items = new ArrayList<>();
    /**
     * One shared instance: the same object is placed in the rows, so toggling isLoading changes
     * the visible header once the view is notified of slot 2.
     */
    private PostCommentsNavigationHeader commentsHeader;
    private final AnalyticsTracker analytics;
    /**
     * Key for post, comment and reply requests and the analytics value. It is replaced by the id
     * returned in onPostLoaded, and initItems reads it for the first load, so setPostId has to
     * come before attachView.
     */
    private String postId;
    /**
     * Null until the first post load or state restore. loadAllComments reads its comment count, so
     * it must be set before that path runs.
     */
    private BasePost post;
    private final SavedStateStore stateStore;

    public PostPresenter(CommentSource postRepository,
                         AnalyticsTracker analytics, DeeplinkHandler urlHandler, UserRepository valueApplicator,
                         PostMediaSource navigator, ImageRepository dataSource,
                         DimensionUtils dimensionUtils, SavedStateStore stateStore)
    {
        super(urlHandler, valueApplicator, dimensionUtils);
        this.postRepository = postRepository;
        this.analytics = analytics;
        this.navigator = navigator;
        this.dataSource = dataSource;
        this.stateStore = stateStore;
    }

    @Override
    public PostMediaSource getMediaSource()
    {
        return this.navigator;
    }

    @Override
    public void attachView(CommentsView view, Bundle savedState)
    {
        super.attachView(view, savedState);

        // A non-null Bundle means the screen is being recreated, so rows are first read back from
        // the state store rather than requested again.
        if (savedState != null)
        {
            // Read or restore errors are logged and then turned into completion, and an empty
            // Maybe completes the same way. In both cases onStateRestored still runs, and
            // initItems falls back to a network load when nothing was restored.
            addRequest(loadSavedState()
                    .subscribeOn(RxSchedulers.io())
                    .flatMapCompletable(state -> restoreState((SavedState) state))
                    .doOnError(error -> onStateRestoreError(error)).onErrorComplete()
                    .subscribe(this::onStateRestored, error -> onRestoreFailure(error)));
        }
        else
        {
            initItems();
        }

        sendScreenNameToAnalytics();
    }

    @Override
    public void refresh()
    {
        // Reloads the post by the current id; onPostLoaded then rebuilds the whole comment list
        // from the fresh response.
        loadPost(this.postId);
    }

    @Override
    public void setPostId(String postId)
    {
        this.postId = postId;
    }

    @Override
    public void loadNewer()
    {
        loadNextCommentsPage();
    }

    @Override
    public String getLogCallerName()
    {
        return helper.getString(R.string.lbl_postDetail);
    }

    @Override
    public void sendScreenNameToAnalytics()
    {
        // Sent from attachView, so the value is whatever postId holds at attach time.
        Map<String, Object> param = new HashMap<>();
        param.put("type", "post");
        param.put("value", this.postId);
        this.analytics.sendScreenNameToAnalytics("BRANCH_DEEPLINK", param);
    }

    @Override
    public void onTextUrlClicked(TextMarkupUrl url)
    {
        DeeplinkHandler.DeeplinkRoute route = this.deeplinkHandler.openDeeplink(url.url);
        this.analytics.sendUrlOpenedActionToYandexMetrica(
                url.url,
                AnalyticsTracker.LinkSourceType.POST,
                this.postId,
                route
        );
    }

    @Override
    public void loadOlderReplies(int position)
    {
        // Expects position to point at the top header of a reply block; that header shows loading
        // while the request runs.
        Object containerItem = this.items.get(position);

        if (containerItem instanceof PostSubCommentNavigationHeader) {
            PostSubCommentNavigationHeader sub = (PostSubCommentNavigationHeader) containerItem;
            sub.isLoading = true;
            getAttachedView().onItemRefreshed(position);
        }

        // The row after the header is the oldest reply shown so far: its id is the cursor and its
        // parentCommentId selects the block. If position is the last row, this get throws.
        Object firstComment = this.items.get(position + 1);

        if (firstComment instanceof PostComment) {
            PostComment c = (PostComment)firstComment;
            // upper=true with ascending=false fetches up to 15 replies before this one;
            // onSubCommentsLoaded reverses them and inserts them at the top of the block.
            loadSubComments(c.parentCommentId, c.id, true, false, false, 15, position);
        }
    }

    @Override
    public void onTagClicked(TextMarkupUrl url, String match)
    {
    }


    @Override
    public void loadOlder()
    {
        Map<String, Object> param = new HashMap<>();
        param.put("type", "post");
        param.put("button", "more_comments");
        this.analytics.sendUIActionToAnalytics("BRANCH_DEEPLINK", param);

        loadOlderComments();
    }

    @Override
    public void refreshSection()
    {
        Map<String, Object> param = new HashMap<>();
        param.put("type", "post");
        param.put("button", "all_comments");
        this.analytics.sendUIActionToAnalytics("BRANCH_DEEPLINK", param);

        loadAllComments();
    }

    public void onRegisterClicked()
    {
        Map<String, Object> param = new HashMap<>();
        param.put("type", "post");
        param.put("button", "register");
        this.analytics.sendUIActionToAnalytics("BRANCH_DEEPLINK", param);

        getAttachedView().finish();
    }

    private void loadAllComments()
    {
        // Requests every comment the post reports in one call with no cursor. applyComments then
        // replaces the rows and removes the navigation header, because prepend is false and fromId
        // is null.
        this.commentsHeader.isLoading = true;
        this.updateCommentsHeader();
        loadComments(null, false, true, post.getCommentsCount());
    }

    private void loadOlderComments()
    {
        PostComment comment = findFirstComment();
        // The first comment row is the oldest one shown. With no comments the cursor is null, and
        // the page is handled like an initial load.
        String olderThanId = comment == null ? null : comment.id;

        this.commentsHeader.isLoading = true;
        this.updateCommentsHeader();
        // forward=true becomes prepend in applyComments. The page is reversed and inserted before
        // the first comment, and a page shorter than 15 rows removes the header.
        loadComments(olderThanId, true, false, 15);
    }

    private void updateCommentsHeader()
    {
        // Header view in top position
        if (this.items != null && this.items.size() > 2) {
            // Only overwrites slot 2 when a navigation header already sits there; otherwise
            // nothing is inserted and the view is not notified.
            Object item = this.items.get(2);

            if (item instanceof PostCommentsNavigationHeader) {
                this.items.set(2, this.commentsHeader);
                getAttachedView().onItemChanged(2);
            }
        }
    }

    private void loadNextCommentsPage()
    {
        // The cursor is the last PostComment row, which can be a reply. loadAfter=true appends the
        // page unreversed at the end.
        loadComments(lastCommentId(), false, true, 15);
    }

    private void loadComments(String fromId, boolean forward, boolean loadAfter, int count)
    {
        // The flags pass straight through: forward becomes applyComments' prepend, and loadAfter
        // becomes its loadOlderPages, which also decides whether the page is reversed.
        addRequest(postRepository.getComments(postId, fromId, count, forward, loadAfter, false)
                .subscribe(result ->
                {
                    onCommentsLoaded(fromId, forward, loadAfter, (ProcessedAnswerPostComments) result);
                }, error ->
                {
                    // On failure the header's loading flag is cleared and slot 2 refreshed before
                    // the error is reported.
                    this.commentsHeader.isLoading = false;
                    this.updateCommentsHeader();
                    onPostLoadError((Throwable) error);
                }));
    }

    private void loadSubComments(String parentId, String commentId, boolean upper, boolean ascending,
                                 boolean inclusive, int count, int position)
    {
        // Without an attached view no request is made, since the success path updates the view.
        if (getAttachedView() == null) {
            return;
        }

        addRequest(postRepository.getSubComments(postId, parentId, commentId, count, upper, ascending, inclusive)
                .subscribe(result ->
                {
                    onSubCommentsLoaded(ascending, parentId, upper, (ProcessedAnswerPostComments) result);
                }, error ->
                {
                    onCommentsLoadError((Throwable) error);
                }));
    }

    private void initItems()
    {
        // Created lazily and kept across initItems calls, so the same object stays referenced by
        // the rows.
        if (commentsHeader == null) {
            commentsHeader = new PostCommentsNavigationHeader();
        }

        // Restored rows are shown as they are only when both the post and a non-empty row list
        // came back; otherwise a full load starts with the loading indicator on.
        if (post != null && !this.items.isEmpty()) {
            getAttachedView().showItems(this.items);
        }
        else {
            // Сначала запросили полноценный пост
            getAttachedView().setLoading(true);
            loadPost(postId);
        }

        loadFragmentResults();
    }

    void loadPost(String postId)
    {
        addRequest(postRepository.getPostInfo(postId)
                .subscribe(result ->
                {
                    onPostLoaded((ProcessedAnswerOnePost) result);
                }, error ->
                {
                    onPostLoadFailed(postId, (Throwable) error);
                }));
    }

    private void onPostLoadFailed(String postId, Throwable error)
    {
        error.printStackTrace();
        getAttachedView().setLoading(false);
        // The listener carries the requested id, so its retry reloads that same post; its 404
        // branch swaps in the error view.
        handleErrorWithReport(error, true, new PostErrorListener(this, postId));
    }

    private void onPostLoaded(ProcessedAnswerOnePost result)
    {
        // A response without a post shows a generic message and leaves the current rows untouched.
        if (result.post == null) {
            deeplinkHandler.showMessage(R.string.msg_errorNotSpecified);
            return;
        }

        if (this.post != null && result.post != null) {
            // Сохраняем список недавних сообщений
            result.post.lastComments = this.post.lastComments;
        }

        this.post = result.post;
        // The id from the response replaces the requested one, so later comment and reply requests
        // use it.
        this.postId = result.post.id;
        this.updatePostHeader();
        // prepend=true and loadOlderPages=false: the embedded comments are reversed, and with a
        // full page the navigation header is placed at slot 2.
        this.applyComments(result.comments, null, true, false);

        getAttachedView().setLoading(false);
        getAttachedView().hideErrorView();

        // Persists the rebuilt rows and the post so a recreated screen can skip this request.
        saveState();
    }

    private void onPostLoadError(Throwable error)
    {
        error.printStackTrace();

        handleErrorMessage(error);
        getAttachedView().setLoading(false);
    }

    private void onCommentsLoadError(Throwable error)
    {
        error.printStackTrace();

        handleErrorMessage(error);
    }

    private void onSubCommentsLoaded(boolean ascending, String parentId, boolean uppper, ProcessedAnswerPostComments result)
    {
        // Replies fetched with ascending=false are reversed in place before insertion.
        if (!ascending) {
            Collections.reverse(result.comments);
        }

        // Finds the parent by id and the run of replies and reply headers after it. The parent
        // must be in the list, since position -1 would make the get below throw.
        Pair<ArrayList<Object>, Integer> pair = findSubCommentsOf(parentId);
        ArrayList<Object> oldComments = pair.first;
        Integer parentCommentPosition = pair.second;
        // Captured before headers are added or removed, because this is the length of the old
        // block that must be cleared from items.
        int oldCommentsCount = oldComments.size();

        PostComment parentComment = (PostComment) this.items.get(parentCommentPosition);

        // Сохраняем состояние загрузки дочерних ответов
        if (result.hasOlderComments != null) {
            parentComment.hasOlderSubComments = result.hasOlderComments;
        }

        if (result.hasNewerComments != null) {
            parentComment.hasNewerSubComments = result.hasNewerComments;
        }

        // Once a flag is known, the block is read at its first and last index, so it is assumed
        // non-empty here.
        if (parentComment.hasOlderSubComments != null) {
            // Обновляем заголовок навигации в начале
            Object firstSubcomment = oldComments.get(0);

            if (parentComment.hasOlderSubComments) {
                if (firstSubcomment instanceof PostSubCommentNavigationHeader) {
                    ((PostSubCommentNavigationHeader) firstSubcomment).isLoading = false;
                }
                else {
                    // true marks a top header for older replies, matching how applyComments builds
                    // blocks; false is used for the bottom one.
                    oldComments.add(0, new PostSubCommentNavigationHeader(true));
                }
            }
            else {
                if (firstSubcomment instanceof PostSubCommentNavigationHeader) {
                    // No older replies remain, so the top header is dropped.
                    oldComments.remove(0);
                }
            }
        }

        if (parentComment.hasNewerSubComments != null) {
            // Reads the last row of the block, where the newer-replies header sits.
            Object firstSubcomment = oldComments.get(oldComments.size() - 1);

            if (parentComment.hasNewerSubComments) {
                if (firstSubcomment instanceof PostSubCommentNavigationHeader) {
                    ((PostSubCommentNavigationHeader) firstSubcomment).isLoading = false;
                }
                else {
                    oldComments.add(new PostSubCommentNavigationHeader(false));
                }
            }
            else {
                if (firstSubcomment instanceof PostSubCommentNavigationHeader) {
                    oldComments.remove(oldComments.size() - 1);
                }
            }
        }

        // Insertion point inside the block: after a top header for older replies, or before a
        // bottom header for newer ones. For example, [header, r1, r2, header] gives 1 for upper
        // and 3 otherwise.
        int newPos = uppper
                ? oldComments.get(0) instanceof PostSubCommentNavigationHeader ? 1 : 0
                : oldComments.size() - (oldComments.get(oldComments.size() - 1) instanceof PostSubCommentNavigationHeader ? 1 : 0);

        // Вставка новых ответов в правильную позицию
        parentComment.subComments.addAll(uppper ? 0 : parentComment.subComments.size(), result.comments);

        // The row block mirrors the change made just above to the parent's own subComments list.
        oldComments.addAll(newPos, result.comments);

        // A new list is built, so the view gets a different instance from the one it held. Then
        // the old block range after the parent is cleared and the rebuilt block is inserted there.
        this.items = new ArrayList(this.items);
        this.items.subList(parentCommentPosition + 1, parentCommentPosition + 1 + oldCommentsCount).clear();
        this.items.addAll(parentCommentPosition + 1, oldComments);

        getAttachedView().updateItems(this.items, true);
        saveState();
    }

    private void onCommentsLoaded(String fromId, boolean forward, boolean loadAfter, ProcessedAnswerPostComments result)
    {
        applyComments(result.comments, fromId, forward, loadAfter);
        saveState();
    }

    private Pair<ArrayList<Object>, Integer> findSubCommentsOf(String commentId)
    {
        ArrayList comments = new ArrayList<PostComment>();
        int parentCommentPosition = -1;

        for (int i = 0; i < this.items.size(); i++) {
            Object o = this.items.get(i);

            if (parentCommentPosition == -1) {
                // Only an exact PostComment class can be the parent; subclasses are passed over
                // while searching.
                if (PostComment.class.equals(o.getClass())) {
                    PostComment comment = (PostComment)o;

                    if (comment.id.equals(commentId)) {
                        parentCommentPosition = i;
                    }
                }
            }
            else if (o instanceof PostSubCommentNavigationHeader || o instanceof PostComment && ((PostComment) o).isSubComment()) {
                comments.add(o);
            }
            else {
                break;
            }
        }

        return new Pair<ArrayList<Object>, Integer>(comments, parentCommentPosition);
    }

    private void applyComments(List newComments, String fromId, boolean prepend, boolean loadOlderPages)
    {
        // Pages loaded with loadOlderPages=false are reversed in place, which also reorders the
        // response's own list.
        if (!loadOlderPages) {
            Collections.reverse(newComments);
        }

        ArrayList newItems = new ArrayList(newComments);

        // Добавляем заголовки навигации ответов к комментариям
        ListIterator<Object> iterator = newItems.listIterator();

        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof PostComment) {
                PostComment c = (PostComment) o;

                if (c.subComments != null && !c.subComments.isEmpty()) {
                    if (c.hasOlderSubComments) {
                        iterator.add(new PostSubCommentNavigationHeader(true));
                    }

                    for(PostComment sub : c.subComments) {
                        iterator.add(sub);
                    }

                    if (c.hasNewerSubComments) {
                        iterator.add(new PostSubCommentNavigationHeader(false));
                    }
                }
            }
        }

        // An empty cursor means a full reload: the rows are rebuilt as post, section header, then
        // the new rows.
        if (TextUtils.isEmpty(fromId)) {
            this.items.clear();
            // Puts the post at slot 0 of the cleared list, which ensureSectionHeader needs because
            // it inserts at index 1.
            this.updatePostHeader();
            this.ensureSectionHeader();
            this.items.addAll(newItems);
            getAttachedView().showItems(this.items);
        }
        else {
            // Prepending goes before the first comment row so the header slots stay on top; with
            // no comments that index is the list end.
            int insertPosition = prepend ? indexOfFirstComment() : this.items.size();
            this.items.addAll(insertPosition, newItems);
            getAttachedView().onItemsInserted(insertPosition, newItems.size(), prepend);
        }

        // Counts all new rows, replies and reply headers included, against the page size of 15.
        // For example, 12 comments carrying 3 replies count as a full page.
        boolean hasMoreItems = !(newItems.size() < 15);

        // Add in-place loadingProgress/removeCommentsHeader
        if (prepend && fromId == null && hasMoreItems) {
            // A full first page means more comments may exist, so the navigation header goes to
            // slot 2.
            placeCommentsHeaderAtTop();
        }
        else if (!prepend && fromId == null || prepend && !hasMoreItems) {
            // Two cases remove the header: a full replace in append direction, as load-all does,
            // and a short older page.
            removeCommentsHeader();
        }
        else {
            // Remaining cases, such as an appended newer page or a full older page, keep the
            // header and only clear its loading flag.
            this.commentsHeader.isLoading = false;
            this.updateCommentsHeader();
        }

        if (TextUtils.isEmpty(fromId)) {
            // Only full reloads check for an empty list; pages inserted by cursor skip this.
            updateEmptyState();
        }
    }

    private void updatePostHeader()
    {
        // An empty list gets the post inserted at slot 0; otherwise slot 0 is taken to hold the
        // post and is overwritten.
        if (this.items.size() == 0) {
            this.items.add(0, this.post);
            getAttachedView().onItemAdded(0);
        }
        else {
            this.items.set(0, this.post);
            getAttachedView().updatePostView(0);
        }
    }

    private boolean ensureSectionHeader()
    {
        // Ищем заголовок и при его отсутствии создаём его
        int sectionHeaderPosition = -1;

        // Only the first three rows are searched, matching the post, section header, navigation
        // header layout.
        for (int i = 0, count = Math.min(this.items.size(), 3); i < count; i++) {
            Object o = this.items.get(i);

            if (o instanceof PostCommentsSectionHeader) {
                sectionHeaderPosition = i;
                break;
            }
        }

        if (sectionHeaderPosition == -1) {
            // Inserted at 1 without notifying the view, because the only caller follows with
            // showItems. At least one row must already be present.
            this.items.add(1, new PostCommentsSectionHeader(false, false));
            return true;
        }

        return false;
    }

    private void removeCommentsHeader()
    {
        int headerPosition = -1;

        // Searches the first four rows only, which covers slot 2 and its neighbours.
        for (int i = 0, count = Math.min(this.items.size(), 4); i < count; i++) {
            Object o = this.items.get(i);

            if (o instanceof PostCommentsNavigationHeader) {
                headerPosition = i;
                break;
            }
        }

        if (headerPosition != -1) {
            this.items.remove(headerPosition);
            getAttachedView().onItemRemoved(headerPosition);
        }
    }

    // Shows an empty item when there are no comments, otherwise removes it
    private void updateEmptyState()
    {
        if (findLastComment() != null) {
            int emptyItemPosition = -1;

            // Scans from the end because the empty row is appended last.
            for (int i = this.items.size() - 1; i >= 0; i--) {
                if (this.items.get(i) instanceof ListEmptyItem) {
                    emptyItemPosition = i;
                    break;
                }
            }

            if (emptyItemPosition != -1) {
                this.items.remove(emptyItemPosition);
                view.onItemRemoved(emptyItemPosition);
            }
            return;
        }

        // With no comments, the navigation header is removed and one empty row is appended after
        // the post and section header.
        removeCommentsHeader();
        this.items.add(new ListEmptyItem());
        getAttachedView().onItemInserted(this.items.size() - 1);
    }

    // Add chat loading header at top
    private void placeCommentsHeaderAtTop()
    {
        int headerPosition = -1;

        // Looks in the first four rows. An absent header is inserted at 2 only when at least two
        // rows already exist.
        for (int i = 0, count = Math.min(items.size(), 4); i < count; i++) {
            Object o = this.items.get(i);

            if (o instanceof PostCommentsNavigationHeader) {
                headerPosition = i;
                break;
            }
        }

        if (headerPosition == -1) {
            if (this.items.size() >= 2) {
                this.items.add(2, this.commentsHeader);
                getAttachedView().onItemInserted(2);
            }
        }
        else if (headerPosition != 2) {
            // A header found at another slot is moved to 2, and the whole data set is reported as
            // changed.
            this.items.add(2, this.commentsHeader);
            this.items.remove(headerPosition);
            getAttachedView().onDataSetChanged();
        }
    }

    private PostComment findFirstComment() {
        if (this.items == null || this.items.isEmpty()) {
            return null;
        }

        for(int i = 0; i < this.items.size(); i++) {
            Object o = this.items.get(i);
            if (o instanceof PostComment) {
                return (PostComment)o;
            }
        }

        return null;
    }

    private PostComment findLastComment() {
        if (this.items == null || this.items.isEmpty()) {
            return null;
        }

        // Walks from the end and can return a reply, since reply rows are PostComment too.
        for(int i = this.items.size() - 1; i >= 0; i--) {
            Object o = this.items.get(i);
            if (o instanceof PostComment) {
                return (PostComment)o;
            }
        }

        return null;
    }

    private String lastCommentId() {
        PostComment comment = findLastComment();
        return comment == null ? null : comment.id;
    }

    private int indexOfFirstComment() {
        for(int i = 0; i < this.items.size(); i++) {
            Object o = this.items.get(i);
            if (o instanceof PostComment) {
                return i;
            }
        }

        // With no comments the list end is returned, so prepended rows land after the header rows.
        return this.items.size();
    }

    private Maybe loadSavedState()
    {
        // customTag keys both this read and the write in saveState.
        return stateStore.observeState(customTag);
    }

    private CompletableSource restoreState(SavedState result)
    {
        // A record without a state Bundle restores nothing, so post stays null and initItems
        // reloads. Saved rows are copied into a fresh list.
        if (result.getState() != null) {
            this.items = result.getItems() == null ? new ArrayList<>() : new ArrayList(result.getItems());
            this.post = (BasePost) result.getState().getSerializable("saved_post");
        }
        return Completable.complete();
    }

    private void onStateRestored()
    {
        initItems();
        getAttachedView().allowStateRestoration();
    }

    private void onStateRestoreError(Throwable error)
    {
        logState("restoration public post state ERROR: " + error);
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    private void onRestoreFailure(Throwable error)
    {
        logState("restoration public post state ERROR: " + error);
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    private void saveState()
    {
        // The row list is copied so later edits to items do not change the saved record's list.
        // The post goes into a Bundle under the key restoreState reads.
        ArrayList itemsCopy = this.items == null ? null : new ArrayList(this.items);
        Bundle b = new Bundle();
        b.putSerializable("saved_post", post);

        this.stateStore.saveState(
                new SavedState(
                        this.customTag,
                        System.currentTimeMillis(),
                        itemsCopy,
                        null,
                        null,
                        b
                )
        );
    }
}
