// Stand-in backend: chats over REST (messenger/*); new messages and chat changes go out over MQTT through Store.ChatEvents.
package stubs.backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

final class MessengerApi {

    private final Store store;
    private final AuthApi auth;
    private final Broker broker;

    MessengerApi(Store store, AuthApi auth, Broker broker) {
        this.store = store;
        this.auth = auth;
        this.broker = broker;
    }

    void register(Router r) {
        r.add("GET", "messenger/user/status", this::status)
         .add("POST", "messenger/topic/create", this::createTopic)
         .add("PUT", "messenger/topic/{topicId}", this::editTopic)
         .add("POST", "messenger/message", this::sendMessage)
         .add("GET", "messenger/topics/list", this::topics)
         .add("GET", "messenger/topics/one/{topicId}", this::topic)
         .add("GET", "messenger/messages/list", this::messages)
         .add("POST", "messenger/attachments", this::sendAttachments)
         .add("POST", "messenger/mute/{topicId}", call -> mute(member(call), true))
         .add("DELETE", "messenger/mute/{topicId}", call -> mute(member(call), false))
         .add("POST", "messenger/topic/{topicId}/unread", call -> unread(member(call)))
         .add("DELETE", "messenger/topic/{topicId}/hide", call -> hide(member(call)))
         .add("DELETE", "messenger/topic/{topicId}/delete", this::deleteTopic)
         .add("POST", "messenger/users/join/{topicId}", this::join)
         .add("POST", "messenger/users/disconnect/{topicId}", this::disconnect)
         .add("POST", "messenger/users/invite/{topicId}", this::invite)
         .add("GET", "messenger/topic/{topicId}/members/{membership}", this::members)
         .add("POST", "messenger/topic/{topicId}/admins/{userId}", call -> admin(call, true))
         .add("DELETE", "messenger/topic/{topicId}/admins/{userId}", call -> admin(call, false))
         .add("POST", "messenger/topic/{topicId}/blacklist/{userId}", call -> blacklist(call, true))
         .add("DELETE", "messenger/topic/{topicId}/blacklist/{userId}", call -> blacklist(call, false))
         .add("GET", "messenger/users/recommendation", this::recommendation)
         .add("GET", "stickers/list", this::stickers);
    }

