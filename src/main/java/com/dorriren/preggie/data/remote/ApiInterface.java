/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface, so Retrofit generates the
 * implementation at runtime from the annotations. Those annotations set the verb and relative
 * path, and decide whether each argument fills a path segment, the query string, a header or the
 * body. Every method returns an RxJava 3 Observable, and the request is sent when that Observable
 * is subscribed. Methods typed with an answer class get a parsed body and report non-2xx statuses
 * through onError. Methods typed Response<Void> emit a Response for any status and carry no parsed
 * body. Relative paths resolve against the Retrofit instance's base URL, while the @Url overloads
 * carry their own address.
 */
package com.dorriren.preggie.data.remote;

import retrofit2.Response;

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

import io.reactivex.rxjava3.core.Observable;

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

/**
 * Several methods share one path with different signatures, for example register and registerV2,
 * or updateDeviceInfo and editDeviceInfo. They reach the same endpoint with differently shaped
 * bodies or parameters. Retrofit checks a method's annotations when that method is first used,
 * unless the Retrofit instance validates eagerly, so a malformed annotation shows up as an
 * IllegalArgumentException at that call rather than at compile time.
 */
public interface ApiInterface {

    /**
     * The string map is serialized whole by the configured converter into the JSON body. The
     * result is typed AnswerAuth, so a non-2xx reply arrives as an HttpException through onError,
     * not as a value.
     */
    @POST("auth/token/refresh")
    Observable<AnswerAuth> refreshToken(@Body HashMap<String, String> body);

    /**
     * The map's values are typed Object, so one body can mix strings, numbers and nested objects;
     * the converter serializes each as it finds it.
     */
    @POST("reg/full")
    Observable<AnswerAuth> register(@Body HashMap<String, Object> body);

    /**
     * Posts to the same reg/full endpoint as register, but the body is built from a
     * RegistrationParams object instead of a loose map, so its field names come from that class.
     */
    @POST("reg/full")
    Observable<AnswerAuth> registerV2(@Body RegistrationParams body);

    @POST("auth/login")
    Observable<AnswerAuth> login(@Body HashMap<String, Object> body);

    @HTTP(method = "DELETE", path = "profile/delete", hasBody = true)
    Observable<Response<Void>> deleteProfile(@Body HashMap<String, String> body);

    @POST("reg/reminder")
    Observable<AnswerRecoveryPassword> remindPassword(@Body HashMap<String, Object> body);

    @POST("device")
    Observable<AnswerDeviceInfo> sendDeviceInfo(@Body DeviceInfoRequestDto body);

    /**
     * updateDeviceInfo and editDeviceInfo both PUT to device/edit. This one sends a
     * DeviceInfoRequestDto, and editDeviceInfo below sends a free-form string map.
     */
    @PUT("device/edit")
    Observable<AnswerDeviceInfo> updateDeviceInfo(@Body DeviceInfoRequestDto body);

    @PUT("device/edit")
    Observable<AnswerDeviceInfo> editDeviceInfo(@Body HashMap<String, String> body);

    @GET("device/info")
    Observable<AnswerDeviceInfo> getDeviceInfo();


    @PUT("profile/phonebook")
    Observable<AnswerSyncSocialData> syncPhoneBook(@Body HashMap<String, Object> body);

    @PUT("profile/social")
    Observable<AnswerSyncSocialData> syncSocialData(@Body HashMap<String, Object> body);

    @POST("auth/token/change")
    Observable<AnswerAuth> changeToken(@Body HashMap<String, Object> body);

    /**
     * countryCode fills the path segment and is percent-encoded by Retrofit. A null deviceId drops
     * the device_id parameter from the URL, while a null countryCode makes the request fail before
     * sending.
     */
    @GET("reg/geo/regions/{countryCode}")
    Observable<AnswerCountryRegions> getRegions(@Path("countryCode") String countryCode,
                                         @Query("device_id") String deviceId);

    /**
     * regionId is a primitive int, so it is always present. For example, regionId 12 yields
     * reg/geo/cities/{countryCode}/12 with the country code filled from the first argument.
     */
    @GET("reg/geo/cities/{countryCode}/{region_id}")
    Observable<AnswerCountryCities> getCities(@Path("countryCode") String countryCode,
                                       @Path("region_id") int regionId,
                                       @Query("device_id") String deviceId);

    /**
     * with_posts is an int and is always sent; passing 0 still produces with_posts=0 in the query
     * rather than omitting it.
     */
    @GET("profile")
    Observable<CurrentUserAnswer> getCurrentUserProfile(@Query("with_posts") int with_posts);

    @PUT("profile")
    Observable<CurrentUserAnswer> updateProfile(@Body HashMap<String, Object> body);

    /**
     * Only the status of the PUT reaches the caller, because the reply body is discarded by the
     * Void type.
     */
    @PUT("profile/edit/geo")
    Observable<Response<Void>> sendLocation(@Body HashMap<String, Object> body);

    /**
     * An OkHttp RequestBody passes to the wire unchanged, without going through the converter, so
     * the caller sets the content type and multipart layout. The static Transfer-Encoding header
     * is added to every request made through this method.
     */
    @POST("file/upload")
    @Headers("Transfer-Encoding: chunked")
    Observable<UploadedFileAnswer> uploadFile(@Body RequestBody body);

