// Stand-in backend: creating, editing and managing posts (create, edit, delete, pin, privacy, a user's posts,
// the groups a post can go to, mention suggestions), on the shared posts, groups, files and relations of Store.
package stubs.backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

final class PostsApi {

    private static final Pattern HASHTAG = Pattern.compile("#[\\p{L}\\p{N}_]+");

    private final Store store;
    private final AuthApi auth;

    PostsApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("POST", "feed/post/create", this::create)
         .add("PUT", "feed/post/{postId}", this::edit)
         .add("DELETE", "feed/post/{postId}", this::delete)
         .add("POST", "feed/post/batch_privacy_change", this::changePrivacy)
         .add("POST", "profile/pinpost/{postId}", this::pin)
         .add("DELETE", "profile/pinpost", this::unpin)
         .add("GET", "feed/user/{userId}", this::userPosts)
         .add("GET", "group/available", this::publishGroups)
         .add("GET", "datastorage/user_suggestions", this::mentionSuggestions);
    }

    /** The status's datastorage entry that tells the app to fetch the mention suggestions again. */
    static List<Map<String, Object>> dataStorage() {
        return List.of(Map.of("name", "user_suggestions", "version", System.currentTimeMillis()));
    }

    /**
     * Body as FeedRepository.addPost sends it: content, group_id, images[] (uploaded file ids), deny_comments,
     * hidden_comments, access_level. A post with neither text nor images is refused. Answers AnswerFeedPost.
     */
    private Object create(Call call) throws IOException {
        Store.User me = auth.user(call);
        String content = call.str("content");
        List<Store.UploadedFile> images = images(call, me);
        if ((content == null || content.isBlank()) && images.isEmpty()) {
            throw new ApiError(400, Map.of("content", 400), "the post is empty");
        }
        Store.Post p = store.createPost(me.id, content, group(call, me));
        p.images.addAll(images);
        apply(call, p);
        return answer(p, me);
    }

    /** The owner's edit: the same keys as create; content null clears the text, images[] replaces the images. */
    private Object edit(Call call) throws IOException {
        Store.User me = auth.user(call);
        Store.Post p = own(call, me);
        Map<String, Object> body = call.body();
        if (body.containsKey("content")) p.content = call.str("content");
        if (body.containsKey("images")) {
            List<Store.UploadedFile> images = images(call, me);
            p.images.clear();
            p.images.addAll(images);
        }
        if (body.containsKey("group_id")) p.groupId = group(call, me);
        apply(call, p);
        return answer(p, me);
    }

    private Object delete(Call call) {
        Store.User me = auth.user(call);
        store.deletePost(own(call, me).id);
        return Map.of();
    }

    /** Body {access_level_to}: every post of the caller gets that access level. */
    private Object changePrivacy(Call call) throws IOException {
        Store.User me = auth.user(call);
        int level = accessLevel(call.body().get("access_level_to"));
        for (Store.Post p : store.postsBy(me.id)) p.accessLevel = level;
        return Map.of();
    }

    /** One pinned post a user: pinning one unpins the others. */
    private Object pin(Call call) {
        Store.User me = auth.user(call);
        Store.Post pinned = own(call, me);
        for (Store.Post p : store.postsBy(me.id)) p.pinned = p == pinned;
        return Map.of();
    }

    private Object unpin(Call call) {
        Store.User me = auth.user(call);
        for (Store.Post p : store.postsBy(me.id)) p.pinned = false;
        return Map.of();
    }

    /**
     * AnswerFeedPosts{posts, users} of one user, the pinned post first, as the viewer may see them: another user's
     * private posts are left out, and followers-only ones unless the viewer follows. order 1 is oldest first,
     * otherwise newest first; post_id and direction page from an anchor as Store.page does.
     */
    private Object userPosts(Call call) {
        Store.User me = auth.user(call);
        Store.User owner = store.user(call.path.get("userId"));
        if (owner == null) throw new ApiError(404, Map.of("user", 404), "no such user");
        boolean follows = store.relatedUsers(me.id, Store.FOLLOW).contains(owner.id);
        List<Store.Post> list = store.postsBy(owner.id);
        list.removeIf(p -> !me.id.equals(owner.id)
                && (p.accessLevel == Store.ACCESS_PRIVATE || p.accessLevel == Store.ACCESS_FOLLOWERS && !follows));
        boolean oldestFirst = call.queryInt("order", -1) == 1;
        if (oldestFirst) java.util.Collections.reverse(list);
        list.sort(Comparator.comparing((Store.Post p) -> !p.pinned));
        String direction = oldestFirst == "newer".equals(call.queryOr("direction", "older")) ? "older" : "newer";
        List<Store.Post> page = Store.page(list, p -> p.id, call.query.get("post_id"), direction,
                call.queryInt("per_page", 20), call.queryInt("page", 0));
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Store.Post p : page) posts.add(Views.post(store, p, me.id));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("posts", posts);
        m.put("users", List.of(Views.userShort(store, owner, me.id)));
        return m;
    }

    /** AnswerPublishGroups{public[{class, name, items[{type, id, title, avatar}]}]}: the groups the caller subscribes to. */
    private Object publishGroups(Call call) {
        Store.User me = auth.user(call);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Group g : store.groupsOf(me.id)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", "group");
            item.put("id", g.id);
            item.put("title", g.title);
            item.put("avatar", g.avatar == null ? null : Views.image(g.avatar));
            items.add(item);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        if (!items.isEmpty()) groups.add(Map.of("class", "group", "name", "Groups", "items", items));
        return Map.of("public", groups);
    }

    /** UserSuggestionStorageData{name, version, data[]}: the users the caller follows, whom she may mention. */
    private Object mentionSuggestions(Call call) {
        Store.User me = auth.user(call);
        List<Map<String, Object>> users = new ArrayList<>();
        for (String id : store.relatedUsers(me.id, Store.FOLLOW)) users.add(Views.userShort(store, store.user(id), me.id));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", "user_suggestions");
        m.put("version", System.currentTimeMillis());
        m.put("data", users);
        return m;
    }

    private Store.Post own(Call call, Store.User me) {
        Store.Post p = store.post(call.path.get("postId"));
        if (p == null) throw new ApiError(404, Map.of("post", 404), "no such post");
        if (!p.ownerId.equals(me.id)) throw new ApiError(403, Map.of("post", 403), "not your post");
        return p;
    }

    /** group_id, when set, must be a group the caller subscribes to. */
    private String group(Call call, Store.User me) throws IOException {
        String id = call.str("group_id");
        if (id == null || id.isEmpty()) return null;
        Store.Group g = store.group(id);
        if (g == null || !g.subscribers.contains(me.id)) throw new ApiError(403, Map.of("group_id", 403), "not your group");
        return id;
    }

    /** images[]: the caller's uploaded file ids, or the addresses of images a post already has. */
    private List<Store.UploadedFile> images(Call call, Store.User me) throws IOException {
        List<Store.UploadedFile> list = new ArrayList<>();
        if (!(call.body().get("images") instanceof List<?> ids)) return list;
        for (Object id : ids) {
            String name = String.valueOf(id);
            Store.UploadedFile f = store.file(name.substring(name.lastIndexOf('/') + 1));
            if (f == null || !f.ownerId.equals(me.id)) throw new ApiError(400, Map.of("images", 404), "no such image " + name);
            list.add(f);
        }
        return list;
    }

    private void apply(Call call, Store.Post p) throws IOException {
        Map<String, Object> body = call.body();
        if (body.get("deny_comments") instanceof Boolean b) p.denyComments = b;
        if (body.get("hidden_comments") instanceof Boolean b) p.hiddenComments = b;
        if (body.containsKey("access_level")) p.accessLevel = accessLevel(body.get("access_level"));
    }

    private static int accessLevel(Object value) {
        if (value instanceof Number n && n.intValue() >= Store.ACCESS_PUBLIC && n.intValue() <= Store.ACCESS_PRIVATE) {
            return n.intValue();
        }
        throw new ApiError(400, Map.of("access_level", 400), "no such access level");
    }

    /** AnswerFeedPost{post, group, used_tags}. */
    private Map<String, Object> answer(Store.Post p, Store.User me) {
        Set<String> tags = new LinkedHashSet<>();
        Matcher m = HASHTAG.matcher(p.content == null ? "" : p.content);
        while (m.find()) tags.add(m.group());
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("post", Views.post(store, p, me.id));
        Store.Group g = store.group(p.groupId);
        a.put("group", g == null ? null : Views.group(g, me.id));
        a.put("used_tags", new ArrayList<>(tags));
        return a;
    }
}
