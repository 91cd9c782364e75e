/*
 * Turns chat and topic operations into ApiInterface calls. Each method builds a request map from
 * its arguments, leaving out optional values that are null or empty, then composes the resulting
 * Observable with applyDefaultSettings for token refresh, threading and error retry. Calls whose
 * endpoint returns a bare Response first pass through transformToBaseAnswer, so a failing status
 * becomes an HttpException inside the retried chain and success yields an empty BaseAnswer. When
 * two arguments compete for the target or the content, such as topic versus user, the first
 * present one wins and the other is not sent.
 */
package com.dorriren.preggie.data;

import android.text.TextUtils;

import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.domain.models.chat.one.StickerInfo;

import app.core.ApiProvider;
import contracts.ChatDataSource;
import contracts.ErrorProvider;
import app.feed3.TokenManager;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callbacks.CreateDeviceUseCase;

public class ChatRepository extends BaseRepository implements ChatDataSource {

    private final ApiInterface apiInterface;

    public ChatRepository(ApiProvider appComponent, AuthDataSource authData, CreateDeviceUseCase createDeviceUseCase, TokenManager tokenManager, ErrorProvider errorProvider) {
        super(authData, createDeviceUseCase, tokenManager, errorProvider);
        // The API interface is taken from the provider once, at construction, and used by every
        // call.
        this.apiInterface = appComponent.getApiInterface();
    }

    @Override
    public Observable fetchChatMessages(String topicId, Long messageId, boolean inclusiveMode, boolean nextPage, int perPage, boolean withTopics) {
        // Example: messageId null, nextPage false, inclusiveMode false, perPage 0, withTopics
        // false and topicId "t1" give {direction=older, inclusive=false, topic_id=t1}, with no id
        // and no per_page.
        HashMap<String, Object> params = new HashMap<>();

        // A null messageId leaves the id key out entirely.
        if (messageId != null) {
            params.put("id", messageId);
        }

        params.put("direction", nextPage ? "newer" : "older");
        params.put("inclusive", inclusiveMode);

        if (withTopics) {
            params.put("with", "topic");
        }

        // topic_id is put even when topicId is null, since HashMap accepts null values.
        params.put("topic_id", topicId);

        // Zero means no page size is sent.
        if (perPage != 0) {
            params.put("per_page", perPage);
        }

        return apiInterface.getChatMessages(params).compose(applyDefaultSettings());
    }