    /**
     * Each entry of options becomes one query parameter. Retrofit rejects a null map, or a null
     * key or value inside it, with an IllegalArgumentException when the request is built, which
     * here surfaces through onError.
     */
    @GET("feed/post/{postId}")
    Observable<AnswerOnePost> getPostInfo(@Path("postId") String postId, @QueryMap HashMap<String, Object> options);

    /**
     * This request is a GET to a view path that returns no parsed body. Only the status and
     * headers come back, and the call exists for its server-side effect.
     */
    @GET("feed/post/{postId}/view")
    Observable<Response<Void>> sendPromoPostSeen(@Path("postId") String postId);

    @GET("feed/post/{postId}/click")
    Observable<Response<Void>> sendPromoButtonPressed(@Path("postId") String postId);

    /**
     * Creating a post returns the created post as AnswerFeedPost. Deleting one, below, returns
     * only a status.
     */
    @POST("feed/post/create")
    Observable<AnswerFeedPost> addPost(@Body HashMap<String, Object> body);

    @DELETE("feed/post/{postId}")
    Observable<Response<Void>> deletePost(@Path("postId") String postId);

    @PUT("feed/post/{postId}")
    Observable<AnswerFeedPost> editPost(@Path("postId") String postId, @Body HashMap<String, Object> body);

    /**
     * week and day are boxed Integers, so either can be null; a null one is left out of the query
     * instead of being sent as empty.
     */
    @GET("feed/pregnancy_dialog")
    Observable<FeedDialogPregnancyCalendar> getPregnancyWidgetInfo(
            @Query("pregnancy_week") Integer week,
            @Query("pregnancy_day") Integer day
    );

    @GET("feed/brand/{brandId}/click")
    Observable<Response<Void>> sendBrandingPressed(@Path("brandId") String brandId);

    /**
     * post_id and direction set the anchor the page is read from, page is an int and always sent,
     * and perPage is an Integer omitted when null. The media, favorite and groups feeds below take
     * the same four parameters.
     */
    @GET("feed/main")
    Observable<AnswerFeedPosts> getFeedNewsPosts(
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("per_page") Integer perPage,
            @Query("page") int page);

    /**
     * Takes the same post_id and direction pair as getFeedNewsPosts but no paging parameters, and
     * returns a FeedCountPostsAnswer instead of posts.
     */
    @GET("feed/main/count")
    Observable<FeedCountPostsAnswer> getFeedNewsPostsCount(
            @Query("post_id") String postId,
            @Query("direction") String direction
    );

    /**
     * Same parameter shape as the main feed, on the feed/media path; its count call follows.
     */
    @GET("feed/media")
    Observable<AnswerFeedPosts> getFeedMediaPosts(
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("per_page") Integer perPage,
            @Query("page") int page);

    @GET("feed/media/count")
    Observable<FeedCountPostsAnswer> getFeedMediaPostsCount(
            @Query("post_id") String postId,
            @Query("direction") String direction
    );

    /**
     * Same parameter shape as the main feed, on the feed/favorite path, with a matching count
     * endpoint after it.
     */
    @GET("feed/favorite")
    Observable<AnswerFeedPosts> getFeedFavoritePosts(
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("per_page") Integer perPage,
            @Query("page") int page);

    @GET("feed/favorite/count")
    Observable<FeedCountPostsAnswer> getFeedFavoritePostsCount(
            @Query("post_id") String postId,
            @Query("direction") String direction
    );

    /**
     * Same parameter shape as the main feed, on the feed/groups path; unlike the other feeds, no
     * count method for this path appears here.
     */
    @GET("feed/groups")
    Observable<AnswerFeedPosts> getFeedChannelsPosts(
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("per_page") Integer perPage,
            @Query("page") int page);

    /**
     * Unlike the other feed lists, perPage here is a primitive int, so per_page is always sent. A
     * null with string drops that parameter.
     */
    @GET("feed/group/{groupId}")
    Observable<AnswerGroupPosts> getGroupPosts(
            @Path("groupId") String groupId,
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("with") String with,
            @Query("per_page") int perPage,
            @Query("page") int page
    );

    @GET("feed/group/{groupId}/count")
    Observable<FeedCountPostsAnswer> getFeedGroupPostsCount(
            @Path("groupId") String groupId,
            @Query("post_id") String postId,
            @Query("direction") String direction
    );

    /**
     * This feed takes no page parameter, and its type filter is a String that is omitted when
     * null.
     */
    @GET("feed/activity")
    Observable<AnswerFeedPosts> getFeedActivityPosts(
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("type") String type,
            @Query("per_page") Integer perPage
    );

    /**
     * collectionId fills the path, and the same post_id, direction, per_page and page parameters
     * as the feeds follow, with both counts as ints that are always sent.
     */
    @GET("bookmarks/bookmark/{collectionId}")
    Observable<AnswerBookmarkCollectionPosts> getFeedBookmarksPosts(
            @Path("collectionId") String collectionId,
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("per_page") int perPage,
            @Query("page") int page);

    /**
     * This is a single POST carrying a map body that is applied as one batch, instead of one call
     * per post.
     */
    @POST("feed/post/batch_privacy_change")
    Observable<Response<Void>> changePostsPrivacy(@Body HashMap<String, Object> body);

