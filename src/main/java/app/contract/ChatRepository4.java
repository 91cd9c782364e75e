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

/**
 * Broad feed, post, group and mention contract; several parameter names do not describe their
 * values, so rely on position and type when calling.
 */
public interface ChatRepository4 {
    int getUnreadCount();
    Oa.r_2 getChatInfo(String chatId);
    void setNotifications(boolean enabled);
    /**
     * Every filter argument is boxed, so null can be passed for any criterion a caller does not
     * set.
     */
    Oa.r_2 updateFeedFilter(Boolean includeViewed, Integer groupId, Integer mediaType, Boolean filterPin, Integer subcategoryId, Integer postId, Boolean hasSub, Boolean filterNoPin, Boolean devAccess);
    Oa.r_2 createGroupPost(String groupId, String path, boolean pathBlank, int mediaType, int postType);
    Oa.r_2 createPost(String groupId, String title, boolean action, boolean text, boolean message);
    void setShowAds(boolean showAds);
    void selectMention(MentionSuggest suggest);
    void clearMentions();
    Oa.r_2 getPostsFeed();
    void setFeedPosition(int feedPosition);
    Oa.r_2 searchNearby(Integer countryId, Double city, Double limit);
    Oa.r_2 editPost(String nickname, String prepareDialogBody, String batchDevice, String batchExceptResult, String batchExceptNumbers, String showBrokerClient, String prepareDialogProgress);
    Oa.r_2 editGroupPost(String createdTime, String badge, String isPollStartBlock, String groupId, boolean lp, boolean updateRfByBlindCheckbox, boolean pollId, int isCont);
    Oa.r_2 getPostById(Integer queryId);
    Oa.y_2 watchPosts();
    boolean isLoggedIn();
    Oa.r_2 getProfileFeed();
    Oa.r_2 loadFeedPage(boolean locationId, String ptType, int thId);
    boolean hasPendingUpload();
    void setDraftText(String draftText);
    /**
     * Takes the author as a UserShort; publishCurrentUserPost is the variant that takes a
     * CurrentUser.
     */
    Oa.r_2 publishUserPost(String postRepository, String setDebounceStartThreadSearchAttemptIndex, List searchSource, String authorId, BasePost.AccessLevel searchId, boolean secondSpecs, boolean notificationRecordCount, LocationCoordinates getShowBroadcastPermissionLink, UserShort getBadDevice);
    Oa.y_2 watchFeedState();
    Oa.y_2 publishGroupPost(String isAuth, String callback, String currentShadowRow, String commentId, List post, String requestedPixelFormat);
    void setFeedType(FeedType attachId);
    void setPage(int postId);
    Oa.y_2 watchUnread();
    void setGroupId(String showDialogHint);
    void refresh();
    Oa.r_2 likeGroup(String content, boolean isChat);
    Oa.y_2 watchPost(String postsViewMode);
    boolean isPromoVisible(PromoPost promo);
    Oa.r_2 searchPlaces(int surname, double type, double collect, String setCaptchaDialogInputMode);
    void changeFeedType(FeedType getScrollDelta);
    void updateWidget(PregnancyWidgetState max);
    void setFilter(String removeWattenMarkup, String takeCount);
    void setSearchQuery(String closeBannerRequestStarted);
    int getPendingCount();
    void setPostCount(String videoThumb, int setResultCode);
    void clearFeed();
    Oa.r_2 reportPost(BasePost post);
    Oa.r_2 hidePost(String postId);
    void resetFeed();
    Oa.r_2 getGroup(String groupId);
    Oa.r_2 setGroupMuted(String thisOpId, boolean designId);
    Oa.r_2 deleteComment(String postId, String commentId);
    boolean isLoading();
    boolean hasMorePosts();
    Oa.r_2 createGroup(String groupList, String setErrorText, String open, String getUnreadConversationsCount, List setCaptionDialogTitle);
    Oa.r_2 getAlsaVio();
    Oa.y_2 getMentionSuggests();
    Oa.r_2 getPublishGroups();
    Oa.r_2 getPostComments(String groupId);
    Oa.r_2 likeComment(String commentId);
    Oa.r_2 likePost(String postId);
    Integer getLikeCount(String element);
    Oa.y_2 watchFeedType(FeedType getAttachCategory);
    Oa.r_2 publishCurrentUserPost(String currentData, List example2, String cityName, String sentiment, BasePost.AccessLevel playbackRepeatMode, boolean timestamp, boolean isChan, LocationCoordinates examples, CurrentUser dateStr);
    Oa.y_2 updateGroup(String videoId, String provider, String playerId, String sentenceStart, String sentenceEnd, List mediaId, String idProfile);
    Oa.r_2 loadFeed(String sectionFilter, FeedType ageGroup, int itemsPerPage, int pageNumber);
    Oa.r_2 getPostDetails(String setMaxLength);
    Oa.r_2 loadNextPage();
    void requestAdFoxUrl(String max);
    Oa.r_2 createPoll(String getHideBadDevicesEnabled, String putAdditionalParam, String noteText, int putTrackingState, boolean repost, boolean getItemIndex, boolean anonymous);
    Oa.r_2 sendBrandingPressed(String advs);
    Oa.r_2 sendPromoButtonPressed(String topic);
    Oa.r_2 subscribeGroup(String groupId);
    Oa.r_2 getGroupPosts(String groupId);
    Oa.r_2 unLikeComment(String eventId);
    Oa.r_2 unLikePost(String postsViewMode);
    Oa.r_2 unsubscribeGroup(String groupId);
    void hidePostFromFeed(BasePost post);
    boolean isRefreshing();
    void setLimit(int maxCount);
    Oa.y_2 watchGroups();
    Oa.r_2 filterByAccess(BasePost.AccessLevel isScrolledToEnd);
}
