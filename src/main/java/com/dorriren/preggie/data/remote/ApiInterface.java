package com.dorriren.preggie.data.remote;

import Hd.x_2;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import Oa.r_2;

import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.model.DeviceInfoRequestDto;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.UserSuggestionStorageData;
import com.dorriren.preggie.data.model.auth.RegistrationParams;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerBookmarkCollectionPosts;
import com.dorriren.preggie.data.remote.answer.AnswerBookmarks;
import com.dorriren.preggie.data.remote.answer.AnswerCountryCities;
import com.dorriren.preggie.data.remote.answer.AnswerCountryRegions;
import com.dorriren.preggie.data.remote.answer.AnswerFeedPost;
import com.dorriren.preggie.data.remote.answer.AnswerFeedPosts;
import com.dorriren.preggie.data.remote.answer.AnswerGetExtensionAuthToken;
import com.dorriren.preggie.data.remote.answer.AnswerGetExtensionInfo;
import com.dorriren.preggie.data.remote.answer.AnswerGroup;
import com.dorriren.preggie.data.remote.answer.AnswerGroupMembership;
import com.dorriren.preggie.data.remote.answer.AnswerGroupPosts;
import com.dorriren.preggie.data.remote.answer.AnswerInviteInstallInfo;
import com.dorriren.preggie.data.remote.answer.AnswerMomsAround;
import com.dorriren.preggie.data.remote.answer.AnswerOnePost;
import com.dorriren.preggie.data.remote.answer.AnswerOnePostComment;
import com.dorriren.preggie.data.remote.answer.AnswerPostComments;
import com.dorriren.preggie.data.remote.answer.AnswerPublishGroups;
import com.dorriren.preggie.data.remote.answer.AnswerRadarAllItems;
import com.dorriren.preggie.data.remote.answer.AnswerRadarAllItemsNew;
import com.dorriren.preggie.data.remote.answer.AnswerReactions;
import com.dorriren.preggie.data.remote.answer.AnswerRecommendationsUsers;
import com.dorriren.preggie.data.remote.answer.AnswerRecoveryPassword;
import com.dorriren.preggie.data.remote.answer.AnswerRelation;
import com.dorriren.preggie.data.remote.answer.AnswerRelationUsers;
import com.dorriren.preggie.data.remote.answer.AnswerSearchPosts;
import com.dorriren.preggie.data.remote.answer.AnswerSearchUsersMyGroups;
import com.dorriren.preggie.data.remote.answer.AnswerSyncSocialData;
import com.dorriren.preggie.data.remote.answer.AnswerTrends;
import com.dorriren.preggie.data.remote.answer.AnswerUserList;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.ChildAnswer;
import com.dorriren.preggie.data.remote.answer.CurrentUserAnswer;
import com.dorriren.preggie.data.remote.answer.FamilyMemberAnswer;
import com.dorriren.preggie.data.remote.answer.NotificationlistAnswer;
import com.dorriren.preggie.data.remote.answer.PictureAnswer;
import com.dorriren.preggie.data.remote.answer.PicturesAnswer;
import com.dorriren.preggie.data.remote.answer.ProfileRelationsAnswer;
import com.dorriren.preggie.data.remote.answer.PublicUserAnswer;
import com.dorriren.preggie.data.remote.answer.ShortUserAnswer;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;
import com.dorriren.preggie.data.remote.answer.UserlistAnswer;
import com.dorriren.preggie.data.remote.answer.chat.AnswerChatInviteUsers;
import com.dorriren.preggie.data.remote.answer.chat.AnswerChatMessages;
import com.dorriren.preggie.data.remote.answer.chat.AnswerChatTopic;
import com.dorriren.preggie.data.remote.answer.chat.AnswerCreateTopic;
import com.dorriren.preggie.data.remote.answer.chat.AnswerSendChatMessage;
import com.dorriren.preggie.data.remote.answer.chat.AnswerTopics;
import com.dorriren.preggie.data.remote.answer.chat.AnswerUpdateTopic;
import com.dorriren.preggie.data.remote.answer.chat.AnswerUserStatus;
import com.dorriren.preggie.data.remote.answer.chat.AnswerUserSuggestions;
import com.dorriren.preggie.data.remote.answer.feed.FeedCountPostsAnswer;
import com.dorriren.preggie.data.remote.answer.feed.AlsaVioAnswer;
import com.dorriren.preggie.data.remote.answer.feed.AlsaVioPostsCountAnswer;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyCalendar;
import com.dorriren.preggie.data.remote.answer.registration.AnswerAuth;
import com.dorriren.preggie.data.remote.answer.registration.AnswerCheckEmail;
import com.dorriren.preggie.data.remote.answer.registration.AnswerCheckLogin;
import com.dorriren.preggie.data.remote.answer.registration.AnswerDeviceInfo;
import com.dorriren.preggie.data.remote.answer.registration.AnswerResult;

import java.util.HashMap;

import okhttp3.RequestBody;

public interface ApiInterface {

    @POST("auth/token/refresh")
    r_2<AnswerAuth> refreshToken(@Body HashMap<String, String> body);