    /**
     * Fetches another user's profile, unlike getCurrentUserProfile which has no path argument.
     * with_posts is again an int that is always sent.
     */
    @GET("profile/{userId}")
    Observable<PublicUserAnswer> getUserProfile(@Path("userId") String userId,
                                         @Query("with_posts") int with_posts);

    /**
     * POST is used to read a list of profiles so that the selection can travel in the body instead
     * of the URL.
     */
    @POST("profile/list")
    Observable<AnswerUserList> getUsers(@Body HashMap<String, Object> body);

    /**
     * changePassword is overloaded. This version PUTs a map to profile/edit/password, while the
     * other posts to reg/change_password/{token} with a query parameter and a body.
     */
    @PUT("profile/edit/password")
    Observable<Response<Void>> changePassword(@Body HashMap<String, Object> body);

    /**
     * Changing email or login returns AnswerAuth, so the caller receives a fresh auth answer
     * rather than just a status.
     */
    @PUT("profile/edit/email")
    Observable<AnswerAuth> changeEmail(@Body HashMap<String, Object> body);

    @PUT("profile/edit/login")
    Observable<AnswerAuth> changeLogin(@Body HashMap<String, Object> body);

    @GET("reg/check/email")
    Observable<AnswerCheckEmail> checkEmail(@Query("device_id") String deviceId,
                                     @Query("email") String email);

    /**
     * The email is sent along with the login, so both are in the query string of a GET and appear
     * in the request URL.
     */
    @GET("reg/check/login")
    Observable<AnswerCheckLogin> checkLogin(@Query("device_id") String deviceId,
                                     @Query("email") String email,
                                     @Query("login") String login);

    @FormUrlEncoded
    @POST("reg/check/password")
    Observable<AnswerResult> checkPassword(@Query("device_id") String deviceId,
                                    @Field("password") String password);

    /**
     * body and status are passed as query parameters. status is an int, for example 503 gives
     * status=503. Because the return type is Response<Void>, any status the server returns arrives
     * as a value rather than an error.
     */
    @GET("reg/test5xx")
    Observable<Response<Void>> requestError(@Query("device_id") String deviceId,
                                @Query("body") String body,
                                @Query("status") int status);

    /**
     * A GET on the same token path that changePassword later POSTs to; it returns only a
     * BaseAnswer.
     */
    @GET("reg/change_password/{token}")
    Observable<BaseAnswer> checkToken(@Path("token") String token, @Query("device_id") String deviceId);

    @POST("reg/change_password/{token}")
    Observable<AnswerAuth> changePassword(@Path("token") String token, @Query("device_id") String deviceId,
                                   @Body HashMap<String, Object> body);

    /**
     * Both the person id and the integer relation type are path segments, so for type 2 the path
     * ends in /2. removeUserRelation below uses the same path with DELETE.
     */
    @POST("profile/relation/{person}/{type}")
    Observable<AnswerRelation> addUserRelation(@Path("person") String person, @Path("type") int type);

    @DELETE("profile/relation/{person}/{type}")
    Observable<Response<Void>> removeUserRelation(@Path("person") String person, @Path("type") int type);

    /**
     * confirmRelation and denyRelation share one path and differ only in verb. confirmAllRelation
     * drops the person segment and sends no arguments.
     */
    @POST("profile/relation/confirmation/{person}")
    Observable<Response<Void>> confirmRelation(@Path("person") String person);

    @DELETE("profile/relation/confirmation/{person}")
    Observable<Response<Void>> denyRelation(@Path("person") String person);

    @POST("profile/relation/confirmation")
    Observable<Response<Void>> confirmAllRelation();

    /**
     * Adding and editing family members return FamilyMemberAnswer. Deleting, below, returns only a
     * status.
     */
    @POST("profile/family_members")
    Observable<FamilyMemberAnswer> addFamilyMember(@Body HashMap<String, Object> body);

    @PUT("profile/family_members/{id}")
    Observable<FamilyMemberAnswer> editFamilyMember(@Path("id") String id, @Body HashMap<String, Object> body);

    @DELETE("profile/family_members/{memberId}")
    Observable<Response<Void>> deleteFamilyMembers(@Path("memberId") String memberId);

    /**
     * addChild posts a map and gets a ChildAnswer back. addChildren posts to the same path with
     * any object the converter can serialize and gets only a BaseAnswer.
     */
    @POST("profile/children")
    Observable<ChildAnswer> addChild(@Body HashMap<String, Object> body);

    @POST("profile/children")
    Observable<BaseAnswer> addChildren(@Body Object body);

    @PUT("profile/children/{id}")
    Observable<ChildAnswer> editChild(@Path("id") String id, @Body HashMap<String, Object> body);

    @DELETE("profile/children/{id}")
    Observable<Response<Void>> deleteChild(@Path("id") String id);

    /**
     * The query map supplies all search parameters. searchUsersDefault below hits the same path
     * with no parameters at all.
     */
    @GET("search/users/my")
    Observable<UserlistAnswer> searchMyUsers(@QueryMap HashMap<String, Object> body);

    @GET("search/users/my")
    Observable<UserlistAnswer> searchUsersDefault();

    @GET("search/users")
    Observable<UserlistAnswer> searchUsers(@QueryMap HashMap<String, Object> body);

