/*
 * Declares a wide set of data operations, named for feeds, posts, groups and comments, with no
 * shared behaviour. Most calls return raw RxJava Observable or Single types, so the compiler does
 * not check the emitted item type and callers must cast what they receive. The other methods are
 * plain synchronous getters and setters. Many methods take several parameters of one type in a
 * row, so arguments are matched only by position and swapped values still compile.
 */
package app.contract;

import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.feed.PregnancyWidgetState;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.MentionSuggest;
import com.dorriren.preggie.domain.models.feed.FeedType;

import java.util.List;

public interface ChatRepository4 {
    /**
     * Returns a plain int at once, unlike the stream-returning calls, so an implementation must
     * answer without deferring to a request.
     */
    int getUnreadCount();
    io.reactivex.rxjava3.core.Observable getChatInfo(String chatId);
    void setNotifications(boolean enabled);
    /**
     * Every parameter is boxed, so any of them can be passed as null; only their order tells the
     * nine values apart.
     */
    io.reactivex.rxjava3.core.Observable updateFeedFilter(Boolean includeViewed, Integer groupId, Integer mediaType, Boolean filterPin, Integer subcategoryId, Integer postId, Boolean hasSub, Boolean filterNoPin, Boolean devAccess);
    io.reactivex.rxjava3.core.Observable createGroupPost(String groupId, String path, boolean pathBlank, int mediaType, int postType);
    io.reactivex.rxjava3.core.Observable createPost(String groupId, String title, boolean action, boolean text, boolean message);
    void setShowAds(boolean showAds);
    void selectMention(MentionSuggest suggest);
    void clearMentions();
    io.reactivex.rxjava3.core.Observable getPostsFeed();
    void setFeedPosition(int feedPosition);
    /**
     * Takes boxed Integer and Double values that may be null, while searchPlaces takes primitive
     * numbers that cannot be null.
     */
    io.reactivex.rxjava3.core.Observable searchNearby(Integer countryId, Double city, Double limit);
    /**
     * Takes seven String parameters in a row; a swapped pair compiles unnoticed, so callers must
     * keep this exact order.
     */
    io.reactivex.rxjava3.core.Observable editPost(String nickname, String prepareDialogBody, String batchDevice, String batchExceptResult, String batchExceptNumbers, String showBrokerClient, String prepareDialogProgress);
    io.reactivex.rxjava3.core.Observable editGroupPost(String createdTime, String badge, String isPollStartBlock, String groupId, boolean lp, boolean updateRfByBlindCheckbox, boolean pollId, int isCont);
    io.reactivex.rxjava3.core.Observable getPostById(Integer queryId);
    /**
     * A Single delivers exactly one value or one error, unlike the Observable calls around it.
     */
    io.reactivex.rxjava3.core.Single watchPosts();
    boolean isLoggedIn();
    io.reactivex.rxjava3.core.Observable getProfileFeed();
    io.reactivex.rxjava3.core.Observable loadFeedPage(boolean locationId, String ptType, int thId);
    boolean hasPendingUpload();
    void setDraftText(String draftText);
    /**
     * Shares most parameter types with publishCurrentUserPost, but here the List comes third
     * instead of second. The last parameter is a UserShort rather than a CurrentUser.
     */
    io.reactivex.rxjava3.core.Observable publishUserPost(String postRepository, String setDebounceStartThreadSearchAttemptIndex, List searchSource, String authorId, BasePost.AccessLevel searchId, boolean secondSpecs, boolean notificationRecordCount, LocationCoordinates getShowBroadcastPermissionLink, UserShort getBadDevice);
    io.reactivex.rxjava3.core.Single watchFeedState();
    io.reactivex.rxjava3.core.Single publishGroupPost(String isAuth, String callback, String currentShadowRow, String commentId, List post, String requestedPixelFormat);
    void setFeedType(FeedType attachId);
    void setPage(int postId);
    io.reactivex.rxjava3.core.Single watchUnread();
    void setGroupId(String showDialogHint);
    void refresh();
    io.reactivex.rxjava3.core.Observable likeGroup(String content, boolean isChat);
    io.reactivex.rxjava3.core.Single watchPost(String postsViewMode);
    boolean isPromoVisible(PromoPost promo);
    io.reactivex.rxjava3.core.Observable searchPlaces(int surname, double type, double collect, String setCaptchaDialogInputMode);
    void changeFeedType(FeedType getScrollDelta);
    void updateWidget(PregnancyWidgetState max);
    void setFilter(String removeWattenMarkup, String takeCount);
    void setSearchQuery(String closeBannerRequestStarted);
    int getPendingCount();
    void setPostCount(String videoThumb, int setResultCode);
    void clearFeed();
    io.reactivex.rxjava3.core.Observable reportPost(BasePost post);
    io.reactivex.rxjava3.core.Observable hidePost(String postId);
    void resetFeed();
    io.reactivex.rxjava3.core.Observable getGroup(String groupId);
    /**
     * One of five methods typed as Observable<BaseAnswer>, along with likePost, unLikePost,
     * thankPost and unthankPost; callers of these five need no cast.
     */
    io.reactivex.rxjava3.core.Observable<BaseAnswer> setGroupMuted(String thisOpId, boolean designId);
    io.reactivex.rxjava3.core.Observable deleteComment(String postId, String commentId);
    boolean isLoading();
    boolean hasMorePosts();
    io.reactivex.rxjava3.core.Observable createGroup(String groupList, String setErrorText, String open, String getUnreadConversationsCount, List setCaptionDialogTitle);
    io.reactivex.rxjava3.core.Observable getAlsaVio();
    io.reactivex.rxjava3.core.Single getMentionSuggests();
    io.reactivex.rxjava3.core.Observable getPublishGroups();
    io.reactivex.rxjava3.core.Observable getPostComments(String groupId);
    io.reactivex.rxjava3.core.Observable likeComment(String commentId);
    io.reactivex.rxjava3.core.Observable<BaseAnswer> likePost(String postId);
    /**
     * Returns a boxed Integer, so a caller that unboxes it into an int gets a NullPointerException
     * if an implementation returns null.
     */
    Integer getLikeCount(String element);
    io.reactivex.rxjava3.core.Single watchFeedType(FeedType getAttachCategory);
    io.reactivex.rxjava3.core.Observable publishCurrentUserPost(String currentData, List example2, String cityName, String sentiment, BasePost.AccessLevel playbackRepeatMode, boolean timestamp, boolean isChan, LocationCoordinates examples, CurrentUser dateStr);
    io.reactivex.rxjava3.core.Single updateGroup(String videoId, String provider, String playerId, String sentenceStart, String sentenceEnd, List mediaId, String idProfile);
    io.reactivex.rxjava3.core.Observable loadFeed(String sectionFilter, FeedType ageGroup, int itemsPerPage, int pageNumber);
    io.reactivex.rxjava3.core.Observable getPostDetails(String setMaxLength);
    io.reactivex.rxjava3.core.Observable loadNextPage();
    void requestAdFoxUrl(String max);
    io.reactivex.rxjava3.core.Observable createPoll(String getHideBadDevicesEnabled, String putAdditionalParam, String noteText, int putTrackingState, boolean repost, boolean getItemIndex, boolean anonymous);
    io.reactivex.rxjava3.core.Observable sendBrandingPressed(String advs);
    io.reactivex.rxjava3.core.Observable sendPromoButtonPressed(String topic);
    io.reactivex.rxjava3.core.Observable subscribeGroup(String groupId);
    io.reactivex.rxjava3.core.Observable getGroupPosts(String groupId);
    io.reactivex.rxjava3.core.Observable unLikeComment(String eventId);
    io.reactivex.rxjava3.core.Observable<BaseAnswer> unLikePost(String postsViewMode);
    io.reactivex.rxjava3.core.Observable unsubscribeGroup(String groupId);
    void hidePostFromFeed(BasePost post);
    boolean isRefreshing();
    void setLimit(int maxCount);
    io.reactivex.rxjava3.core.Single watchGroups();
    io.reactivex.rxjava3.core.Observable filterByAccess(BasePost.AccessLevel isScrolledToEnd);

    io.reactivex.rxjava3.core.Observable<BaseAnswer> thankPost(String postId);

    io.reactivex.rxjava3.core.Observable<BaseAnswer> unthankPost(String postId);

    /**
     * Keeps the post in the feed cache.
     */
    void cachePost(BasePost post);

    /**
     * Takes the whole BasePost, while hidePost takes only an id string and hidePostFromFeed takes
     * the post but returns no stream.
     */
    io.reactivex.rxjava3.core.Observable deletePost(BasePost post);
}