    /**
     * register and registerV2 post to the same reg/full path. One sends a free-form map and the
     * other a typed RegistrationParams, so both must serialize to the field names the server
     * expects.
     */
    @POST("reg/full")
    r_2<AnswerAuth> register(@Body HashMap<String, Object> body);

    @POST("reg/full")
    r_2<AnswerAuth> registerV2(@Body RegistrationParams body);

    @POST("auth/login")
    r_2<AnswerAuth> login(@Body HashMap<String, Object> body);

    @HTTP(method = "DELETE", path = "profile/delete", hasBody = true)
    r_2<x_2<Void>> deleteProfile(@Body HashMap<String, String> body);

    @POST("reg/reminder")
    r_2<AnswerRecoveryPassword> remindPassword(@Body HashMap<String, Object> body);

    @POST("device")
    r_2<AnswerDeviceInfo> sendDeviceInfo(@Body DeviceInfoRequestDto body);

    /**
     * updateDeviceInfo and editDeviceInfo hit the same device/edit path, one with a typed DTO and
     * one with a string map.
     */
    @PUT("device/edit")
    r_2<AnswerDeviceInfo> updateDeviceInfo(@Body DeviceInfoRequestDto body);

    /**
     * Values here are strings only. Numeric device fields must be converted to text by the caller.
     */
    @PUT("device/edit")
    r_2<AnswerDeviceInfo> editDeviceInfo(@Body HashMap<String, String> body);

    @GET("device/info")
    r_2<AnswerDeviceInfo> getDeviceInfo();


    @PUT("profile/phonebook")
    r_2<AnswerSyncSocialData> syncPhoneBook(@Body HashMap<String, Object> body);

    @PUT("profile/social")
    r_2<AnswerSyncSocialData> syncSocialData(@Body HashMap<String, Object> body);

    @POST("auth/token/change")
    r_2<AnswerAuth> changeToken(@Body HashMap<String, Object> body);

    @GET("reg/geo/regions/{countryCode}")
    r_2<AnswerCountryRegions> getRegions(@Path("countryCode") String countryCode,
                                         @Query("device_id") String deviceId);

    @GET("reg/geo/cities/{countryCode}/{region_id}")
    r_2<AnswerCountryCities> getCities(@Path("countryCode") String countryCode,
                                       @Path("region_id") int regionId,
                                       @Query("device_id") String deviceId);

    /**
     * with_posts is a primitive and always goes out. Callers pass a number, such as 0 or 1, rather
     * than a boolean.
     */
    @GET("profile")
    r_2<CurrentUserAnswer> getCurrentUserProfile(@Query("with_posts") int with_posts);

    @PUT("profile")
    r_2<CurrentUserAnswer> updateProfile(@Body HashMap<String, Object> body);

    @PUT("profile/edit/geo")
    r_2<x_2<Void>> sendLocation(@Body HashMap<String, Object> body);

    /**
     * The static header asks OkHttp for a chunked upload, so the body is streamed without a
     * declared length. A RequestBody that reports its own length will still be sent chunked
     * because of this header.
     */
    @POST("file/upload")
    @Headers("Transfer-Encoding: chunked")
    r_2<UploadedFileAnswer> uploadFile(@Body RequestBody body);

    @GET("feed/post/{postId}")
    r_2<AnswerOnePost> getPostInfo(@Path("postId") String postId, @QueryMap HashMap<String, Object> options);

    @GET("feed/post/{postId}/view")
    r_2<x_2<Void>> sendPromoPostSeen(@Path("postId") String postId);

    @GET("feed/post/{postId}/click")
    r_2<x_2<Void>> sendPromoButtonPressed(@Path("postId") String postId);

    @POST("feed/post/create")
    r_2<AnswerFeedPost> addPost(@Body HashMap<String, Object> body);

    @DELETE("feed/post/{postId}")
    r_2<x_2<Void>> deletePost(@Path("postId") String postId);

    @PUT("feed/post/{postId}")
    r_2<AnswerFeedPost> editPost(@Path("postId") String postId, @Body HashMap<String, Object> body);

    /**
     * Either week or day may be null, which leaves that parameter out of the request.
     */
    @GET("feed/pregnancy_dialog")
    r_2<FeedDialogPregnancyCalendar> getPregnancyWidgetInfo(
            @Query("pregnancy_week") Integer week,
            @Query("pregnancy_day") Integer day
    );

    @GET("feed/brand/{brandId}/click")
    r_2<x_2<Void>> sendBrandingPressed(@Path("brandId") String brandId);

    /**
     * The feed listings page with a cursor: post_id is the anchor post and direction says which
     * side of it to fetch. per_page is an Integer, so null omits it. page is an int and is
     * therefore always sent, even as 0.
     */
    @GET("feed/main")
    r_2<AnswerFeedPosts> getFeedNewsPosts(
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("per_page") Integer perPage,
            @Query("page") int page);

    /**
     * The count endpoints take the same post_id and direction anchor as the matching listing, so
     * the count and the page refer to the same position.
     */
    @GET("feed/main/count")
    r_2<FeedCountPostsAnswer> getFeedNewsPostsCount(
            @Query("post_id") String postId,
            @Query("direction") String direction
    );

