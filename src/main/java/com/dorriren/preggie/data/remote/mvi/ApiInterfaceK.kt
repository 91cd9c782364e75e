/*
 * Retrofit service for the app's backend: each suspend method is one HTTP call on a path relative
 * to the base URL, with @Path arguments filling placeholders and @Query arguments becoming URL
 * parameters. Each returns the raw Response, so a non-2xx status does not throw here;
 * ResponseMapper.map or, for Response<Unit> calls, mapUnit turns it into a body or an exception.
 */
package com.dorriren.preggie.data.remote.mvi

import com.dorriren.preggie.data.model.DeviceInfoRequestDto
import com.dorriren.preggie.data.model.InviteInstallInfoAnswer
import com.dorriren.preggie.data.model.InviteInstallInfoRequest
import com.dorriren.preggie.data.remote.answer.AnswerGroup
import com.dorriren.preggie.data.remote.answer.AnswerRelationUsers
import com.dorriren.preggie.data.remote.answer.AnswerSettingsNotifications
import com.dorriren.preggie.data.remote.answer.AnswerStickerList
import com.dorriren.preggie.data.remote.answer.BaseAnswer
import com.dorriren.preggie.data.remote.answer.CurrentUserAnswer
import com.dorriren.preggie.data.remote.answer.FilthyWordsAnswer
import com.dorriren.preggie.data.remote.answer.NotificationlistAnswer
import com.dorriren.preggie.data.remote.answer.ShortUserAnswer
import com.dorriren.preggie.data.remote.answer.ThanksForCommentsAnswer
import com.dorriren.preggie.data.remote.answer.ThanksForPostsAnswer
import com.dorriren.preggie.data.remote.answer.chat.AnswerChatTopic
import com.dorriren.preggie.data.remote.answer.chat.AnswerTopics
import com.dorriren.preggie.data.remote.answer.registration.AnswerAuth
import com.dorriren.preggie.data.remote.answer.registration.AnswerDeviceInfo
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterfaceK {

    /**
     * Credentials go as a free-form map, so neither key names nor value types are checked at
     * compile time; the configured converter serializes it as the body.
     */
    @POST("auth/login")
    suspend fun login(@Body params: HashMap<String, Any?>): Response<AnswerAuth>

    @GET("auth/logout")
    suspend fun logout(): Response<Unit>

    @POST("device")
    suspend fun sendDeviceInfo(@Body deviceInfo: DeviceInfoRequestDto): Response<AnswerDeviceInfo>

    @GET("stickers/list")
    suspend fun getStickerList(): Response<AnswerStickerList>

    @GET("profile/notification_settings")
    suspend fun getNotificationSettings(): Response<AnswerSettingsNotifications>

    /**
     * Sends a map of Boolean flags and gets back the resulting settings, the same type the GET
     * above returns.
     */
    @PUT("profile/notification_settings")
    suspend fun setNotificationSettings(@Body params: HashMap<String, Boolean>): Response<AnswerSettingsNotifications>

    @GET("profile/relations")
    suspend fun getUsersByRelationTypeK(
        @Query("type") type: Int,
        @Query("user_id") userId: String?,
        @Query("per_page") perPage: Int,
        @Query("direction") direction: String
    ): Response<AnswerRelationUsers>

    /**
     * POST and DELETE share this path: POST confirms one person's relation and the DELETE below
     * declines it, with the {person} segment taken from userId.
     */
    @POST("profile/relation/confirmation/{person}")
    suspend fun confirmRelation(@Path("person") userId: String): Response<BaseAnswer>

    @DELETE("profile/relation/confirmation/{person}")
    suspend fun declineRelation(@Path("person") userId: String): Response<BaseAnswer>

    @POST("profile/relation/confirmation")
    suspend fun confirmAllRelation(): Response<BaseAnswer>

    @DELETE("profile/relation/confirmation")
    suspend fun declineAllRelations(): Response<BaseAnswer>

    @GET("profile/short/{userId}")
    suspend fun getUserShort(@Path("userId") id: String): Response<ShortUserAnswer>

    /**
     * A null sinceId omits notification_id, while direction and per_page are always sent.
     */
    @GET("notification")
    suspend fun getNotifications(
        @Query("notification_id") sinceId: String?,
        @Query("direction") direction: String,
        @Query("per_page") limit: Int
    ): Response<NotificationlistAnswer>

    @GET("profile")
    suspend fun getCurrentUserProfile(
        @Query("with_posts") withPosts: Int
    ): Response<CurrentUserAnswer>

    @GET("group/group/{groupId}")
    suspend fun getGroup(
        @Path("groupId") groupId: String
    ): Response<AnswerGroup>

    /**
     * Comment thanks page by page and per_page; userId comes before with-thanks here but after it
     * in getPostThanks.
     */
    @GET("comment/user/{userId}/with-thanks")
    suspend fun getCommentThanks(
        @Path("userId") userId: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("sort_switcher") sortType: String
    ): Response<ThanksForCommentsAnswer>

    @GET("feed/user/with-thanks/{userId}")
    suspend fun getPostThanks(
        @Path("userId") userId: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("sort_switcher") sortType: String
    ): Response<ThanksForPostsAnswer>

    @GET("filthy-language/list")
    suspend fun getFilthyWords(
    ): Response<FilthyWordsAnswer>

    @POST("app_install_metric/firebase")
    suspend fun sendInviterId(
        @Body request: InviteInstallInfoRequest
    ): Response<InviteInstallInfoAnswer>

    /**
     * The {topicId} placeholder is filled from chatId, and any extra data goes as a map body.
     */
    @POST("messenger/users/disconnect/{topicId}")
    suspend fun disconnectUser(
        @Path("topicId") chatId: String,
        @Body params: HashMap<String, Any>
    ): Response<Unit>

    /**
     * deleteChat and hideChat both use DELETE and differ only in the trailing path segment.
     */
    @DELETE("messenger/topic/{topicId}/delete")
    suspend fun deleteChat(
        @Path("topicId") id: String
    ): Response<Unit>

    @GET("messenger/topics/one/{topicId}")
    suspend fun getChat(
        @Path("topicId") id: String
    ): Response<AnswerChatTopic>

    /**
     * The chat list pages by offset, not by page number as the thanks lists do.
     */
    @GET("messenger/topics/list")
    suspend fun getChats(
        @Query("per_page") perPage: Int,
        @Query("offset") offset: Int
    ): Response<AnswerTopics>

    @DELETE("messenger/topic/{topicId}/hide")
    suspend fun hideChat(
        @Path("topicId") id: String
    ): Response<Unit>

    /**
     * Mute and unmute share one path; the HTTP verb, POST or DELETE, picks the action.
     */
    @POST("messenger/mute/{topicId}")
    suspend fun muteChat(
        @Path("topicId") id: String
    ): Response<Unit>

    @DELETE("messenger/mute/{topicId}")
    suspend fun unmuteChat(
        @Path("topicId") id: String
    ): Response<Unit>

    @POST("messenger/topic/{topicId}/unread")
    suspend fun unreadChat(
        @Path("topicId") id: String
    ): Response<Unit>

    @GET("device/info")
    suspend fun getDeviceInfo(): Response<AnswerDeviceInfo>

    /**
     * Edits go as an untyped map via PUT, and the reply has the same type as getDeviceInfo and
     * sendDeviceInfo.
     */
    @PUT("device/edit")
    suspend fun editDeviceInfo(@Body params: HashMap<String, Any?>): Response<AnswerDeviceInfo>
}
