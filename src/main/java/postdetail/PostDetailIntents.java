/*
 * Fragment that shows one post with its comment thread in a vertical RecyclerView filled by a
 * presenter. newInstance stores the post id in the arguments. onViewCreated wires the refresh
 * button, reads the id back and calls finish when it is empty. Otherwise it hands the id to the
 * presenter, builds a CommentsAdapter with a delegate per view type, wires row clicks and
 * pull-to-refresh, and attaches itself as the presenter's view. The presenter then drives the
 * CommentsView methods, which replace or diff the adapter's list and notify it, optionally keeping
 * a visible row in place. The presenter field is set by injection during onAttach, before the view
 * exists.
 */
package postdetail;

import app.post.list.CommentItemDelegate;
import emptystate.EmptyDelegate;
import app.post.list.PostActionsDelegate;
import app.post.list.PostDiffCallback;
import app.post.list.PostFooterDelegate;
import app.post.list.SectionHeaderAdapter;

import feed.adapters.ChannelResultDelegate;
import feed.adapters.CommentViewDelegate;
import feed.adapters.FeedMediaPostDelegate;
import feed.adapters.FeedTextPostDelegate;

import model.media.PostCommentState;

import app.articles.PostListAdapter;

import app.helpers.PostMediaSource;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.PostSubCommentNavigationHeader;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.post.comments.PostCommentsNavigationHeader;
import com.dorriren.preggie.data.model.post.comments.PostCommentsSectionHeader;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.ListEmptyItem;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.widget.post.PostViewConfig;

import java.util.ArrayList;
import java.util.Set;