    /**
     * This getUsersByRelationType overload puts the owner and type in the path. The next overload
     * has no owner and sends type as a query parameter. perPage is an int here and is always sent.
     */
    @GET("profile/relations/{owner}/{type}")
    Observable<AnswerRelationUsers> getUsersByRelationType(
            @Path("owner") String owner,
            @Path("type") int type,
            @Query("user_id") String userId,
            @Query("per_page") int perPage,
            @Query("direction") String direction
    );

    @GET("profile/relations")
    Observable<AnswerRelationUsers> getUsersByRelationType(
            @Query("type") int type,
            @Query("user_id") String userId,
            @Query("per_page") int perPage,
            @Query("direction") String direction
    );

    /**
     * Free-form search parameters come from the map, and the owner id and relation type are fixed
     * in the path.
     */
    @GET("profile/search/relations/{owner}/{type}")
    Observable<ProfileRelationsAnswer> searchFollowersOrFollowings(
            @Path("owner") String ownerId,
            @Path("type") int type,
            @QueryMap HashMap<String, Object> body);

    /**
     * The scrollById argument is sent under the scroll_by key. page and type are always present,
     * while perPage, direction and both ids are omitted when null.
     */
    @GET("profile/search/relations")
    Observable<AnswerRelationUsers> getRelationUsers(
            @Query("owner_id") String ownerId,
            @Query("person_id") String personId,
            @Query("type") int type,
            @Query("page") int page,
            @Query("per_page") Integer perPage,
            @Query("scroll_by") String scrollById,
            @Query("direction") String direction
    );

    /**
     * Calls the intersected-relations path with two ids and returns the same AnswerRelationUsers
     * type as the other relation lists.
     */
    @GET("profile/search/intersected/relations")
    Observable<AnswerRelationUsers> getFollowersForUserAndFollowingsForMe(
            @Query("owner_id") String ownerId,
            @Query("person_id") String personId,
            @Query("per_page") Integer perPage,
            @Query("direction") String direction
    );

    @DELETE("profile/label/{userId}")
    Observable<Response<Void>> deleteUserNote(@Path("userId") String userId);

    /**
     * setUserNote posts a string-map body for the user in the path. deleteUserNote above removes
     * it with DELETE on the same path.
     */
    @POST("profile/label/{userId}")
    Observable<BaseAnswer> setUserNote(@Path("userId") String userId, @Body HashMap<String, String> body);

    @POST("messenger/topic/create")
    Observable<AnswerCreateTopic> createTopic(@Body HashMap<String, Object> body);

    /**
     * Both perPage and offset are Integers, so passing null for either leaves it out and lets the
     * server apply its own default.
     */
    @GET("messenger/topics/list")
    Observable<AnswerTopics> getTopics(@Query("per_page") Integer perPage, @Query("offset") Integer offset);

    @GET("messenger/messages/list")
    Observable<AnswerChatMessages> getChatMessages(@QueryMap HashMap<String, Object> query);

    @POST("messenger/message")
    Observable<AnswerSendChatMessage> sendChatMessage(@Body HashMap<String, Object> body);

    /**
     * Attachments go to their own path but return the same AnswerSendChatMessage type as
     * sendChatMessage.
     */
    @POST("messenger/attachments")
    Observable<AnswerSendChatMessage> sendChatAttacments(@Body HashMap<String, Object> body);

    /**
     * readTopic and unreadTopic are both POSTs without a body, differing only in the last path
     * segment.
     */
    @POST("messenger/topic/{topicId}/read")
    Observable<Response<Void>> readTopic(@Path("topicId") String topicId);

    @POST("messenger/topic/{topicId}/unread")
    Observable<Response<Void>> unreadTopic(@Path("topicId") String topicId);

    @POST("messenger/users/invite/{topicId}")
    Observable<AnswerChatInviteUsers> inviteUsersToTopic(@Path("topicId") String topicId, @Body HashMap<String, Object> body);

    /**
     * membership is an int path segment that selects which member list is read. page is always
     * sent, and perPage is omitted when null.
     */
    @GET("messenger/topic/{topicId}/members/{membership}")
    Observable<AnswerRelationUsers> getUsersFromTopic(
            @Path("topicId") String topicId,
            @Path("membership") int membership,
            @Query("page") int page,
            @Query("per_page") Integer perPage
    );

    /**
     * Removing users from a topic is a POST with a map body, not a DELETE, so the list of users
     * can travel in the body.
     */
    @POST("messenger/users/disconnect/{topicId}")
    Observable<Response<Void>> disconnectUser(@Path("topicId") String topicId, @Body HashMap<String, Object> body);

    /**
     * Admin and blacklist changes come in POST/DELETE pairs on the same path: POST adds the user
     * and DELETE removes them. Each returns only a status.
     */
    @POST("messenger/topic/{topicId}/admins/{userId}")
    Observable<Response<Void>> addAdminToTopic(@Path("topicId") String topicId, @Path("userId") String userId);

    @DELETE("messenger/topic/{topicId}/admins/{userId}")
    Observable<Response<Void>> removeAdminFromTopic(@Path("topicId") String topicId, @Path("userId") String userId);

    @POST("messenger/topic/{topicId}/blacklist/{userId}")
    Observable<Response<Void>> addUserToTopicBlacklist(@Path("topicId") String topicId, @Path("userId") String userId);

    @DELETE("messenger/topic/{topicId}/blacklist/{userId}")
    Observable<Response<Void>> removeUserFromTopicBlacklist(@Path("topicId") String topicId, @Path("userId") String userId);