    /** AnswerUserStatus: the broker address and a fresh MQTT login (user id) and password (JWT), the user and presence topics, unread counters. */
    private Object status(Call call) {
        Store.Session s = auth.session(call);
        if (call.query.get("lat") != null) store.locate(s.userId, Double.parseDouble(call.query.get("lat")), Double.parseDouble(call.query.get("lon")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mqtt_login", s.userId);
        m.put("mqtt_password", store.tokens.mqttPassword(s.userId, s.deviceId));
        m.put("mqtt_server", broker.url());
        m.put("mqtt_topic", Broker.userTopic(s.userId));
        m.put("mqtt_online", Broker.ONLINE_TOPIC);
        m.put("notification_unread", 0);
        m.put("total_unread", store.unreadOf(s.userId));
        m.put("allow_screenshots", true);
        m.put("datastorage", PostsApi.dataStorage());
        return m;
    }

    /** Body: title, cover, user_ids[]. Answers AnswerCreateTopic{topic, users}. */
    private Object createTopic(Call call) throws Exception {
        Store.User me = auth.user(call);
        List<String> ids = new ArrayList<>();
        if (call.body().get("user_ids") instanceof Collection<?> list) {
            for (Object id : list) ids.add(String.valueOf(id));
        }
        for (String id : ids) {
            if (store.user(id) == null) throw new ApiError(404, Map.of("user_ids", 404), "no such user " + id);
        }
        ids.remove(me.id);
        if (ids.isEmpty()) throw new ApiError(400, Map.of("user_ids", 400), "user_ids missing");
        Store.Topic t = store.createTopic(me.id, call.str("title"), call.str("cover"), ids);
        return topicAnswer(t, me.id);
    }

    /** Body: title, cover, allow_share (any of them). Owner or admins only; answers AnswerUpdateTopic{topic}. */
    private Object editTopic(Call call) throws Exception {
        Store.User me = auth.user(call);
        Store.Topic t = memberTopic(call.path.get("topicId"), me.id);
        if (t.isPrivate || !t.admins.contains(me.id)) throw new ApiError(403, null, "only admins edit a chat");
        Map<String, Object> changes = new LinkedHashMap<>();
        for (String key : new String[]{"title", "cover", "allow_share"}) {
            if (call.body().containsKey(key)) changes.put(key, call.body().get(key));
        }
        store.editTopic(t, me.id, changes);
        return Map.of("topic", Views.topic(t, me.id));
    }

    /** Body: topic_id or user_id (a one-to-one chat, made when new), payload or attach, client_request_id. Answers AnswerSendChatMessage. */
    private Object sendMessage(Call call) throws Exception {
        Store.User me = auth.user(call);
        Store.Topic t = topicFor(call.str("topic_id"), call.str("user_id"), me.id, true);
        String payload = call.str("payload"), attach = call.str("attach");
        if ((payload == null || payload.isEmpty()) && (attach == null || attach.isEmpty())) {
            throw new ApiError(400, Map.of("payload", 400), "empty message");
        }
        Store.Message msg = store.postMessage(t.id, me.id, payload, attach, call.str("client_request_id"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topic_id", t.id);
        m.put("id", msg.id);
        m.put("message", Views.body(msg));
        if (msg.meta != null) m.put("meta", msg.meta);
        m.put("dateline", Views.seconds(msg.dateline));
        m.put("result", true);
        return m;
    }

    /** Query: per_page, offset. Answers AnswerTopics{topics, users, unread_messages_count, topics_count}. */
    private Object topics(Call call) {
        Store.User me = auth.user(call);
        List<Store.Topic> all = store.topicsOf(me.id);
        int offset = Math.max(0, call.queryInt("offset", 0));
        int perPage = Math.max(1, call.queryInt("per_page", 20));
        List<Store.Topic> page = all.subList(Math.min(offset, all.size()), Math.min(offset + perPage, all.size()));
        List<Map<String, Object>> topics = new ArrayList<>();
        List<Store.Message> lasts = new ArrayList<>();
        for (Store.Topic t : page) {
            topics.add(Views.topic(t, me.id));
            if (t.last() != null) lasts.add(t.last());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topics", topics);
        m.put("users", Views.users(store, Views.userIds(page, lasts)));
        m.put("unread_messages_count", store.unreadOf(me.id));
        m.put("topics_count", all.size());
        return m;
    }

    /** AnswerChatTopic{topic, users}. */
    private Object topic(Call call) {
        Store.User me = auth.user(call);
        Store.Topic t = memberTopic(call.path.get("topicId"), me.id);
        return topicAnswer(t, me.id);
    }

    /**
     * Query: topic_id or user_id, id (anchor message), direction (older|newer, default older), inclusive,
     * per_page (default 20), with=topic. Answers AnswerChatMessages{messages (newest first), topic, users,
     * messages_count, unread_messages_count}; the caller's unread count for the chat is then cleared.
     */
    private Object messages(Call call) {
        Store.User me = auth.user(call);
        Store.Topic t = topicFor(call.query.get("topic_id"), call.query.get("user_id"), me.id, false);
        List<Store.Message> page = new ArrayList<>();
        int unread = 0;
        if (t != null) {
            long anchor = call.queryInt("id", 0);
            boolean newer = "newer".equals(call.query.get("direction"));
            boolean inclusive = "true".equals(call.query.get("inclusive")) || "1".equals(call.query.get("inclusive"));
            int perPage = Math.max(1, call.queryInt("per_page", 20));
            List<Store.Message> picked = new ArrayList<>();
            for (Store.Message msg : t.messages) {
                boolean in = anchor == 0
                        || (newer ? msg.id > anchor : msg.id < anchor)
                        || (inclusive && msg.id == anchor);
                if (in) picked.add(msg);
            }
            // older: the perPage messages just before the anchor; newer: the perPage just after it
            page = newer ? picked.subList(0, Math.min(perPage, picked.size()))
                         : picked.subList(Math.max(0, picked.size() - perPage), picked.size());
            page = new ArrayList<>(page);
            Collections.reverse(page);
            Store.Member member = t.members.get(me.id);
            unread = member.unread;
            member.unread = 0;
        }
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Store.Message msg : page) messages.add(Views.message(msg));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messages", messages);
        if (t != null && "topic".equals(call.query.get("with"))) m.put("topic", Views.topic(t, me.id));
        m.put("users", Views.users(store, Views.userIds(t == null ? List.of() : List.of(t), page)));
        m.put("messages_count", t == null ? 0 : t.messages.size());
        m.put("unread_messages_count", unread);
        return m;
    }

    // ---------- chats part: attachments, the chat list menu, group members, stickers ----------

    /**
     * Body: topic_id or user_id, client_request_id, attachments[{type: sticker, sticker_id, sticker_pack_id}].
     * The sticker is stored as the message's meta data; answers AnswerSendChatMessage.
     */
    private Object sendAttachments(Call call) throws Exception {
        Store.User me = auth.user(call);
        Store.Topic t = topicFor(call.str("topic_id"), call.str("user_id"), me.id, true);
        List<Map<String, Object>> data = new ArrayList<>();
        if (call.body().get("attachments") instanceof Collection<?> list) {
            for (Object item : list) {
                Map<?, ?> a = item instanceof Map<?, ?> map ? map : Map.of();
                Store.Sticker sticker = "sticker".equals(a.get("type"))
                        ? store.sticker(String.valueOf(a.get("sticker_pack_id")), String.valueOf(a.get("sticker_id"))) : null;
                if (sticker == null) throw new ApiError(400, Map.of("attachments", 400), "unknown attachment " + a);
                data.add(Views.stickerAttachment(sticker));
            }
        }
        if (data.isEmpty()) throw new ApiError(400, Map.of("attachments", 400), "no attachments");
        Store.Message msg = store.postMessage(t.id, me.id, null, null, call.str("client_request_id"), data);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topic_id", t.id);
        m.put("id", msg.id);
        m.put("message", Views.body(msg));
        m.put("meta", msg.meta);
        m.put("dateline", Views.seconds(msg.dateline));
        m.put("result", true);
        return m;
    }

    private Store.Member member(Call call) {
        Store.User me = auth.user(call);
        return memberTopic(call.path.get("topicId"), me.id).members.get(me.id);
    }

    private Object mute(Store.Member member, boolean muted) {
        member.muted = muted;
        return Map.of();
    }

    private Object unread(Store.Member member) {
        member.unread = Math.max(1, member.unread);
        return Map.of();
    }

    private Object hide(Store.Member member) {
        member.hidden = true;
        member.unread = 0;
        return Map.of();
    }

    /** A one-to-one chat is deleted by either member, a group chat by its owner. */
    private Object deleteTopic(Call call) {
        Store.User me = auth.user(call);
        Store.Topic t = memberTopic(call.path.get("topicId"), me.id);
        if (!t.isPrivate && !me.id.equals(t.ownerId)) throw new ApiError(403, null, "only the owner deletes a group chat");
        store.deleteTopic(t);
        return Map.of();
    }

    /** Joins an open group chat (allow_share); the black list keeps its users out. */
    private Object join(Call call) {
        Store.User me = auth.user(call);
        Store.Topic t = store.topic(call.path.get("topicId"));
        if (t == null || t.isPrivate) throw new ApiError(404, Map.of("topic_id", 404), "no such group chat");
        if (t.blacklist.contains(me.id) || (!t.allowShare && !t.members.containsKey(me.id))) {
            throw new ApiError(403, Map.of("topic_id", 403), "not allowed to join");
        }
        store.addMembers(t, me.id, List.of(me.id));
        return Map.of();
    }

    /** Body: user_ids. A member leaves by naming themselves; admins remove others. */
    private Object disconnect(Call call) throws Exception {
        Store.User me = auth.user(call);
        Store.Topic t = memberTopic(call.path.get("topicId"), me.id);
        List<String> ids = ids(call);
        if (t.isPrivate) throw new ApiError(400, null, "one-to-one chats have no members to remove");
        if (!(ids.size() == 1 && ids.contains(me.id)) && !t.admins.contains(me.id)) {
            throw new ApiError(403, null, "only admins remove members");
        }
        store.removeMembers(t, me.id, ids, false);
        return Map.of();
    }

    /** Body: user_ids. Members of an open chat and admins invite; answers AnswerChatInviteUsers{topic_id, user_ids} with those added. */
    private Object invite(Call call) throws Exception {
        Store.User me = auth.user(call);
        Store.Topic t = memberTopic(call.path.get("topicId"), me.id);
        if (t.isPrivate || (!t.allowShare && !t.admins.contains(me.id))) throw new ApiError(403, null, "not allowed to invite");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topic_id", t.id);
        m.put("user_ids", store.addMembers(t, me.id, ids(call)));
        return m;
    }

    /** Membership 16 members, 32 admins, 4 black list; query page (from 0) and per_page. Answers AnswerRelationUsers{count, users}. */
    private Object members(Call call) {
        Store.User me = auth.user(call);
        Store.Topic t = memberTopic(call.path.get("topicId"), me.id);
        List<String> ids = new ArrayList<>(switch (call.path.get("membership")) {
            case "32" -> t.admins;
            case "4" -> t.blacklist;
            default -> t.members.keySet();
        });
        int perPage = Math.max(1, call.queryInt("per_page", 20));
        int offset = Math.min(Math.max(0, call.queryInt("page", 0)) * perPage, ids.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", ids.size());
        m.put("users", Views.users(store, ids.subList(offset, Math.min(offset + perPage, ids.size()))));
        return m;
    }

    /** The owner and admins make members admins or take it back. */
    private Object admin(Call call, boolean add) {
        Store.Topic t = adminTopic(call);
        String userId = call.path.get("userId");
        if (!t.members.containsKey(userId)) throw new ApiError(404, Map.of("user_id", 404), "not a member");
        if (!add && userId.equals(t.ownerId)) throw new ApiError(403, null, "the owner stays admin");
        if (add) t.admins.add(userId);
        else t.admins.remove(userId);
        store.events.topicChanged(t, auth.user(call).id);
        return Map.of();
    }

    /** Admins put a user on the chat's black list (removing them) or take them off it. */
    private Object blacklist(Call call, boolean add) {
        Store.Topic t = adminTopic(call);
        String userId = call.path.get("userId");
        if (userId.equals(t.ownerId)) throw new ApiError(403, null, "the owner cannot be blacklisted");
        if (add) store.removeMembers(t, auth.user(call).id, List.of(userId), true);
        else t.blacklist.remove(userId);
        return Map.of();
    }

    /**
     * Users to add to a chat, matching query (name or login) when given. Paged by scroll_id (an offset)
     * or after the user_id cursor; answers both shapes the app reads from this path:
     * AnswerUserSuggestions{result, scroll_id} and AnswerRecommendationsUsers{groups[{id, title, type, items}]}.
     */
    private Object recommendation(Call call) {
        Store.User me = auth.user(call);
        String query = call.query.get("query");
        List<Store.User> users = new ArrayList<>();
        for (Store.User u : store.contactsOf(me.id)) {
            String q = query == null ? "" : query.toLowerCase(java.util.Locale.ROOT);
            if (u.name.toLowerCase(java.util.Locale.ROOT).contains(q) || u.login.toLowerCase(java.util.Locale.ROOT).contains(q)) users.add(u);
        }
        int from = call.queryInt("scroll_id", 0);
        String after = call.query.get("user_id");
        for (int i = 0; after != null && i < users.size(); i++) if (users.get(i).id.equals(after)) from = i + 1;
        from = Math.min(from, users.size());
        int to = Math.min(from + Math.max(1, call.queryInt("per_page", 20)), users.size());
        List<Map<String, Object>> page = new ArrayList<>();
        for (Store.User u : users.subList(from, to)) page.add(Views.userShort(u));
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", "contacts");
        group.put("title", "Contacts");
        group.put("type", "users");
        group.put("items", page);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", page);
        m.put("scroll_id", to < users.size() ? String.valueOf(to) : null);
        m.put("groups", page.isEmpty() ? List.of() : List.of(group));
        return m;
    }

    /** AnswerStickerList{sticker_packs}. */
    private Object stickers(Call call) {
        auth.session(call);
        List<Map<String, Object>> packs = new ArrayList<>();
        for (Store.StickerPack pack : store.stickerPacks()) packs.add(Views.stickerPack(pack));
        return Map.of("sticker_packs", packs);
    }

    private Store.Topic adminTopic(Call call) {
        Store.User me = auth.user(call);
        Store.Topic t = memberTopic(call.path.get("topicId"), me.id);
        if (t.isPrivate || !t.admins.contains(me.id)) throw new ApiError(403, null, "only admins manage members");
        return t;
    }

    private static List<String> ids(Call call) throws Exception {
        List<String> ids = new ArrayList<>();
        if (call.body().get("user_ids") instanceof Collection<?> list) {
            for (Object id : list) ids.add(String.valueOf(id));
        }
        return ids;
    }

    private Map<String, Object> topicAnswer(Store.Topic t, String viewerId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topic", Views.topic(t, viewerId));
        m.put("users", Views.users(store, t.members.keySet()));
        return m;
    }

    private Store.Topic memberTopic(String topicId, String userId) {
        Store.Topic t = store.topic(topicId);
        if (t == null) throw new ApiError(404, Map.of("topic_id", 404), "no such chat");
        if (!t.members.containsKey(userId)) throw new ApiError(403, Map.of("topic_id", 403), "not a member of the chat");
        return t;
    }

    /** The chat named by topic_id, else the one-to-one chat with user_id (made when create is set, else null). */
    private Store.Topic topicFor(String topicId, String userId, String me, boolean create) {
        if (topicId != null && !topicId.isEmpty()) return memberTopic(topicId, me);
        if (userId == null || store.user(userId) == null || userId.equals(me)) {
            throw new ApiError(404, Map.of("user_id", 404), "no such user");
        }
        Store.Topic t = store.privateTopic(me, userId);
        return t != null || !create ? t : store.createTopic(me, null, null, List.of(userId));
    }
}