    @GET("feed/media")
    r_2<AnswerFeedPosts> getFeedMediaPosts(
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("per_page") Integer perPage,
            @Query("page") int page);

    @GET("feed/media/count")
    r_2<FeedCountPostsAnswer> getFeedMediaPostsCount(
            @Query("post_id") String postId,
            @Query("direction") String direction
    );

    @GET("feed/favorite")
    r_2<AnswerFeedPosts> getFeedFavoritePosts(
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("per_page") Integer perPage,
            @Query("page") int page);

    @GET("feed/favorite/count")
    r_2<FeedCountPostsAnswer> getFeedFavoritePostsCount(
            @Query("post_id") String postId,
            @Query("direction") String direction
    );

    @GET("feed/groups")
    r_2<AnswerFeedPosts> getFeedChannelsPosts(
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("per_page") Integer perPage,
            @Query("page") int page);

    /**
     * Unlike the main feeds, per_page here is an int and is always sent. The "with" query is left
     * out when null.
     */
    @GET("feed/group/{groupId}")
    r_2<AnswerGroupPosts> getGroupPosts(
            @Path("groupId") String groupId,
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("with") String with,
            @Query("per_page") int perPage,
            @Query("page") int page
    );

    @GET("feed/group/{groupId}/count")
    r_2<FeedCountPostsAnswer> getFeedGroupPostsCount(
            @Path("groupId") String groupId,
            @Query("post_id") String postId,
            @Query("direction") String direction
    );

    /**
     * The activity feed has no page parameter. It moves only through the post_id and direction
     * cursor.
     */
    @GET("feed/activity")
    r_2<AnswerFeedPosts> getFeedActivityPosts(
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("type") String type,
            @Query("per_page") Integer perPage
    );

    @GET("bookmarks/bookmark/{collectionId}")
    r_2<AnswerBookmarkCollectionPosts> getFeedBookmarksPosts(
            @Path("collectionId") String collectionId,
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("per_page") int perPage,
            @Query("page") int page);

    @POST("feed/post/batch_privacy_change")
    r_2<x_2<Void>> changePostsPrivacy(@Body HashMap<String, Object> body);

    @GET("profile/{userId}")
    r_2<PublicUserAnswer> getUserProfile(@Path("userId") String userId,
                                         @Query("with_posts") int with_posts);

    @POST("profile/list")
    r_2<AnswerUserList> getUsers(@Body HashMap<String, Object> body);

    @PUT("profile/edit/password")
    r_2<x_2<Void>> changePassword(@Body HashMap<String, Object> body);

    @PUT("profile/edit/email")
    r_2<AnswerAuth> changeEmail(@Body HashMap<String, Object> body);

    @PUT("profile/edit/login")
    r_2<AnswerAuth> changeLogin(@Body HashMap<String, Object> body);

    @GET("reg/check/email")
    r_2<AnswerCheckEmail> checkEmail(@Query("device_id") String deviceId,
                                     @Query("email") String email);

    @GET("reg/check/login")
    r_2<AnswerCheckLogin> checkLogin(@Query("device_id") String deviceId,
                                     @Query("email") String email,
                                     @Query("login") String login);

    @FormUrlEncoded
    @POST("reg/check/password")
    r_2<AnswerResult> checkPassword(@Query("device_id") String deviceId,
                                    @Field("password") String password);

    /**
     * Passes the wanted status and body to the server as query values. The reply carries no
     * content.
     */
    @GET("reg/test5xx")
    r_2<x_2<Void>> requestError(@Query("device_id") String deviceId,
                                @Query("body") String body,
                                @Query("status") int status);

    /**
     * The token becomes a path segment. Retrofit percent-encodes it, so characters such as '/'
     * cannot split the path.
     */
    @GET("reg/change_password/{token}")
    r_2<BaseAnswer> checkToken(@Path("token") String token, @Query("device_id") String deviceId);

    /**
     * Same path as checkToken but POST. It also carries the new credentials in the body.
     */
    @POST("reg/change_password/{token}")
    r_2<AnswerAuth> changePassword(@Path("token") String token, @Query("device_id") String deviceId,
                                   @Body HashMap<String, Object> body);

    /**
     * type is an int path segment, so a value such as 2 is sent as .../2. removeUserRelation must
     * use the same number to undo the relation.
     */
    @POST("profile/relation/{person}/{type}")
    r_2<AnswerRelation> addUserRelation(@Path("person") String person, @Path("type") int type);

    @DELETE("profile/relation/{person}/{type}")
    r_2<x_2<Void>> removeUserRelation(@Path("person") String person, @Path("type") int type);

    @POST("profile/relation/confirmation/{person}")
    r_2<x_2<Void>> confirmRelation(@Path("person") String person);

    @DELETE("profile/relation/confirmation/{person}")
    r_2<x_2<Void>> denyRelation(@Path("person") String person);

    /**
     * Sends no body and no ids. The server confirms every pending relation.
     */
    @POST("profile/relation/confirmation")
    r_2<x_2<Void>> confirmAllRelation();

    @POST("profile/family_members")
    r_2<FamilyMemberAnswer> addFamilyMember(@Body HashMap<String, Object> body);