    /**
     * deleteTopic and hideTopic both use DELETE and differ only in the final path segment.
     */
    @DELETE("messenger/topic/{topicId}/delete")
    Observable<Response<Void>> deleteTopic(@Path("topicId") String topicId);

    @DELETE("messenger/topic/{topicId}/hide")
    Observable<Response<Void>> hideTopic(@Path("topicId") String topicId);

    /**
     * muteTopic and unMuteTopic are a POST/DELETE pair on one path.
     */
    @POST("messenger/mute/{topicId}")
    Observable<Response<Void>> muteTopic(@Path("topicId") String topicId);

    @DELETE("messenger/mute/{topicId}")
    Observable<Response<Void>> unMuteTopic(@Path("topicId") String topicId);

    @PUT("messenger/topic/{topicId}")
    Observable<AnswerUpdateTopic> editTopic(@Path("topicId") String topicId, @Body HashMap<String, Object> body);

    /**
     * Pinning names the post in the path, while unpinPost sends DELETE without any id.
     */
    @POST("profile/pinpost/{postId}")
    Observable<Response<Void>> pinPost(@Path("postId") String postId);

    @DELETE("profile/pinpost")
    Observable<Response<Void>> unpinPost();


    /**
     * Enabling and disabling post notifications for a user is a POST/DELETE pair on the same path.
     */
    @POST("notification/subscribe_on_event/user_new_posts/{userId}")
    Observable<Response<Void>> setUserPostNotificationsEnabled(@Path("userId") String userId);

    @DELETE("notification/subscribe_on_event/user_new_posts/{userId}")
    Observable<Response<Void>> setUserPostNotificationsDisabled(@Path("userId") String userId);

    @POST("complain/for/topic/{topicId}")
    Observable<Response<Void>> complainForTopic(@Path("topicId") String topicId, @Body HashMap<String, Object> body);

    @POST("messenger/users/join/{topicId}")
    Observable<Response<Void>> joinChat(@Path("topicId") String topicId);

    /**
     * per_page is an int and always sent, while a null notificationId or direction is omitted.
     */
    @GET("notification")
    Observable<NotificationlistAnswer> getNotifications(@Query("notification_id") String notificationId,
                                                 @Query("direction") String direction,
                                                 @Query("per_page") int per_page);

    @POST("help")
    Observable<Response<Void>> sendFeedBack(@Body HashMap<String, Object> body);

    /**
     * order and page are primitive ints that are always sent. postId, direction and perPage are
     * dropped from the query when null.
     */
    @GET("feed/user/{userId}")
    Observable<AnswerFeedPosts> getUserPosts(
            @Path("userId") String userId,
            @Query("post_id") String postId,
            @Query("direction") String direction,
            @Query("per_page") Integer perPage,
            @Query("order") int order,
            @Query("page") int page
    );

    /**
     * Creating or editing a comment returns the resulting comment as AnswerOnePostComment.
     */
    @POST("comment/{postId}/create")
    Observable<AnswerOnePostComment> addComment(@Path("postId") String postId, @Body HashMap<String, Object> body);

    @PUT("comment/{postId}/{commentId}")
    Observable<AnswerOnePostComment> editComment(@Path("postId") String postId,
                                          @Path("commentId") String commentId,
                                          @Body HashMap<String, Object> body
    );

    /**
     * The rootCommentId argument fills the {commentId} segment; Retrofit binds path values by
     * name, not by argument position.
     */
    @POST("comment/{postId}/{commentId}/create")
    Observable<AnswerOnePostComment> addSubComment(@Path("postId") String postId,
                                            @Path("commentId") String rootCommentId,
                                            @Body HashMap<String, Object> body);

    /**
     * Top-level comments and sub-comments share the same options map convention. The public
     * variants further down reuse it on the public/ paths.
     */
    @GET("comment/{postId}")
    Observable<AnswerPostComments> getPostComments(@Path("postId") String postId,
                                            @QueryMap HashMap<String, Object> options);

    @GET("comment/{postId}/{commentId}")
    Observable<AnswerPostComments> getPostSubComments(
            @Path("postId") String postId,
            @Path("commentId") String commentId,
            @QueryMap HashMap<String, Object> options
    );

    /**
     * Likes and unlikes for posts and comments are POST/DELETE pairs on the same path, each
     * returning only a status.
     */
    @POST("feed/like/post/{postId}")
    Observable<Response<Void>> likePost(@Path("postId") String postId);

    @DELETE("feed/like/post/{postId}")
    Observable<Response<Void>> unLikePost(@Path("postId") String postId);

    @POST("feed/like/comment/{commentId}")
    Observable<Response<Void>> likeComment(@Path("commentId") String commentId);

    @DELETE("feed/like/comment/{commentId}")
    Observable<Response<Void>> unLikeComment(@Path("commentId") String commentId);

    /**
     * objectType and objectId both fill path segments. sayThanks below POSTs to the same path, and
     * this DELETE removes the thanks.
     */
    @DELETE("feed/thank/{objectType}/{objectId}")
    Observable<Response<Void>> deleteThanks(@Path("objectType") String objectType,
                                @Path("objectId") String objectId);

    @POST("feed/thank/{objectType}/{objectId}")
    Observable<Response<Void>> sayThanks(@Path("objectType") String objectType,
                             @Path("objectId") String objectId);

