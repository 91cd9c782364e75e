/*
 * Declares the feed layer that screens call. Server work returns RxJava streams: Observable for
 * most calls and Single for a few. Many of them are raw types, so a caller casts each item to the
 * answer type it expects. Local state, such as flags, counters, search settings and promo view
 * counts, is read and written through plain synchronous getters and setters.
 */
package app.contract;

import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.feed.PregnancyWidgetState;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.MentionSuggest;
import com.dorriren.preggie.domain.models.feed.FeedType;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * The feed's data: feeds, posts, comments, groups, promo posts, feed settings and the feed
 * screen's widget state. Implemented by app.analytics.FeedRepository.
 */
public interface FragmentComponent {
    int getCachedFeedCount();

    /**
     * Every filter is boxed, so each can be passed as null. The answer type matches getAlsaVio, so
     * the same AlsaVioAnswer shape is both read and written.
     */
    Observable<com.dorriren.preggie.data.remote.answer.feed.AlsaVioAnswer> updateAlsaVio(Boolean showPregnantPosts, Integer pregnancyWeekMin, Integer pregnancyWeekMax, Boolean showChildPosts, Integer monthCountMin, Integer monthCountMax, Boolean isInPlan, Boolean isMyLocation, Boolean noGeoForTopPosts);

    /**
     * Takes a cursor as well as a count and an offset. The item type is unchecked, so a wrong cast
     * fails only where the item is used.
     */
    Observable getSearchPosts(String searchPhrase, String cursor, boolean global, int count, int offset);

    /**
     * The last three flags are the same ones that getPostComments and getSubComments take, in the
     * same order.
     */
    Observable getPostInfo(String postId, String commentIdToOpen, boolean isScrollToLastComment, boolean ascendingLastCommentFirst, boolean includeScrolledToCommentElement);

    void setWidgetVisible(boolean visible);

    void addMentionSuggest(MentionSuggest mention);

    void clearLoadingFlag();

    Observable getWidgetState();

    void setScrollPosition(int position);

    Observable updateFeedLocation(Integer distanceRadius, Double longitude, Double latitude);

    Observable editGroup(String idOfGroup, String group_type, String name, String description, String avatar, String cover, String category);

    /**
     * Same parameters as getPostComments plus parentCommentId, but perPage comes last here and
     * fourth there, so arguments cannot be copied across unchanged.
     */
    Observable getSubComments(String postId, String userIdForRemoveMute, String parentCommentId, String commentIdToOpen, boolean isScrollToLastComment, boolean ascendingLastCommentFirst, boolean includeScrolledToCommentElement, int perPage);

    Observable getPinnedPosts(Integer cursor);

    /**
     * A Single, so it yields one value or an error, unlike the Observable feed calls.
     */
    Single getPromoPosts();

    boolean isReverseFeed();

    void setReverseFeed(boolean reverseFeed);

    Observable loadCurrentUser();

    Observable getFeedActivityPosts(boolean isFeedByCommentActivity, String cursor, int count);

    boolean isCommentsOpen();

    void setUserSetting(String innovationModeAccepted);

    /**
     * Unlike addPost, this takes the post's id, has no childSetting, and takes the author as
     * UserShort.
     */
    Observable editPost(String postId, String content, List list, String group_id, BasePost.AccessLevel accessLevel, boolean majorComments, boolean majorPostChildren, LocationCoordinates geoPos, UserShort userShort);

    Single getCategories();

    /**
     * addSubComment takes the same arguments with replyCommentId inserted after parentCommentId.
     */
    Single addComment(String postId, String postOwnerId, String parentCommentId, String text, List photoList, String sticker);

    void enableFeedType(FeedType feedType);

    void setSearchLimit(int limit);

    Single getWidgetUpdates();

    void setSearchQuery(String text);

    void clearCache();

    Observable setPostPinned(String postId, boolean isPinned);

    /**
     * A Single keyed by one user id, with no paging arguments.
     */
    Single getUserPosts(String initiatorUserId);

    boolean trackPromoPost(PromoPost promoPost);