public class PostDetailIntents
    extends BaseHiltFragment
    implements CommentsView, ScreenMarker2, CommentItemDelegate.CommentActionListener
{
    private CommentsAdapter adapter;
    /**
     * Returned by getRequestCodes; holds only the bottom menu request code.
     */
    private final Set requestCodes = CollectionUtils.setOf("REQUEST_CODE_MENU_BOTTOM");
    private RecyclerView commentsList;
    private ProgressBar progressBar;
    private SwipyRefreshLayout refreshLayout;
    /**
     * Assigned by FragmentInjector during injection from onAttach, so it is set before
     * onViewCreated uses it.
     */
    public CommentsPresenter presenter;

    /**
     * Drops positions outside the current list, which can arrive after the list is swapped or the
     * adapter released. Only a sub-comment navigation header that points to older replies and is
     * not already loading asks the presenter for more; other rows do nothing here.
     */
    private void onCommentClick(RecyclerView recyclerView, int position, View view) {
        if (position < 0 || this.adapter == null || CommentsAdapter.getItems(this.adapter) == null || position >= CommentsAdapter.getItems(this.adapter).size()) {
            return;
        }
        Object item = this.adapter.getItem(position);
        if (item instanceof PostSubCommentNavigationHeader)
        {
            PostSubCommentNavigationHeader postSubCommentNavigationHeader = (PostSubCommentNavigationHeader)item;
            if (postSubCommentNavigationHeader.isLoading)
            {
                return;
            }

            if (postSubCommentNavigationHeader.isOlderDirection)
            {
                presenter.loadOlderReplies(position);
            }
        }
    }
    /**
     * The pull direction is ignored; a pull either way reloads through the presenter.
     */
    private void onRefresh(SwipyRefreshLayoutDirection refreshEvent) {
        this.presenter.refresh();
    }
    /**
     * The id rides in the arguments so it survives recreation; onViewCreated reads the same key.
     */
    public static PostDetailIntents newInstance(String postId) {
        Bundle bundle = new Bundle();
        bundle.putString("argument_post_id", postId);
        PostDetailIntents postDetailIntents = new PostDetailIntents();
        postDetailIntents.setArguments(bundle);
        return postDetailIntents;
    }

    @Override
    public void onCommentMenu(PostComment postComment) {
    }

    @Override
    public void onTextUrlClicked(TextMarkupUrl textMarkupUrl, PostComment postComment) {
        this.presenter.onTextUrlClicked(textMarkupUrl);
    }

    @Override
    public void onReply(PostComment postComment) {
    }

    /**
     * Records where the row at position sits on screen before notifying the adapter, so it can be
     * put back at the same height after the insert.
     */
    @Override
    public void onItemsInserted(int position, int count, boolean fixPosition) {
        float offset = 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.commentsList.getLayoutManager();
        if (fixPosition) {
            // If that row is not laid out, the offset stays 0 and the row is scrolled to the very
            // top.
            View topChild = layoutManager.findViewByPosition(position);
            if (topChild != null) {
                offset = topChild.getTop();
            }
        }
        this.adapter.notifyItemRangeInserted(position, count);
        if (fixPosition) {
            // That row moves down by count, so scrolling to position + count with the saved offset keeps
            // it still on screen. Example: inserting 5 at 2 puts the old row 2 at row 7.
            layoutManager.scrollToPositionWithOffset(position + count, (int) offset);
        }
    }

    @Override
    public void onTagClicked(TextMarkupUrl textMarkupUrl, String source) {
        this.presenter.onTagClicked(textMarkupUrl, source);
    }

    @Override
    public void onItemChanged(int position) {
        this.adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemInserted(int position) {
        this.adapter.notifyItemInserted(position);
    }

    @Override
    public void onItemAdded(int position) {
        this.adapter.notifyItemInserted(position);
    }

    @Override
    public void onItemRemoved(int position) {
        this.adapter.notifyItemRemoved(position);
    }

    @Override
    public void onLikeClicked(PostComment postComment, int position) {
    }

    /**
     * Relaxes the PREVENT policy set when the view was rebuilt from saved state, so the saved
     * scroll position applies once the adapter has items.
     */
    @Override
    public void allowStateRestoration() {
        this.adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_comments_view;
    }

    @Override
    public String getLogCallerName() {
        return this.getResources().getString(R.string.screen_post_detail);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public Set getRequestCodes() {
        return this.requestCodes;
    }

    @Override
    public void onDataSetChanged() {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onRepliesClicked(PostComment postComment) {
    }

    @Override
    public void onItemRefreshed(int position) {
        this.adapter.notifyItemChanged(position);
    }

    /**
     * Shows exactly one of the spinner and the list.
     */
    @Override
    public void setLoading(boolean loading) {
        this.progressBar.setVisibility((loading ? View.VISIBLE : View.GONE));
        this.commentsList.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity activity;
        // Only on a fresh create, not a restore, and only with an attached activity, the soft
        // keyboard starts hidden.
        if (bundle == null && (activity = this.getActivity()) != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Releases the adapter and views tied to the destroyed view hierarchy before the parent's
     * teardown runs.
     */
    @Override
    public void onDestroyView() {
        this.adapter = null;
        this.progressBar = null;
        this.refreshLayout = null;
        this.hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.commentsList = view.findViewById(R.id.commentsList);
        this.progressBar = view.findViewById(R.id.progressBar);
        // Wired before the post id check, so the button is set up even when the screen goes on to
        // finish.
        view.findViewById(R.id.buttonRefreshSection).setOnClickListener(v -> presenter.refreshSection());
        Bundle args = this.getArguments();
        String postId = null;
        if (args != null) {
            postId = args.getString("argument_post_id");
        }
        // A missing or empty id skips all list setup and calls finish instead.
        if (!TextUtils.isEmpty(postId)) {
            presenter.setPostId(postId);
            this.adapter = new CommentsAdapter();
            // On a fresh view, scroll state is restored once items exist; when rebuilt from saved
            // state, restoration is blocked until the presenter calls allowStateRestoration.
            this.adapter.setStateRestorationPolicy(bundle == null ? RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY : RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
            PostViewConfig postViewConfig = PostViewConfig.forPublicPost();
            RecyclerView.RecycledViewPool recyclerViewPool = new RecyclerView.RecycledViewPool();
            PostMediaSource postMediaSource = presenter.getMediaSource();
            // Each key must equal a value getItemViewType can return for the row it binds; for
            // example a reply comment reports 9 and is bound by the second CommentItemDelegate.
            adapter.addDelegate(0, new FeedTextPostDelegate(postViewConfig, recyclerViewPool, postMediaSource, null));
            adapter.addDelegate(1, new CommentViewDelegate(postViewConfig, recyclerViewPool, postMediaSource, null));
            adapter.addDelegate(2, new ChannelResultDelegate(postViewConfig, recyclerViewPool, postMediaSource, null));
            adapter.addDelegate(3, new FeedMediaPostDelegate(postViewConfig, recyclerViewPool, postMediaSource, null));
            adapter.addDelegate(6, new EmptyDelegate());
            // Top-level comments and replies use the same delegate class, told apart only by the
            // PostCommentState each gets.
            adapter.addDelegate(5, new CommentItemDelegate(new PostCommentState(true), this, null));
            adapter.addDelegate(8, new SectionHeaderAdapter());
            // The actions row's buttons page older or newer comments through the presenter.
            adapter.addDelegate(7, new PostActionsDelegate(new PostActionsDelegate.PostActionsListener() {
                @Override
                public void onLoadOlder() {
                    PostDetailIntents.this.presenter.loadOlder();
                }

                @Override
                public void onLoadNewer() {
                    PostDetailIntents.this.presenter.loadNewer();
                }
            }));
            adapter.addDelegate(9, new CommentItemDelegate(new PostCommentState(null, true, true, true), this, null));
            // getItemViewType maps a sub-comment navigation header to 10, so those headers are
            // bound by this footer delegate.
            adapter.addDelegate(10, new PostFooterDelegate());
            this.commentsList.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
            this.commentsList.setAdapter(adapter);
            RecyclerView.ItemAnimator defaultItemAnimator = commentsList.getItemAnimator();
            // Turning off change animations makes notifyItemChanged rebind the row in place
            // instead of cross-fading between two views.
            if (defaultItemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) defaultItemAnimator).setSupportsChangeAnimations(false);
            }
            ItemClickHelper.attachTo(this.commentsList).setOnItemClickListener((recyclerView, position, itemView) -> this.onCommentClick(recyclerView, position, itemView));
            // Top padding equals the status bar height; the existing bottom padding is kept and
            // the sides are set to 0.
            this.commentsList.setPadding(0, this.getStatusBarHeight(), 0, this.commentsList.getPaddingBottom());
            this.refreshLayout = view.findViewById(R.id.swipyRefreshLayout);
            this.refreshLayout.setColorSchemeResources(R.color.colorAccent);
            this.refreshLayout.setProgressBackgroundColor(R.color.white);
            this.refreshLayout.setOnRefreshListener(refreshEvent -> this.onRefresh(refreshEvent));

            // Attached only after the adapter and list exist, because the CommentsView callbacks
            // here dereference both.
            presenter.attachView(this, bundle);
            super.onViewCreated(view, bundle);
            new Handler(Looper.getMainLooper()).postDelayed(this::hideKeyboard, 600L);
            return;
        }
        this.finish();
    }

    @Override
    public void onTopCommentClicked(PostComment postComment) {
    }

    /**
     * Stores the given list itself as the adapter's list and redraws every row without per-item
     * animations.
     */
    @Override
    public void showItems(ArrayList items) {
        CommentsAdapter.setItems(this.adapter, items);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void updatePostView(int position) {
        this.adapter.notifyItemChanged(position);
    }

    /**
     * Keeps the last visible row steady while the list changes: its top is recorded, the new list
     * is diffed against the old, and the scroll target is shifted by how much the list grew or
     * shrank.
     */
    @Override
    public void updateItems(ArrayList items, boolean fixPosition) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.commentsList.getLayoutManager();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        float offset = 0;
        if (fixPosition) {
            // When nothing is visible, findLastVisibleItemPosition gives -1 and no view is found,
            // so the offset stays 0.
            View lastChild = layoutManager.findViewByPosition(lastVisiblePosition);
            if (lastChild != null) {
                offset = lastChild.getTop();
            }
        }
        // Read before setItems replaces the list; otherwise both diff arguments would be the new
        // list and no change would be dispatched.
        ArrayList oldItems = CommentsAdapter.getItems(this.adapter);
        CommentsAdapter.setItems(this.adapter, items);
        DiffUtil.calculateDiff(new PostDiffCallback(CommentsAdapter.getItems(this.adapter), oldItems)).dispatchUpdatesTo(this.adapter);
        if (fixPosition) {
            // Example: with row 12 last visible and the list growing from 20 to 25 items, it
            // scrolls to row 17 at the recorded offset; this keeps the same row only if all new
            // rows landed above it.
            layoutManager.scrollToPositionWithOffset(lastVisiblePosition + items.size() - oldItems.size(), (int) offset);
        }
    }

    @Override
    public void onImageClicked(PostComment postComment, int imagePosition) {
    }

    @Override
    public void onAvatarClicked(UserShort userShort) {
    }

    /**
     * Adapter over a plain list of mixed row objects; the static accessors let the fragment read
     * and replace the whole list reference.
     */
    static class CommentsAdapter
        extends PostListAdapter
    {
        private ArrayList items = new ArrayList();

        static ArrayList getItems(CommentsAdapter commentsAdapter) {
            return commentsAdapter.items;
        }

        static void setItems(CommentsAdapter commentsAdapter, ArrayList newItems) {
            commentsAdapter.items = newItems;
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Rows that appear once get an id equal to their view type; comments get the hash of their
         * id string, so the same comment keeps its id when the list is replaced. Other types,
         * including 6 and 10, defer to the parent.
         */
        @Override
        public long getItemId(int position) {
            switch (this.getItemViewType(position))
            {
            case 0:
                return 0L;
            case 1:
                return 1L;
            case 2:
                return 2L;
            case 5:
            case 9:
                return ((PostComment) this.items.get(position)).id.hashCode();
            case 7:
                return 7L;
            case 8:
                return 8L;
            default:
                return super.getItemId(position);
            }
        }

        /**
         * The parent's type wins whenever it is not -1. Otherwise the row class decides: 9 for a
         * reply comment, 5 for other comments, 6 for an empty item, 8 for a section header, 7 for
         * a comments navigation header, 10 for a sub-comment navigation header, and 5 for anything
         * else.
         */
        @Override
        public int getItemViewType(int position) {
            int postViewType = super.getItemViewType(position);
            if (postViewType != -1) {
                return postViewType;
            }
            Object item = this.items.get(position);
            if (item instanceof PostComment) {
                if (((PostComment) item).isSubComment()) {
                    return 9;
                }
                return 5;
            }
            if (item instanceof ListEmptyItem) {
                return 6;
            }
            if (item instanceof PostCommentsSectionHeader) {
                return 8;
            }
            if (item instanceof PostCommentsNavigationHeader) {
                return 7;
            }
            if (item instanceof PostSubCommentNavigationHeader) {
                return 10;
            }
            return 5;
        }
    }
}
