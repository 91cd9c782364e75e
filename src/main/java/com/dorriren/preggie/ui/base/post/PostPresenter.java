/*
 * Declares what a presenter for a post list must handle. This includes each action raised by a
 * post widget and list maintenance by adapter position. It also covers deleting, hiding and
 * complaining about posts, blocking users, analytics events, and the size and model providers a
 * Glide ListPreloader needs to prefetch post media. Like, bookmark and thanks return an Observable
 * the widget can follow, and onPromoPostAttachedToWindow returns a stream of app-state events. The
 * other actions return nothing or a plain value.
 */
package com.dorriren.preggie.ui.base.post;

import io.reactivex.rxjava3.core.Observable;

import com.bumptech.glide.ListPreloader;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.MediaPost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.AppStateEventType;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import java.util.Map;

import app.helpers.PostMediaSource;

public interface PostPresenter extends BaseFragmentPresenter {
    void blockUser(UserShort user);

    void clearPosts();

    void deletePost(BasePost post);

    String getAnalyticsScreen();

    /**
     * Both Glide preloader providers are raw types, so their model and size types are not checked
     * by the compiler.
     */
    ListPreloader.PreloadSizeProvider getGlideOptions();

    ListPreloader.PreloadModelProvider getGlideListener();

    PostMediaSource getPostListState();

    void hidePost(BasePost post);

    void onAnalyticsAction(String action, Map<String, String> params);

    void onPostBecomeVisible(BasePost post);

    Observable<Object> onPostBookmarkPressed(BasePost post);

    void onPostCommentButtonPressed(BasePost post);

    void onPostCommentsContainerPressed(BasePost post);

    void onPostGroupPressed(Group group);

    Observable<Object> onPostLikePressed(BasePost post);

    void onPostMenuPressed(BasePost post);

    void onPostMoreCommentsPressed(BasePost post);

    void onPostMoreLikersPressed(BasePost post);

    void onPostPhotoPressed(Image image, BasePost post);

    void onPostPreviewTextPressed(BasePost post);

    void onPostSharePressed(BasePost post);

    Observable<Object> onPostThanksPressed(BasePost post);

    void onPromoButtonClicked(PromoPost promoPost);

    void onPromoHelperPressed();

    Observable<AppStateEventType> onPromoPostAttachedToWindow();

    /**
     * The boolean result is left to implementations; BasePostFragment ignores it.
     */
    boolean onPromoPostShown(PromoPost post);

    void onPromoVideoProgress(PromoPost videoPost, long positionMs, float totalSec);

    void onPromoteButtonPressed(BasePost post);

    void onReadMoreMediaPressed(MediaPost post);

    /**
     * A link in a post's text became visible.
     */
    void onTextUrlShown(TextMarkupUrl url, String postId);

    void onReadMorePressed(BasePost post);

    void onVideoLoading(PromoPost videoPost);

    void onVideoPositionDiscontinuity(PromoPost videoPost);

    void onVideoStart(PromoPost videoPost);

    void openFooterUrl(TextMarkupUrl url, String analyticsGroup);

    void openPost(BasePost post);

    /**
     * Links open through three paths that differ in the context passed: a string prefix here, the
     * post for links inside it, or an analytics group for footer links.
     */
    void openTextUrl(TextMarkupUrl url, String prefix);

    void openUrlInPost(TextMarkupUrl url, BasePost post);

    void reloadPosts();

    /**
     * The position-based methods take the post's adapter index; showPostAt takes only the index.
     */
    void removePostAt(BasePost post, int position);

    void showPostAt(int position);

    void submitComplaint(ComplainTarget target, boolean toCommentsList, boolean translate);

    void updatePostAt(BasePost post, int position);

    void refreshPost(BasePost post, int position);

    void updateVisiblePost(BasePost post, int position);
}