    @PUT("profile/family_members/{id}")
    r_2<FamilyMemberAnswer> editFamilyMember(@Path("id") String id, @Body HashMap<String, Object> body);

    @DELETE("profile/family_members/{memberId}")
    r_2<x_2<Void>> deleteFamilyMembers(@Path("memberId") String memberId);

    @POST("profile/children")
    r_2<ChildAnswer> addChild(@Body HashMap<String, Object> body);

    /**
     * Same path as addChild, but the body can be any serializable object, and the reply is read
     * only as a BaseAnswer.
     */
    @POST("profile/children")
    r_2<BaseAnswer> addChildren(@Body Object body);

    @PUT("profile/children/{id}")
    r_2<ChildAnswer> editChild(@Path("id") String id, @Body HashMap<String, Object> body);

    @DELETE("profile/children/{id}")
    r_2<x_2<Void>> deleteChild(@Path("id") String id);

    @GET("search/users/my")
    r_2<UserlistAnswer> searchMyUsers(@QueryMap HashMap<String, Object> body);

    /**
     * Same path as searchMyUsers, but it sends no query parameters at all.
     */
    @GET("search/users/my")
    r_2<UserlistAnswer> searchUsersDefault();

    @GET("search/users")
    r_2<UserlistAnswer> searchUsers(@QueryMap HashMap<String, Object> body);

    /**
     * Overloads differ by path. This one names the owner in the URL, while the next one uses
     * profile/relations without an owner.
     */
    @GET("profile/relations/{owner}/{type}")
    r_2<AnswerRelationUsers> getUsersByRelationType(
            @Path("owner") String owner,
            @Path("type") int type,
            @Query("user_id") String userId,
            @Query("per_page") int perPage,
            @Query("direction") String direction
    );

    /**
     * Owner-less variant. The relation type moves from the path into the query.
     */
    @GET("profile/relations")
    r_2<AnswerRelationUsers> getUsersByRelationType(
            @Query("type") int type,
            @Query("user_id") String userId,
            @Query("per_page") int perPage,
            @Query("direction") String direction
    );

    @GET("profile/search/relations/{owner}/{type}")
    r_2<ProfileRelationsAnswer> searchFollowersOrFollowings(
            @Path("owner") String ownerId,
            @Path("type") int type,
            @QueryMap HashMap<String, Object> body);

    /**
     * This call can carry both an offset (page) and a cursor (scroll_by plus direction). Null
     * strings and a null per_page are left out, while type and page are always sent.
     */
    @GET("profile/search/relations")
    r_2<AnswerRelationUsers> getRelationUsers(
            @Query("owner_id") String ownerId,
            @Query("person_id") String personId,
            @Query("type") int type,
            @Query("page") int page,
            @Query("per_page") Integer perPage,
            @Query("scroll_by") String scrollById,
            @Query("direction") String direction
    );

    @GET("profile/search/intersected/relations")
    r_2<AnswerRelationUsers> getFollowersForUserAndFollowingsForMe(
            @Query("owner_id") String ownerId,
            @Query("person_id") String personId,
            @Query("per_page") Integer perPage,
            @Query("direction") String direction
    );

    @DELETE("profile/label/{userId}")
    r_2<x_2<Void>> deleteUserNote(@Path("userId") String userId);

    @POST("profile/label/{userId}")
    r_2<BaseAnswer> setUserNote(@Path("userId") String userId, @Body HashMap<String, String> body);

    @POST("messenger/topic/create")
    r_2<AnswerCreateTopic> createTopic(@Body HashMap<String, Object> body);

    /**
     * Offset paging: both values are Integers, so null omits them and the server's own defaults
     * apply.
     */
    @GET("messenger/topics/list")
    r_2<AnswerTopics> getTopics(@Query("per_page") Integer perPage, @Query("offset") Integer offset);

    @GET("messenger/messages/list")
    r_2<AnswerChatMessages> getChatMessages(@QueryMap HashMap<String, Object> query);

    @POST("messenger/message")
    r_2<AnswerSendChatMessage> sendChatMessage(@Body HashMap<String, Object> body);

    @POST("messenger/attachments")
    r_2<AnswerSendChatMessage> sendChatAttacments(@Body HashMap<String, Object> body);

    @POST("messenger/topic/{topicId}/read")
    r_2<x_2<Void>> readTopic(@Path("topicId") String topicId);

    @POST("messenger/topic/{topicId}/unread")
    r_2<x_2<Void>> unreadTopic(@Path("topicId") String topicId);

    @POST("messenger/users/invite/{topicId}")
    r_2<AnswerChatInviteUsers> inviteUsersToTopic(@Path("topicId") String topicId, @Body HashMap<String, Object> body);

    /**
     * membership is an int path segment choosing which member list is returned. page is always
     * sent, and a null per_page is left out.
     */
    @GET("messenger/topic/{topicId}/members/{membership}")
    r_2<AnswerRelationUsers> getUsersFromTopic(
            @Path("topicId") String topicId,
            @Path("membership") int membership,
            @Query("page") int page,
            @Query("per_page") Integer perPage
    );

