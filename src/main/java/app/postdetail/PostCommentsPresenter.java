/*
 * Declares every call between the post comments view and its presenter. Setup goes in order:
 * setPost or loadPost and the focus comment ids are stored first, then attachView starts the load.
 * The view then hands over click streams, paging requests, input and mention events and
 * per-comment actions, with list positions that index the rows the presenter last gave it. When
 * the screen closes, onFinish runs before hasResult and getResult are read.
 */
package app.postdetail;

import android.os.Bundle;

import com.dorriren.preggie.data.model.TagSuggest;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.MentionSuggest;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import app.contract.AnalyticsTracker.LinkSourceType;
import app.helpers.PostMediaSource;

import io.reactivex.rxjava3.core.Observable;

/**
 * Presenter of the post comments screen; post list presenters check for it to tell that they
 * already are on that screen.
 */
public interface PostCommentsPresenter extends PostPresenter {

    void attachView(PostCommentsView view, Bundle savedState);

    /**
     * Keeps the post so it can show before any answer comes, then passes its id on to loadPost.
     */
    void setPost(BasePost post, PostCommentsView.FocusTarget focus, boolean showKeyboard);

    /**
     * Only stores the id, the focus (null means the post) and whether to open the keyboard;
     * loading starts in attachView.
     */
    void loadPost(String postId, PostCommentsView.FocusTarget focus, boolean showKeyboard);

    /**
     * When both a comment and a sub-comment id are set, the sub-comment id is the one loaded
     * around and scrolled to.
     */
    void setFocusCommentId(String commentId);

    void setFocusSubCommentId(String subCommentId);

    /**
     * Called before the screen closes; afterwards hasResult tells whether getResult holds the
     * changed post for the caller.
     */
    void onFinish();

    boolean hasResult();

    Bundle getResult();

    PregnancyScreenshotInfo getScreenshotInfo();

    PostMediaSource getMediaSource();

    /**
     * Each bind call subscribes to the given stream and keeps the subscription among the
     * presenter's requests.
     */
    void bindAvatarClicks(Observable clicks);

    void bindCancelClicks(Observable clicks);

    void bindReplyClicks(Observable clicks);

    /**
     * Streams of the attached-media strip: taps on an image, on its remove mark and on a failed
     * upload.
     */
    void bindClicks(Observable clicks);

    void bindRemovals(Observable removals);

    void bindRetries(Observable retries);

    void refresh();

    void loadMore();

    void loadPreviousComments();

    void loadNextComments();

    /**
     * position is the row of a reply header; the fetch direction comes from that header, so both
     * calls behave the same way.
     */
    void loadOlderSubComments(int position);

    void loadNewerSubComments(int position);

    void onVisibleBottomChanged(int bottom);

    /**
     * The implementation looks at the word that ends at the cursor to decide whether a mention is
     * being typed.
     */
    void onInputChanged(String text, int added, int removed);

    void afterInputChanged();

    void onSendClicked();

    void onPickImageClicked();

    void onActionClicked();

    void onTitleClicked();

    void onSubtitleClicked();

    void onSuggestionClicked();

    void dismissSuggestion();

    void onMentionSelected(MentionSuggest suggest);

    void onTagSelected(TagSuggest tag);

    void onUrlClicked(TextMarkupUrl url, LinkSourceType source);

    void onUrlTagClicked(TextMarkupUrl url, String tag);

    void onCommentClicked(PostComment comment, int position);

    void onCommentAction(PostComment comment);

    void onCommentSwiped(PostComment comment, int position);

    void onCommentImageClicked(PostComment comment, int imagePosition);

    /**
     * Only clears the comment's unread mark.
     */
    void onCommentRead(PostComment comment, int position);

    void replyToComment(PostComment comment, int position);

    void voteComment(PostComment comment, int position);

    void shareComment(PostComment comment);

    void openCommentMenu(PostComment comment);

    void deleteComment(PostComment comment);

    void removeComment(PostComment comment);

    void openPostAuthor(BasePost post);

    void openUser(String userId);

    void openUserProfile(UserShort user);
}