    @Override
    public Observable sendMessage(String userId, String topicId, String payload, String cardId, String clientRequestId) {
        HashMap<String, Object> body = new HashMap<>();
        // A non-empty topicId addresses the topic, and userId is then ignored; otherwise the
        // message goes to userId.
        if (!TextUtils.isEmpty(topicId)) {
            body.put("topic_id", topicId);
        } else {
            body.put("user_id", userId);
        }

        // A card attachment takes priority: when cardId is set, payload is not sent. With both
        // empty, the body carries neither field.
        if (!TextUtils.isEmpty(cardId)) {
            body.put("attach", cardId);
        } else if (!TextUtils.isEmpty(payload)) {
            body.put("payload", payload);
        }

        // The client request id is sent only when given.
        if (!TextUtils.isEmpty(clientRequestId)) {
            body.put("client_request_id", clientRequestId);
        }

        return apiInterface.sendChatMessage(body)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable searchRecommendedUsers(String query, String scrollId, Integer perPage) {
        return apiInterface.searchMessengerRecommendationUsers(query, scrollId, perPage)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable createTopic(String topicName, List userIds, String topicCover) {
        HashMap<String, Object> body = new HashMap<>();

        if (!TextUtils.isEmpty(topicName)) {
            body.put("title", topicName);
        }

        if (!TextUtils.isEmpty(topicCover)) {
            body.put("cover", topicCover);
        }

        // Only non-empty lists are sent. toArray into a String[] needs every element to be a
        // String, or it throws ArrayStoreException.
        if (userIds != null && !userIds.isEmpty()) {
            body.put("user_ids", (String[]) userIds.toArray(new String[userIds.size()]));
        }

        return apiInterface.createTopic(body)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable fetchUsersByIds(List ids) {
        HashMap<String, Object> map = new HashMap<>();
        // ids is used without a null check, so it must not be null; an empty list sends an empty
        // array.
        map.put("user_ids", (String[]) ids.toArray(new String[ids.size()]));
        return apiInterface.getUsers(map).compose(applyDefaultSettings());
    }

    @Override
    public Observable fetchPrivateMessages(String userId) {
        // Reuses the chat messages endpoint keyed by user_id instead of topic_id, always asks for
        // the topic and sends no paging fields.
        HashMap<String, Object> body = new HashMap<>();
        body.put("with", "topic");
        body.put("user_id", userId);

        return apiInterface.getChatMessages(body).compose(applyDefaultSettings());
    }

    /** The user's short profile: her name and avatar. */
    public Observable getUserShort(String userId) {
        return apiInterface.getUserShort(userId).compose(applyDefaultSettings());
    }

    @Override
    public Observable addAdminToTopic(String topicId, String userId) {
        // transformToBaseAnswer comes before applyDefaultSettings, so an error status thrown as
        // HttpException happens inside the chain that retryWhen watches; the other Response-based
        // calls below follow the same order.
        return apiInterface.addAdminToTopic(topicId, userId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable addUserToTopicBlacklist(String topicId, String userId) {
        return apiInterface.addUserToTopicBlacklist(topicId, userId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable deleteTopic(String topicId) {
        return apiInterface.deleteTopic(topicId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable setTopicSharing(String topicId, boolean isEn) {
        HashMap<String, Object> body = new HashMap<>();
        // The body holds only allow_share. Unlike the Response-based calls, this passes
        // editTopic's own result through without transformToBaseAnswer.
        body.put("allow_share", isEn);

        return apiInterface.editTopic(topicId, body)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable disconnectUsers(String topicId, List ids) {
        HashMap<String, Object> body = new HashMap<>();

        // A null or empty list leaves user_ids out, so an empty body is sent.
        if (ids != null && !ids.isEmpty()) {
            String[] arr = (String[]) ids.toArray(new String[ids.size()]);
            body.put("user_ids", arr);
        }

        return apiInterface.disconnectUser(topicId, body)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable getChatTopicInfo(String topicId) {
        return apiInterface.getChatTopicInfo(topicId)
                .compose(applyDefaultSettings());
    }

    @Override
    public String getLogCallerName() {
        return "ChatsRepository";
    }

    @Override
    public Observable getUsersFromTopic(String topicId, int moderatorsLimit, int participantsLimit, Integer participantsOffset) {
        return apiInterface.getUsersFromTopic(topicId, moderatorsLimit, participantsLimit, participantsOffset)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable hideTopic(String topicId) {
        return apiInterface.hideTopic(topicId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable searchUsers(String text, String next) {
        HashMap<String, Object> map = new HashMap<>();

        // Each argument is sent only when non-empty, so two empty arguments give an empty map.
        if (!TextUtils.isEmpty(next)) {
            map.put("scroll_id", next);
        }

        if (!TextUtils.isEmpty(text)) {
            map.put("query", text);
        }

        return apiInterface.searchUsers(map).compose(applyDefaultSettings());
    }

    @Override
    public Observable editTopicInfo(String topicId, String title, String cover) {
        HashMap<String, Object> body = new HashMap<>();

        // An empty title or cover is left out, so only the given fields are sent.
        if (!TextUtils.isEmpty(title)) {
            body.put("title", title);
        }

        if (!TextUtils.isEmpty(cover)) {
            body.put("cover", cover);
        }

        return apiInterface.editTopic(topicId, body)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable editTopicCover(String topicId, String topicCover) {
        // Passes a null title so that only the cover is sent; an empty cover as well leaves the
        // body empty.
        return editTopicInfo(topicId, null, topicCover);
    }

    @Override
    public Observable joinChat(String chatId) {
        return apiInterface.joinChat(chatId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable inviteUsers(String id, List ids) {
        HashMap<String, Object> body = new HashMap<>();

        if (ids != null && !ids.isEmpty()) {
            // Same rule as createTopic: only a non-empty list of Strings is sent.
            body.put("user_ids", (String[]) ids.toArray(new String[ids.size()]));
        }

        return apiInterface.inviteUsersToTopic(id, body)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable muteTopic(String topicId) {
        return apiInterface.muteTopic(topicId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable removeAdminFromTopic(String topicId, String adminId) {
        return apiInterface.removeAdminFromTopic(topicId, adminId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable removeUserFromTopicBlacklist(String topicId, String adminId) {
        return apiInterface.removeUserFromTopicBlacklist(topicId, adminId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable fetchRecommendedUsers(String query, String scrollId, Integer perPage) {
        return apiInterface.getMessengerRecommendationUsers(query, scrollId, perPage, null)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable unMuteTopic(String topicId) {
        return apiInterface.unMuteTopic(topicId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable unreadTopic(String topicId) {
        return apiInterface.unreadTopic(topicId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable sendAttachment(String userId, String topicId, StickerInfo stickerInfo, Long replyMessageId, String userText, String requestId) {
        HashMap<String, Object> map = new HashMap<>();

        // Same target rule as sendMessage: the topic if given, otherwise the user.
        if (!TextUtils.isEmpty(topicId)) {
            map.put("topic_id", topicId);
        } else {
            map.put("user_id", userId);
        }

        if (!TextUtils.isEmpty(requestId)) {
            map.put("client_request_id", requestId);
        }

        // A sticker wins over a reply: with stickerInfo set, replyMessageId and userText are not
        // sent. Example: stickerInfo null and replyMessageId 42 give attachments [{type=reply,
        // message_id=42, topic_id=..., user_text=...}].
        if (stickerInfo != null) {
            HashMap<String, Object> sticker = new HashMap<>();
            sticker.put("type", "sticker");
            sticker.put("sticker_id", stickerInfo.id);
            sticker.put("sticker_pack_id", stickerInfo.stickerPackId);

            List<Object> stickers = new ArrayList<>();
            stickers.add(sticker);

            map.put("attachments", stickers);
        } else {
            // With neither a sticker nor a reply id, no attachments key is sent at all.
            if (replyMessageId != null) {
                HashMap<String, Object> replyMap = new HashMap<>();
                replyMap.put("type", "reply");
                replyMap.put("message_id", replyMessageId);
                // topic_id is put here even when the message goes to a user, and it then holds the
                // empty or null topicId.
                replyMap.put("topic_id", topicId);
                replyMap.put("user_text", userText);

                List<Object> replies = new ArrayList<>();
                replies.add(replyMap);

                map.put("attachments", replies);
            }
        }

        return apiInterface.sendChatAttacments(map)
                .compose(applyDefaultSettings());
    }
}