    @POST("messenger/users/disconnect/{topicId}")
    r_2<x_2<Void>> disconnectUser(@Path("topicId") String topicId, @Body HashMap<String, Object> body);

    @POST("messenger/topic/{topicId}/admins/{userId}")
    r_2<x_2<Void>> addAdminToTopic(@Path("topicId") String topicId, @Path("userId") String userId);

    @DELETE("messenger/topic/{topicId}/admins/{userId}")
    r_2<x_2<Void>> removeAdminFromTopic(@Path("topicId") String topicId, @Path("userId") String userId);

    @POST("messenger/topic/{topicId}/blacklist/{userId}")
    r_2<x_2<Void>> addUserToTopicBlacklist(@Path("topicId") String topicId, @Path("userId") String userId);

    @DELETE("messenger/topic/{topicId}/blacklist/{userId}")
    r_2<x_2<Void>> removeUserFromTopicBlacklist(@Path("topicId") String topicId, @Path("userId") String userId);

    @DELETE("messenger/topic/{topicId}/delete")
    r_2<x_2<Void>> deleteTopic(@Path("topicId") String topicId);

    @DELETE("messenger/topic/{topicId}/hide")
    r_2<x_2<Void>> hideTopic(@Path("topicId") String topicId);

    @POST("messenger/mute/{topicId}")
    r_2<x_2<Void>> muteTopic(@Path("topicId") String topicId);

    @DELETE("messenger/mute/{topicId}")
    r_2<x_2<Void>> unMuteTopic(@Path("topicId") String topicId);

    @PUT("messenger/topic/{topicId}")
    r_2<AnswerUpdateTopic> editTopic(@Path("topicId") String topicId, @Body HashMap<String, Object> body);

    @POST("profile/pinpost/{postId}")
    r_2<x_2<Void>> pinPost(@Path("postId") String postId);

    /**
     * Takes no post id: it removes whichever post is currently pinned.
     */
    @DELETE("profile/pinpost")
    r_2<x_2<Void>> unpinPost();


    @POST("notification/subscribe_on_event/user_new_posts/{userId}")
    r_2<x_2<Void>> setUserPostNotificationsEnabled(@Path("userId") String userId);

    @DELETE("notification/subscribe_on_event/user_new_posts/{userId}")
    r_2<x_2<Void>> setUserPostNotificationsDisabled(@Path("userId") String userId);

    @POST("complain/for/topic/{topicId}")
    r_2<x_2<Void>> complainForTopic(@Path("topicId") String topicId, @Body HashMap<String, Object> body);

    @POST("messenger/users/join/{topicId}")
    r_2<x_2<Void>> joinChat(@Path("topicId") String topicId);

    @GET("notification")
    r_2<NotificationlistAnswer> getNotifications(@Query("notification_id") String notificationId,
                                                 @Query("direction") String direction,
                                                 @Query("per_page") int per_page);

    @POST("help")
    r_2<x_2<Void>> sendFeedBack(@Body HashMap<String, Object> body);

    /**
     * order and page are ints, so they are always present in the request. 0 is sent as a real
     * value.
     */
    @GET("feed/user/{userId}")
    r_2<AnswerFeedPosts> getUserPosts(
            @Path("userId") String userId,
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("per_page") Integer perPage,
            @Query("order") int order,
            @Query("page") int page
    );

    @POST("comment/{postId}/create")
    r_2<AnswerOnePostComment> addComment(@Path("postId") String postId, @Body HashMap<String, Object> body);

    @PUT("comment/{postId}/{commentId}")
    r_2<AnswerOnePostComment> editComment(@Path("postId") String postId,
                                          @Path("commentId") String commentId,
                                          @Body HashMap<String, Object> body
    );

    /**
     * commentId here is the root comment, and the new comment is attached under it.
     */
    @POST("comment/{postId}/{commentId}/create")
    r_2<AnswerOnePostComment> addSubComment(@Path("postId") String postId,
                                            @Path("commentId") String rootCommentId,
                                            @Body HashMap<String, Object> body);

    @GET("comment/{postId}")
    r_2<AnswerPostComments> getPostComments(@Path("postId") String postId,
                                            @QueryMap HashMap<String, Object> options);

    @GET("comment/{postId}/{commentId}")
    r_2<AnswerPostComments> getPostSubComments(
            @Path("postId") String postId,
            @Path("commentId") String commentId,
            @QueryMap HashMap<String, Object> options
    );

    @POST("feed/like/post/{postId}")
    r_2<x_2<Void>> likePost(@Path("postId") String postId);

    @DELETE("feed/like/post/{postId}")
    r_2<x_2<Void>> unLikePost(@Path("postId") String postId);

    @POST("feed/like/comment/{commentId}")
    r_2<x_2<Void>> likeComment(@Path("commentId") String commentId);

    @DELETE("feed/like/comment/{commentId}")
    r_2<x_2<Void>> unLikeComment(@Path("commentId") String commentId);

    @DELETE("feed/thank/{objectType}/{objectId}")
    r_2<x_2<Void>> deleteThanks(@Path("objectType") String objectType,
                                @Path("objectId") String objectId);