    @DELETE("comment/{postId}/{commentId}")
    Observable<Response<Void>> deleteComment(@Path("postId") String postId,
                                 @Path("commentId") String commentId);

    /**
     * The four liker and thanker lists share one shape: the object id in the path, then user_id,
     * an int per_page that is always sent, and direction.
     */
    @GET("feed/like/post/{postId}")
    Observable<AnswerRelationUsers> getUsersLikedPost(
            @Path("postId") String postId,
            @Query("user_id") String userId,
            @Query("per_page") int perPage,
            @Query("direction") String direction
    );

    @GET("feed/like/comment/{commentId}")
    Observable<AnswerRelationUsers> getUsersLikedComment(
            @Path("commentId") String commentId,
            @Query("user_id") String userId,
            @Query("per_page") int perPage,
            @Query("direction") String direction
    );

    @GET("feed/thank/post/{postId}")
    Observable<AnswerRelationUsers> getUsersThanksPost(
            @Path("postId") String postId,
            @Query("user_id") String userId,
            @Query("per_page") int perPage,
            @Query("direction") String direction
    );

    @GET("feed/thank/comment/{commentId}")
    Observable<AnswerRelationUsers> getUsersThanksComment(
            @Path("commentId") String commentId,
            @Query("user_id") String userId,
            @Query("per_page") int perPage,
            @Query("direction") String direction
    );

    /**
     * Returns an AnswerOnePost for a comment id, with extra query options from the map.
     */
    @GET("comment/{commentId}/env")
    Observable<AnswerOnePost> getCommentEnvironment(
            @Path("commentId") String commentId,
            @QueryMap HashMap<String, Object> options
    );

    @GET("search/posts")
    Observable<AnswerSearchPosts> searchPosts(@QueryMap HashMap<String, Object> body);

    /**
     * getTrends has two overloads: this one has no arguments, and the other adds a group id path
     * segment.
     */
    @GET("search/trends/post")
    Observable<AnswerTrends> getTrends();

    @GET("search/trends/post/{groupId}")
    Observable<AnswerTrends> getTrends(@Path("groupId") String groupId);

    @GET("group/group/{groupId}")
    Observable<AnswerGroup> getGroup(@Path("groupId") String groupId);

    @POST("auth/request_account_archive")
    Observable<Response<Void>> requestAccountArchive();

    /**
     * The complaint endpoints for posts, users, comments and topics each carry the target id in
     * the path and the complaint details in a map body.
     */
    @POST("complain/for/post/{postId}")
    Observable<Response<Void>> complainForPost(
            @Path("postId") String postId,
            @Body HashMap<String, Object> body
    );

    @POST("complain/for/user/{userId}")
    Observable<Response<Void>> complainForUser(
            @Path("userId") String userId,
            @Body HashMap<String, Object> body
    );

    /**
     * putAlsaVio and getAlsaVio read and write the same profile/feed_settings resource, both
     * returning AlsaVioAnswer.
     */
    @PUT("profile/feed_settings")
    Observable<AlsaVioAnswer> putAlsaVio(@Body HashMap<String, Object> body);

    @GET("profile/feed_settings")
    Observable<AlsaVioAnswer> getAlsaVio();

    /**
     * These public/ variants mirror getPostInfo, getPostComments and getPostSubComments with the
     * same parameters, but on paths prefixed with public/.
     */
    @GET("public/feed/post/{postId}")
    Observable<AnswerOnePost> getPublicPostInfo(
            @Path("postId") String postId,
            @QueryMap HashMap<String, Object> options
    );

    @GET("public/comment/{postId}")
    Observable<AnswerPostComments> getPublicPostComments(
            @Path("postId") String postId,
            @QueryMap HashMap<String, Object> options
    );

    @GET("public/comment/{postId}/{commentId}")
    Observable<AnswerPostComments> getPublicPostSubComments(
            @Path("postId") String postId,
            @Path("commentId") String commentId,
            @QueryMap HashMap<String, Object> options
    );

    @POST("complain/for/comment/{commentId}")
    Observable<Response<Void>> complainForComment(
            @Path("commentId") String commentId,
            @Body HashMap<String, Object> body
    );

    @GET("messenger/user/status")
    Observable<AnswerUserStatus> getUserStatus(@QueryMap HashMap<String, Object> query);

    /**
     * Another user's gallery takes the user id in the path. getMyGalleryImages below omits it and
     * takes the same picture_id, per_page and direction parameters.
     */
    @GET("gallery/{userId}")
    Observable<PicturesAnswer> getUsersGalleryImages(@Path("userId") String userId,
                                              @Query("picture_id") String pictureId,
                                              @Query("per_page") int per_page,
                                              @Query("direction") String direction);

    @GET("gallery")
    Observable<PicturesAnswer> getMyGalleryImages(@Query("picture_id") String pictureId,
                                           @Query("per_page") int per_page,
                                           @Query("direction") String direction);

    @POST("gallery")
    Observable<PictureAnswer> addImageToGallery(@Body HashMap<String, Object> body);

    @DELETE("gallery/{pictureId}")
    Observable<Response<Void>> deleteGalleryImage(@Path("pictureId") String pictureId);

    /**
     * Logout is a plain GET returning only a status.
     */
    @GET("auth/logout")
    Observable<Response<Void>> logout();

