// Stand-in backend: notifications and their settings, who reacted to a post or comment, thanks lists, sharing
// (notifications part), on the shared posts, comments and relations of Store.
package stubs.backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

final class NotificationsApi {

    /** The notification settings the app lists: groups of {name, field, type}; each is on until the user turns it off. */
    private static final String[][][] SETTINGS = {
            {{"Activity"}, {"Likes and thanks", "likes", "switch"}, {"Comments", "comments", "switch"},
                    {"Mentions", "mentions", "switch"}, {"New followers", "subscribe", "switch"}},
            {{"Messages"}, {"Chat messages", "messenger", "switch"}, {"Messages from strangers", "messenger_allow_annon", "checkbox"}},
    };

    private final Store store;
    private final AuthApi auth;

    NotificationsApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("GET", "notification", this::notifications)
         .add("GET", "profile/notification_settings", this::settings)
         .add("PUT", "profile/notification_settings", this::changeSettings)
         .add("GET", "reaction/{objectType}/{objectId}/{reactionType}", this::reactions)
         .add("GET", "feed/user/with-thanks/{userId}", this::thankedPosts)
         .add("GET", "comment/user/{userId}/with-thanks", this::thankedComments)
         .add("POST", "share/messenger/deeplink", this::share);
    }

    /**
     * NotificationlistAnswer{notifications, initiators, unread_count, follow_requests} of the caller, newest first;
     * notification_id, direction (older|newer) and per_page page from an anchor as Store.page does. The first page
     * (no anchor) is the user opening her notifications: they are read from then on, and unread_count counts what
     * is still unread after the call.
     */
    private Object notifications(Call call) {
        Store.User me = auth.user(call);
        List<Store.Notification> all = store.notificationsOf(me.id);
        String anchor = call.query.get("notification_id");
        List<Store.Notification> page = Store.page(all, n -> n.id, anchor, call.queryOr("direction", "older"),
                call.queryInt("per_page", 20), 0);
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> initiators = new ArrayList<>();
        for (Store.Notification n : page) {
            list.add(notification(n));
            initiators.add(n.initiatorId);
        }
        if (anchor == null || anchor.isEmpty()) for (Store.Notification n : all) n.read = true;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("notifications", list);
        m.put("initiators", users(initiators, me));
        m.put("unread_count", all.stream().filter(n -> !n.read).count());
        List<String> requests = store.followRequestsTo(me.id);
        Map<String, Object> followRequests = new LinkedHashMap<>();
        followRequests.put("count", requests.size());
        followRequests.put("users", users(requests, me));
        followRequests.put("lasttime", (long) Store.nowSeconds());
        m.put("follow_requests", followRequests);
        return m;
    }

    /** BaseNotification: id, type, read, dateline (seconds), deeplink, initiator_id, post{id, images, content}, comment{...}. */
    private Map<String, Object> notification(Store.Notification n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("type", n.type);
        m.put("read", n.read);
        m.put("dateline", (long) n.dateline);
        m.put("initiator_id", n.initiatorId);
        Store.Post p = store.post(n.postId);
        Store.Comment c = store.comment(n.commentId);
        if (p == null) {
            m.put("deeplink", "preggie://profile/" + n.initiatorId);
        } else {
            m.put("post", snapshot(p.id, p.content, p.images));
            String link = "preggie://post/" + p.id;
            if (c != null) {
                m.put("comment", snapshot(c.id, c.content, c.images));
                link += c.parentId == null ? "?commentID=" + c.id : "?commentID=" + c.parentId + "&subCommentID=" + c.id;
            }
            m.put("deeplink", link);
        }
        return m;
    }

    private static Map<String, Object> snapshot(String id, String content, List<Store.UploadedFile> images) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("content", content);
        m.put("images", Views.images(images));
        return m;
    }

    /** AnswerSettingsNotifications{notification_settings[{name, fields[{name, field, type, value}]}]}. */
    private Object settings(Call call) {
        return settingsAnswer(auth.user(call));
    }

    /** Body {field: boolean, ...}: the settings to change; a field the app does not list gets 400. */
    private Object changeSettings(Call call) throws Exception {
        Store.User me = auth.user(call);
        Map<String, Object> body = call.body();
        for (Map.Entry<String, Object> e : body.entrySet()) {
            if (!(e.getValue() instanceof Boolean) || !known(e.getKey())) {
                throw new ApiError(400, Map.of(e.getKey(), 400), "no such setting " + e.getKey());
            }
        }
        me.notifySettings.putAll(body);
        return settingsAnswer(me);
    }

    private static boolean known(String field) {
        for (String[][] group : SETTINGS) for (int i = 1; i < group.length; i++) if (group[i][1].equals(field)) return true;
        return false;
    }

    private static Map<String, Object> settingsAnswer(Store.User me) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (String[][] group : SETTINGS) {
            List<Map<String, Object>> fields = new ArrayList<>();
            for (int i = 1; i < group.length; i++) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("name", group[i][0]);
                f.put("field", group[i][1]);
                f.put("type", group[i][2]);
                f.put("value", !Boolean.FALSE.equals(me.notifySettings.get(group[i][1])));
                fields.add(f);
            }
            groups.add(Map.of("name", group[0][0], "fields", fields));
        }
        return Map.of("notification_settings", groups);
    }

    /**
     * AnswerReactions{users, counters{like, thank}}: who liked (reactionType like) or thanked (thank) a post or a
     * comment (objectType post|comment), in the order they did; page counts from 1, per_page defaults to 30.
     */
    private Object reactions(Call call) {
        Store.User me = auth.user(call);
        String type = call.path.get("objectType"), id = call.path.get("objectId"), reaction = call.path.get("reactionType");
        java.util.Set<String> likes, thanks;
        if ("post".equals(type) && store.post(id) != null) {
            likes = store.post(id).likes;
            thanks = store.post(id).thanks;
        } else if ("comment".equals(type) && store.comment(id) != null) {
            likes = store.comment(id).likes;
            thanks = store.comment(id).thanks;
        } else {
            throw new ApiError(404, Map.of(type, 404), "no such " + type);
        }
        if (!"like".equals(reaction) && !"thank".equals(reaction)) throw new ApiError(404, null, "no such reaction " + reaction);
        List<String> ids = Store.page(new ArrayList<>("like".equals(reaction) ? likes : thanks), u -> u, null, "older",
                call.queryInt("per_page", 30), Math.max(call.queryInt("page", 1), 1) - 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("users", users(ids, me));
        m.put("counters", Map.of("like", likes.size(), "thank", thanks.size()));
        return m;
    }

    /**
     * ThanksForPostsAnswer{posts, users}: a user's posts that were thanked, the most thanked first (sort_switcher
     * counter) or the newest first (date); page counts from 0, per_page defaults to 10.
     */
    private Object thankedPosts(Call call) {
        Store.User me = auth.user(call);
        Store.User owner = owner(call);
        List<Store.Post> posts = store.postsBy(owner.id);
        posts.removeIf(p -> p.thanks.isEmpty());
        if ("counter".equals(call.query.get("sort_switcher"))) posts.sort((a, b) -> b.thanks.size() - a.thanks.size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Post p : thanksPage(call, posts)) list.add(Views.post(store, p, me.id));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("posts", list);
        m.put("users", users(List.of(owner.id), me));
        return m;
    }

    /** ThanksForCommentsAnswer{items}: a user's comments that were thanked, sorted and paged as her posts are. */
    private Object thankedComments(Call call) {
        Store.User me = auth.user(call);
        Store.User owner = owner(call);
        List<Store.Comment> comments = new ArrayList<>();
        for (Store.Post p : store.posts()) {
            for (Store.Comment c : p.comments) if (c.ownerId.equals(owner.id) && !c.thanks.isEmpty()) comments.add(c);
        }
        comments.sort((a, b) -> Double.compare(b.dateline, a.dateline));
        if ("counter".equals(call.query.get("sort_switcher"))) comments.sort((a, b) -> b.thanks.size() - a.thanks.size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Comment c : thanksPage(call, comments)) list.add(Views.comment(store, c, me.id));
        return Map.of("items", list);
    }

    /**
     * shareObject. Body: object_type, object_id, user_id[] and/or topic_id, user_text, deeplink, image. Each user
     * gets, in her one-to-one chat with the caller (made when there is none), and the topic gets, a message of
     * user_text carrying the share as meta data [{type: share_deeplink, object_type, object_id, user_text, deeplink,
     * image, text (a shared post's content)}]; with no deeplink sent it is preggie://{object_type}/{object_id}, with no
     * image a shared post's first image.
     */
    private Object share(Call call) throws Exception {
        Store.User me = auth.user(call);
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("type", "share_deeplink");
        for (String key : new String[]{"object_type", "object_id", "user_text", "deeplink", "image"}) share.put(key, call.str(key));
        Store.Post post = "post".equals(call.str("object_type")) ? store.post(call.str("object_id")) : null;
        if (post != null) share.put("text", post.content);
        if (share.get("deeplink") == null) share.put("deeplink", "preggie://" + call.str("object_type") + "/" + call.str("object_id"));
        if (share.get("image") == null && post != null && !post.images.isEmpty()) share.put("image", Views.image(post.images.get(0)));
        List<String> topics = new ArrayList<>();
        if (call.body().get("user_id") instanceof Collection<?> ids) {
            for (Object id : ids) {
                if (store.user(String.valueOf(id)) == null) throw new ApiError(404, Map.of("user_id", 404), "no such user " + id);
                topics.add(store.createTopic(me.id, null, null, List.of(String.valueOf(id))).id);
            }
        }
        if (call.str("topic_id") != null) topics.add(call.str("topic_id"));
        if (topics.isEmpty()) throw new ApiError(400, Map.of("user_id", 400), "no one to share with");
        for (String topicId : topics) store.postMessage(topicId, me.id, call.str("user_text"), null, null, List.of(share));
        return Map.of("result", true);
    }

    private Store.User owner(Call call) {
        Store.User owner = store.user(call.path.get("userId"));
        if (owner == null) throw new ApiError(404, Map.of("user", 404), "no such user");
        return owner;
    }

    private static <T> List<T> thanksPage(Call call, List<T> list) {
        return Store.page(list, t -> null, null, "older", call.queryInt("per_page", 10), call.queryInt("page", 0));
    }

    private List<Map<String, Object>> users(List<String> ids, Store.User me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : new java.util.LinkedHashSet<>(ids)) {
            Store.User u = store.user(id);
            if (u != null) list.add(Views.userShort(store, u, me.id));
        }
        return list;
    }
}