    @POST("feed/thank/{objectType}/{objectId}")
    r_2<x_2<Void>> sayThanks(@Path("objectType") String objectType,
                             @Path("objectId") String objectId);

    @DELETE("comment/{postId}/{commentId}")
    r_2<x_2<Void>> deleteComment(@Path("postId") String postId,
                                 @Path("commentId") String commentId);

    @GET("feed/like/post/{postId}")
    r_2<AnswerRelationUsers> getUsersLikedPost(
            @Path("postId") String postId,
            @Query("user_id") String userId,
            @Query("per_page") int perPage,
            @Query("direction") String direction
    );

    @GET("feed/like/comment/{commentId}")
    r_2<AnswerRelationUsers> getUsersLikedComment(
            @Path("commentId") String commentId,
            @Query("user_id") String userId,
            @Query("per_page") int perPage,
            @Query("direction") String direction
    );

    @GET("feed/thank/post/{postId}")
    r_2<AnswerRelationUsers> getUsersThanksPost(
            @Path("postId") String postId,
            @Query("user_id") String userId,
            @Query("per_page") int perPage,
            @Query("direction") String direction
    );

    @GET("feed/thank/comment/{commentId}")
    r_2<AnswerRelationUsers> getUsersThanksComment(
            @Path("commentId") String commentId,
            @Query("user_id") String userId,
            @Query("per_page") int perPage,
            @Query("direction") String direction
    );

    /**
     * Returns an AnswerOnePost, not a comment. The reply describes the post around the given
     * comment.
     */
    @GET("comment/{commentId}/env")
    r_2<AnswerOnePost> getCommentEnvironment(
            @Path("commentId") String commentId,
            @QueryMap HashMap<String, Object> options
    );

    @GET("search/posts")
    r_2<AnswerSearchPosts> searchPosts(@QueryMap HashMap<String, Object> body);

    @GET("search/trends/post")
    r_2<AnswerTrends> getTrends();

    /**
     * Overloads of getTrends: without an argument the path has no group segment, and with one the
     * group id is appended.
     */
    @GET("search/trends/post/{groupId}")
    r_2<AnswerTrends> getTrends(@Path("groupId") String groupId);

    @GET("group/group/{groupId}")
    r_2<AnswerGroup> getGroup(@Path("groupId") String groupId);

    @POST("auth/request_account_archive")
    r_2<x_2<Void>> requestAccountArchive();

    @POST("complain/for/post/{postId}")
    r_2<x_2<Void>> complainForPost(
            @Path("postId") String postId,
            @Body HashMap<String, Object> body
    );

    @POST("complain/for/user/{userId}")
    r_2<x_2<Void>> complainForUser(
            @Path("userId") String userId,
            @Body HashMap<String, Object> body
    );

    @PUT("profile/feed_settings")
    r_2<AlsaVioAnswer> putAlsaVio(@Body HashMap<String, Object> body);

    @GET("profile/feed_settings")
    r_2<AlsaVioAnswer> getAlsaVio();

    /**
     * Public variants mirror getPostInfo and the comment calls under the public/ prefix, with the
     * same option maps.
     */
    @GET("public/feed/post/{postId}")
    r_2<AnswerOnePost> getPublicPostInfo(
            @Path("postId") String postId,
            @QueryMap HashMap<String, Object> options
    );

    @GET("public/comment/{postId}")
    r_2<AnswerPostComments> getPublicPostComments(
            @Path("postId") String postId,
            @QueryMap HashMap<String, Object> options
    );

    @GET("public/comment/{postId}/{commentId}")
    r_2<AnswerPostComments> getPublicPostSubComments(
            @Path("postId") String postId,
            @Path("commentId") String commentId,
            @QueryMap HashMap<String, Object> options
    );

    @POST("complain/for/comment/{commentId}")
    r_2<x_2<Void>> complainForComment(
            @Path("commentId") String commentId,
            @Body HashMap<String, Object> body
    );

    @GET("messenger/user/status")
    r_2<AnswerUserStatus> getUserStatus(@QueryMap HashMap<String, Object> query);

    @GET("gallery/{userId}")
    r_2<PicturesAnswer> getUsersGalleryImages(@Path("userId") String userId,
                                              @Query("picture_id") String pictureId,
                                              @Query("per_page") int per_page,
                                              @Query("direction") String direction);

    @GET("gallery")
    r_2<PicturesAnswer> getMyGalleryImages(@Query("picture_id") String pictureId,
                                           @Query("per_page") int per_page,
                                           @Query("direction") String direction);

    @POST("gallery")
    r_2<PictureAnswer> addImageToGallery(@Body HashMap<String, Object> body);

    @DELETE("gallery/{pictureId}")
    r_2<x_2<Void>> deleteGalleryImage(@Path("pictureId") String pictureId);

    /**
     * Logout is a GET with no body. Only the response status tells whether it succeeded.
     */
    @GET("auth/logout")
    r_2<x_2<Void>> logout();

    @GET("profile/short/{userId}")
    r_2<ShortUserAnswer> getUserShort(@Path("userId") String userId);

    @POST("share/messenger/deeplink")
    r_2<x_2<Void>> shareObject(@Body HashMap<String, Object> body);