    @GET("profile/short/{userId}")
    Observable<ShortUserAnswer> getUserShort(@Path("userId") String userId);

    @POST("share/messenger/deeplink")
    Observable<Response<Void>> shareObject(@Body HashMap<String, Object> body);

    @GET("datastorage/user_suggestions")
    Observable<UserSuggestionStorageData> getMentionSuggests();

    @GET("discovery/items/leader_users")
    Observable<AnswerRadarAllItems<UserShort>> getMomsTop(@Query("object_id") String country,
                                                   @Query("direction") String direction,
                                                   @Query("per_page") int per_page);

    @GET
    Observable<AnswerRadarAllItems<UserShort>> getMomsTop(@Url String url);

    /**
     * encoded = true inserts scroll_id exactly as given, without percent-encoding, so the caller
     * must pass an already-encoded value. The remaining parameters come from the map.
     */
    @GET("discovery/users")
    Observable<AnswerMomsAround> getMomsAround(@Query(encoded = true, value = "scroll_id") String scroll_id, @QueryMap HashMap<String, Object> options);

    @GET
    Observable<AnswerMomsAround> getMomsAround(@Url String url);

    @GET("discovery/resources/all_channels")
    Observable<AnswerRadarAllItemsNew<Group>> getRadarChannels(@Query("object_id") String country,
                                                        @Query("is_all") int is_all,
                                                        @Query("direction") String direction,
                                                        @Query("per_page") int per_page);

    @GET
    Observable<AnswerRadarAllItemsNew<Group>> getRadarChannels(@Url String url);

    /**
     * Same parameter shape as getRadarChannels, but the results are typed as Application items
     * instead of Group.
     */
    @GET("discovery/resources/all_applications")
    Observable<AnswerRadarAllItemsNew<Application>> getRadarExtensions(@Query("object_id") String country,
                                                                @Query("is_all") int is_all,
                                                                @Query("direction") String direction,
                                                                @Query("per_page") int per_page);

    @GET
    Observable<AnswerRadarAllItemsNew<Application>> getRadarExtensions(@Url String url);

    @GET("group/available")
    Observable<AnswerPublishGroups> getPublishGroups();

    @POST("feed/post/{postId}/comments_notification")
    Observable<Response<Void>> subscribeForPostComments(@Path("postId") String postId);

    @DELETE("feed/post/{postId}/comments_notification")
    Observable<Response<Void>> unsubscribeForPostComments(
            @Path("postId") String postId
    );

    /**
     * page and per_page are both ints here, so both are always sent.
     */
    @GET("bookmarks/subscriptions")
    Observable<AnswerBookmarks> getBookmarkSubscriptions(@Query("page") int page, @Query("per_page") int perPage);

    @POST("bookmarks/subscriptions/{collectionId}")
    Observable<Response<Void>> subscribeToBookmarkCollection(@Path("collectionId") String collectionId);

    @DELETE("bookmarks/subscriptions/{collectionId}")
    Observable<Response<Void>> unsubscribeToBookmarkCollection(@Path("collectionId") String collectionId);

    /**
     * Unlike the subscriptions list, perPage here is an Integer and is omitted when null.
     */
    @GET("bookmarks/collections/list/{userId}")
    Observable<AnswerBookmarks> getUserBookmarkCollections(@Path("userId") String userId, @Query("page") int page, @Query("per_page") Integer perPage);

    @GET("bookmarks/bookmark")
    Observable<AnswerBookmarkCollectionPosts> getRecentBookmarks(@Query("post_id") String postId,
                                                          @Query("direction") String direction,
                                                          @Query("per_page") int per_page,
                                                          @Query("page") int page);

    @POST("bookmarks/collections/create")
    Observable<AnswerBookmarks> addBookmarkCollection(@Body HashMap<String, Object> body);

    @PUT("bookmarks/collections/edit/{collectionId}")
    Observable<AnswerBookmarks> editBookmarkCollection(@Path("collectionId") String collectionId, @Body HashMap<String, Object> body);

    /**
     * A null moveToCollectionId drops move_to from the query, and the collection is deleted
     * without a target being named.
     */
    @DELETE("bookmarks/collections/delete/{collectionId}")
    Observable<Response<Void>> removeBookmarkCollection(@Path("collectionId") String collectionId,
                                            @Query("move_to") String moveToCollectionId);

    /**
     * One moveBookmarkToCollection overload sends the moved items in a body. The next names both
     * collections in the path and has no body.
     */
    @PUT("bookmarks/collections/move/{collectionId}")
    Observable<AnswerBookmarks> moveBookmarkToCollection(@Path("collectionId") String fromCollectionId,
                                                  @Body HashMap<String, Object> body);

    @PUT("bookmarks/collections/move/{fromCollectionId}/{toCollectionId}")
    Observable<AnswerBookmarks> moveBookmarkToCollection(@Path("fromCollectionId") String fromCollectionId,
                                                  @Path("toCollectionId") String toCollectionId);

    @POST("bookmarks/bookmark/{postId}")
    Observable<Response<Void>> addPostToBookmarks(@Path("postId") String postId);

    /**
     * The first argument fills {collectionId} even though the path lists {postId} first, because
     * path values bind by name. A call such as addPostToBookmarks("c1", "p9") yields
     * bookmarks/bookmark/p9/c1.
     */
    @POST("bookmarks/bookmark/{postId}/{collectionId}")
    Observable<Response<Void>> addPostToBookmarks(@Path("collectionId") String toCollectionId,
                                      @Path("postId") String postId);