    /**
     * Radius and coordinates are primitives here, unlike the boxed ones of updateFeedLocation, so
     * null cannot be passed.
     */
    Observable getFeedAreaPostCount(int distanceRadius, double lon, double lat, String image);

    void enableNewsFeed(FeedType feedType);

    void setPregnancyWidgetState(PregnancyWidgetState widgetState);

    void updateUserSetting(String nickname, String image);

    void addCategory(String category);

    int getNotificationCount();

    void setPromoViews(String id, int views);

    void clearSeenPromos();

    Observable deletePost(BasePost basePost);

    Observable getCommentEnvironment(String postId);

    void clearSearchHistory();

    /**
     * This call and the other post calls typed with BaseAnswer (setCommentSubscription,
     * sayThanksToPost, likePost, unLikePost) need no cast. Their comment counterparts are raw.
     */
    Observable<com.dorriren.preggie.data.remote.answer.BaseAnswer> deletePostThanks(String id);

    Observable<com.dorriren.preggie.data.remote.answer.BaseAnswer> setCommentSubscription(String postId, boolean enable);

    Observable deleteComment(String postId, String commentId);

    boolean isBannerDismissed();

    boolean isFirstLaunch();

    Observable editComment(String postId, String editedCommentId, String parentCommentId, String text, List images);

    Observable<com.dorriren.preggie.data.remote.answer.feed.AlsaVioAnswer> getAlsaVio();

    Single getMentionSuggests();

    Observable getPublishGroups();

    Observable<com.dorriren.preggie.data.remote.answer.BaseAnswer> sayThanksToPost(String postId);

    Observable sayThanksToComment(String commentId);

    Observable likeComment(String commentId);

    Observable<com.dorriren.preggie.data.remote.answer.BaseAnswer> likePost(String postId);

    /**
     * The result is boxed, so a caller unboxing it into an int must allow for null.
     */
    Integer getPromoViews(String id);

    Single getFeedTypeState(FeedType feedType);

    /**
     * The author is a CurrentUser here and a UserShort in editPost. photoList is a raw List.
     */
    Observable addPost(String content, List photoList, String groupId, String childSetting, BasePost.AccessLevel accessLevel, boolean majorComments, boolean majorPostChildren, LocationCoordinates localPos, CurrentUser currentUser);

    Single addSubComment(String postId, String postOwnerId, String parentCommentId, String replyCommentId, String text, List photoList, String sticker);

    /**
     * Paged by an anchor together with perPage and numPage, unlike the cursor that
     * getFeedActivityPosts takes.
     */
    Observable getFeedPosts(String anchor, FeedType type, int perPage, int numPage);

    Observable deleteCommentThanks(String commentId);

    Observable getFeedTips();

    void requestAdFoxUrl(String url);

    Observable getPostComments(String postId, String userIdForRemoveMute, String commentIdToOpen, int perPage, boolean isScrollToLastComment, boolean ascendingLastCommentFirst, boolean includeScrolledToCommentElement);

    Observable sendBrandingPressed(String id);

    Observable sendPromoButtonPressed(String id);

    Observable subscribeGroup(String groupId);

    Observable getGroup(String groupId);

    /**
     * A page of a group's posts (ProcessedAnswerFeedPosts) after the post postId, or the first page when it is
     * null.
     */
    Observable loadGroupPosts(String groupId, String postId, boolean isRefreshing, int perPage, int page);

    Observable unLikeComment(String commentId);

    Observable<com.dorriren.preggie.data.remote.answer.BaseAnswer> unLikePost(String postId);

    Observable unsubscribeGroup(String groupId);

    void applyMutedUsers(BasePost post);

    boolean isNotificationsEnabled();

    void setNotificationCount(int count);

    Single loadFeedTypeSettings();

    Observable changePostsPrivacy(BasePost.AccessLevel accessLevel);

    /** Feedback from the composer's feedback mode; file is the name of an uploaded screenshot, if any. */
    Observable sendPost(String text, String file, String version, String email, String deviceId, String platform, String locale);
}