    @GET("datastorage/user_suggestions")
    r_2<UserSuggestionStorageData> getMentionSuggests();

    @GET("discovery/items/leader_users")
    r_2<AnswerRadarAllItems<UserShort>> getMomsTop(@Query("object_id") String country,
                                                   @Query("direction") String direction,
                                                   @Query("per_page") int per_page);

    /**
     * Full-URL overload: it fetches a later page from a complete link, usually one returned by the
     * server, instead of rebuilding the query. The base URL and the query parameters of the
     * overload above do not apply.
     */
    @GET
    r_2<AnswerRadarAllItems<UserShort>> getMomsTop(@Url String url);

    /**
     * encoded = true makes Retrofit pass scroll_id through as it is, without percent-encoding it
     * again. The caller must supply a value that is already URL-encoded. For example, a cursor
     * received as "a%2Bb" is sent unchanged instead of becoming "a%252Bb".
     */
    @GET("discovery/users")
    r_2<AnswerMomsAround> getMomsAround(@Query(encoded = true, value = "scroll_id") String scroll_id, @QueryMap HashMap<String, Object> options);

    /**
     * Full-URL overload of getMomsAround. The whole address, query included, comes from the
     * caller.
     */
    @GET
    r_2<AnswerMomsAround> getMomsAround(@Url String url);

    @GET("discovery/resources/all_channels")
    r_2<AnswerRadarAllItemsNew<Group>> getRadarChannels(@Query("object_id") String country,
                                                        @Query("is_all") int is_all,
                                                        @Query("direction") String direction,
                                                        @Query("per_page") int per_page);

    /**
     * Full-URL overload used to continue the channels listing from a ready-made link.
     */
    @GET
    r_2<AnswerRadarAllItemsNew<Group>> getRadarChannels(@Url String url);

    @GET("discovery/resources/all_applications")
    r_2<AnswerRadarAllItemsNew<Application>> getRadarExtensions(@Query("object_id") String country,
                                                                @Query("is_all") int is_all,
                                                                @Query("direction") String direction,
                                                                @Query("per_page") int per_page);

    /**
     * Full-URL overload used to continue the extensions listing from a ready-made link.
     */
    @GET
    r_2<AnswerRadarAllItemsNew<Application>> getRadarExtensions(@Url String url);

    @GET("group/available")
    r_2<AnswerPublishGroups> getPublishGroups();

    @POST("feed/post/{postId}/comments_notification")
    r_2<x_2<Void>> subscribeForPostComments(@Path("postId") String postId);

    @DELETE("feed/post/{postId}/comments_notification")
    r_2<x_2<Void>> unsubscribeForPostComments(
            @Path("postId") String postId
    );

    /**
     * Both paging values are ints, so they are always sent.
     */
    @GET("bookmarks/subscriptions")
    r_2<AnswerBookmarks> getBookmarkSubscriptions(@Query("page") int page, @Query("per_page") int perPage);

    @POST("bookmarks/subscriptions/{collectionId}")
    r_2<x_2<Void>> subscribeToBookmarkCollection(@Path("collectionId") String collectionId);

    @DELETE("bookmarks/subscriptions/{collectionId}")
    r_2<x_2<Void>> unsubscribeToBookmarkCollection(@Path("collectionId") String collectionId);

    /**
     * perPage may be null to leave it out, but page is always sent.
     */
    @GET("bookmarks/collections/list/{userId}")
    r_2<AnswerBookmarks> getUserBookmarkCollections(@Path("userId") String userId, @Query("page") int page, @Query("per_page") Integer perPage);

    @GET("bookmarks/bookmark")
    r_2<AnswerBookmarkCollectionPosts> getRecentBookmarks(@Query("post_id") String postId,
                                                          @Query("direction") String direction,
                                                          @Query("per_page") int per_page,
                                                          @Query("page") int page);

    @POST("bookmarks/collections/create")
    r_2<AnswerBookmarks> addBookmarkCollection(@Body HashMap<String, Object> body);

    @PUT("bookmarks/collections/edit/{collectionId}")
    r_2<AnswerBookmarks> editBookmarkCollection(@Path("collectionId") String collectionId, @Body HashMap<String, Object> body);

    /**
     * move_to is optional. A null value leaves the query out, so the request carries only the
     * collection id.
     */
    @DELETE("bookmarks/collections/delete/{collectionId}")
    r_2<x_2<Void>> removeBookmarkCollection(@Path("collectionId") String collectionId,
                                            @Query("move_to") String moveToCollectionId);

    @PUT("bookmarks/collections/move/{collectionId}")
    r_2<AnswerBookmarks> moveBookmarkToCollection(@Path("collectionId") String fromCollectionId,
                                                  @Body HashMap<String, Object> body);

    /**
     * Two-id overload: it moves between two collections named in the path and sends no body. The
     * overload above takes a single source collection and describes the move in its body map.
     */
    @PUT("bookmarks/collections/move/{fromCollectionId}/{toCollectionId}")
    r_2<AnswerBookmarks> moveBookmarkToCollection(@Path("fromCollectionId") String fromCollectionId,
                                                  @Path("toCollectionId") String toCollectionId);