    @DELETE("bookmarks/bookmark/{postId}")
    Observable<Response<Void>> removePostFromBookmarks(@Path("postId") String postId);

    /**
     * Bulk removal uses POST to a delete path with a map body, unlike removePostFromBookmarks,
     * which uses DELETE with one id.
     */
    @POST("bookmarks/bookmark/delete")
    Observable<Response<Void>> removePostsListFromBookmarks(@Body HashMap<String, Object> body);

    /**
     * channelId is sent under the object_id key, and any argument passed as null is left out of
     * the query.
     */
    @GET("search/users/mygroups")
    Observable<AnswerSearchUsersMyGroups> searchUsersMyGroups(@Query("group_id") String groupId,
                                                       @Query("object_id") String channelId,
                                                       @Query("per_page") Integer perPage);

    @GET("search/bookmarks")
    Observable<AnswerSearchPosts> searchPostsInBookmarks(@QueryMap HashMap<String, Object> body);

    @POST("app_install_metric/firebase")
    Observable<AnswerInviteInstallInfo> sendInviteInstallInfo(@Body HashMap<String, String> body);

    @GET("messenger/users/suggestion")
    Observable<AnswerUserSuggestions> getPossibleUsers(
            @Query("query") String query,
            @Query("scroll_id") String scrollId,
            @Query("user_id") String userId,
            @Query("per_page") Integer perPage,
            @Query("direction") String direction
    );

    /**
     * This method and getMessengerRecommendationUsers both GET messenger/users/recommendation.
     * They differ in query parameters and in the answer type the body is parsed into.
     */
    @GET("messenger/users/recommendation")
    Observable<AnswerUserSuggestions> searchMessengerRecommendationUsers(
            @Query("query") String query,
            @Query("scroll_id") String scrollId,
            @Query("per_page") Integer perPage
    );

    @GET("messenger/users/recommendation")
    Observable<AnswerRecommendationsUsers> getMessengerRecommendationUsers(
            @Query("group_id") String groupId,
            @Query("user_id") String userId,
            @Query("per_page") Integer perPage,
            @Query("direction") String direction
    );

    /**
     * Subscribing and unsubscribing use POST and DELETE on the same path. Both return an
     * AnswerGroupMembership.
     */
    @POST("group/membership/{groupId}/user/subscribe")
    Observable<AnswerGroupMembership> subscribeGroup(@Path("groupId") String groupId);

    @DELETE("group/membership/{groupId}/user/subscribe")
    Observable<AnswerGroupMembership> unsubscribeGroup(@Path("groupId") String groupId);

    @PUT("group/group/{groupId}")
    Observable<AnswerGroup> editGroup(@Path("groupId") String groupId, @Body HashMap<String, Object> body);

    /**
     * lat and lon are doubles converted to text through toString by default, so 0.0001 would be
     * sent as 1.0E-4. distance is always sent, and a null countryCode is omitted.
     */
    @GET("profile/feed_settings/posts_count")
    Observable<AlsaVioPostsCountAnswer> getFeedAreaPostCount(@Query("lat") double lat, @Query("lon") double lon,
                                                           @Query("distance") int distance, @Query("countryCode") String countryCode);

    @POST("extension/app/api/auth/{extensionId}")
    Observable<AnswerGetExtensionAuthToken> getExtensionAuthToken(@Path("extensionId") String extensionId);

    @GET("extension/market/get/{extensionId}")
    Observable<AnswerGetExtensionInfo> getExtensionInfo(@Path("extensionId") String extensionId);

    /**
     * Unlike the other extension calls, the body is parsed straight into an Application instead of
     * an answer wrapper.
     */
    @POST("extension/market/open/{extensionId}")
    Observable<Application> openExtension(@Path("extensionId") String extensionId);

    @POST("extension/market/install/{extensionId}")
    Observable<Response<Void>> installExtension(@Path("extensionId") String extensionId);

    @POST("extension/market/uninstall/{extensionId}")
    Observable<Response<Void>> unInstallExtension(@Path("extensionId") String extensionId);

    /**
     * All three path values are required strings. page and perPage are Integers and are left out
     * when null.
     */
    @GET("reaction/{objectType}/{objectId}/{reactionType}")
    Observable<AnswerReactions> getReactions(
            @Path("objectType") String objectType,
            @Path("objectId") String objectId,
            @Path("reactionType") String reactionType,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    /**
     * fullUrl replaces the base URL entirely. The second argument is sent verbatim as the Cookie
     * header, and Retrofit skips the header when that argument is null. The RequestBody passes
     * through without the converter.
     */
    @POST
    Observable<UploadedFileAnswer> uploadExtensionFile(@Url String fullUrl, @Header("Cookie") String query, @Body RequestBody body);

    // Same upload as above, without a Cookie header
    @POST
    Observable<UploadedFileAnswer> uploadExtensionFile(@Url String fullUrl, @Body RequestBody body);

    /**
     * Fetches one topic by id from the messenger/topics/one path, returning an AnswerChatTopic.
     */
    @GET("messenger/topics/one/{topicId}")
    Observable<AnswerChatTopic> getChatTopicInfo(@Path("topicId") String topicId);

}