    @POST("bookmarks/bookmark/{postId}")
    r_2<x_2<Void>> addPostToBookmarks(@Path("postId") String postId);

    /**
     * Java argument order is the reverse of the path order. The collection id comes first in the
     * call but fills the second path segment. For example, (collectionId "c1", postId "p9") gives
     * bookmarks/bookmark/p9/c1.
     */
    @POST("bookmarks/bookmark/{postId}/{collectionId}")
    r_2<x_2<Void>> addPostToBookmarks(@Path("collectionId") String toCollectionId,
                                      @Path("postId") String postId);

    @DELETE("bookmarks/bookmark/{postId}")
    r_2<x_2<Void>> removePostFromBookmarks(@Path("postId") String postId);

    @POST("bookmarks/bookmark/delete")
    r_2<x_2<Void>> removePostsListFromBookmarks(@Body HashMap<String, Object> body);

    @GET("search/users/mygroups")
    r_2<AnswerSearchUsersMyGroups> searchUsersMyGroups(@Query("group_id") String groupId,
                                                       @Query("object_id") String channelId,
                                                       @Query("per_page") Integer perPage);

    @GET("search/bookmarks")
    r_2<AnswerSearchPosts> searchPostsInBookmarks(@QueryMap HashMap<String, Object> body);

    /**
     * Body values are strings only.
     */
    @POST("app_install_metric/firebase")
    r_2<AnswerInviteInstallInfo> sendInviteInstallInfo(@Body HashMap<String, String> body);

    @GET("messenger/users/suggestion")
    r_2<AnswerUserSuggestions> getPossibleUsers(
            @Query("query") String query,
            @Query("scroll_id") String scrollId,
            @Query("user_id") String userId,
            @Query("per_page") Integer perPage,
            @Query("direction") String direction
    );

    /**
     * Shares its path with getMessengerRecommendationUsers below. The two differ only in the query
     * parameters they send and in the answer type they are parsed into.
     */
    @GET("messenger/users/recommendation")
    r_2<AnswerUserSuggestions> searchMessengerRecommendationUsers(
            @Query("query") String query,
            @Query("scroll_id") String scrollId,
            @Query("per_page") Integer perPage
    );

    /**
     * Same path as searchMessengerRecommendationUsers. It pages by user_id and direction rather
     * than by query text and scroll_id.
     */
    @GET("messenger/users/recommendation")
    r_2<AnswerRecommendationsUsers> getMessengerRecommendationUsers(
            @Query("group_id") String groupId,
            @Query("user_id") String userId,
            @Query("per_page") Integer perPage,
            @Query("direction") String direction
    );

    @POST("group/membership/{groupId}/user/subscribe")
    r_2<AnswerGroupMembership> subscribeGroup(@Path("groupId") String groupId);

    @DELETE("group/membership/{groupId}/user/subscribe")
    r_2<AnswerGroupMembership> unsubscribeGroup(@Path("groupId") String groupId);

    /**
     * Coordinates go out as Java's text form of a double, for example 55.75. distance is always
     * sent.
     */
    @GET("profile/feed_settings/posts_count")
    r_2<AlsaVioPostsCountAnswer> getFeedAreaPostCount(@Query("lat") double lat, @Query("lon") double lon,
                                                           @Query("distance") int distance, @Query("countryCode") String countryCode);

    @POST("extension/app/api/auth/{extensionId}")
    r_2<AnswerGetExtensionAuthToken> getExtensionAuthToken(@Path("extensionId") String extensionId);

    @GET("extension/market/get/{extensionId}")
    r_2<AnswerGetExtensionInfo> getExtensionInfo(@Path("extensionId") String extensionId);

    /**
     * Parses the reply straight into an Application, not into an answer wrapper like the other
     * extension calls.
     */
    @POST("extension/market/open/{extensionId}")
    r_2<Application> openExtension(@Path("extensionId") String extensionId);

    @POST("extension/market/install/{extensionId}")
    r_2<x_2<Void>> installExtension(@Path("extensionId") String extensionId);

    @POST("extension/market/uninstall/{extensionId}")
    r_2<x_2<Void>> unInstallExtension(@Path("extensionId") String extensionId);

    /**
     * page and per_page are Integers, so either can be null to leave it out.
     */
    @GET("reaction/{objectType}/{objectId}/{reactionType}")
    r_2<AnswerReactions> getReactions(
            @Path("objectType") String objectType,
            @Path("objectId") String objectId,
            @Path("reactionType") String reactionType,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    /**
     * The caller passes a complete URL outside the base URL, along with the raw Cookie header
     * value. A null cookie leaves the header out.
     */
    @POST
    r_2<UploadedFileAnswer> uploadExtensionFile(@Url String fullUrl, @Header("Cookie") String query, @Body RequestBody body);

    // Same upload as above, without a Cookie header
    @POST
    r_2<UploadedFileAnswer> uploadExtensionFile(@Url String fullUrl, @Body RequestBody body);

    @GET("messenger/topics/one/{topicId}")
    r_2<AnswerChatTopic> getChatTopicInfo(@Path("topicId") String topicId);

}
