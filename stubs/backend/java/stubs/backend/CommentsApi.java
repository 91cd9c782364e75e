// Stand-in backend: a post's detail and its comments (the post with a page of comments, pages of comments and of
// replies, a comment's surroundings, writing, editing and deleting comments, following a post's comments), on the
// shared posts, comments, files and relations of Store; the public/ routes answer without a session.
package stubs.backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

final class CommentsApi {

    private static final Pattern HASHTAG = Pattern.compile("#[\\p{L}\\p{N}_]+");
    /** The replies a thread shows under its comment before "older" has to be asked for. */
    private static final int REPLIES_SHOWN = 3;

    private final Store store;
    private final AuthApi auth;

    CommentsApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("GET", "feed/post/{postId}", call -> postInfo(call, auth.user(call).id))
         .add("GET", "public/feed/post/{postId}", call -> postInfo(call, null))
         .add("GET", "comment/{commentId}/env", this::environment)
         .add("GET", "comment/{postId}", call -> comments(call, auth.user(call).id))
         .add("GET", "public/comment/{postId}", call -> comments(call, null))
         .add("GET", "comment/{postId}/{commentId}", call -> replies(call, auth.user(call).id))
         .add("GET", "public/comment/{postId}/{commentId}", call -> replies(call, null))
         .add("POST", "comment/{postId}/create", this::add)
         .add("POST", "comment/{postId}/{commentId}/create", this::add)
         .add("PUT", "comment/{postId}/{commentId}", this::edit)
         .add("DELETE", "comment/{postId}/{commentId}", this::delete)
         .add("POST", "feed/post/{postId}/comments_notification", call -> follow(call, true))
         .add("DELETE", "feed/post/{postId}/comments_notification", call -> follow(call, false));
    }

    /** AnswerOnePost{post, users, comments, has_older_comments, has_newer_comments, top_comments}: the post and a page of its comments. */
    private Object postInfo(Call call, String viewerId) {
        Store.Post p = visible(call.path.get("postId"), viewerId);
        Map<String, Object> a = page(threads(p, viewerId), call, viewerId, p);
        a.put("post", Views.post(store, p, viewerId));
        a.put("top_comments", List.of());
        return a;
    }

    /**
     * AnswerOnePost around one comment (a notification's or a link's): the post, its comments near the thread of the
     * comment, and in that thread the replies near it when it is a reply.
     */
    private Object environment(Call call) {
        String me = auth.user(call).id;
        Store.Comment c = store.comment(call.path.get("commentId"));
        if (c == null) throw new ApiError(404, Map.of("comment", 404), "no such comment");
        Store.Post p = visible(c.postId, me);
        Store.Comment root = c.parentId == null ? c : store.comment(c.parentId);
        List<Store.Comment> list = threads(p, me);
        int at = Math.max(0, list.indexOf(root)), from = Math.max(0, at - 7), to = Math.min(list.size(), at + 8);
        List<Store.Comment> near = new ArrayList<>(list.subList(from, to));
        Collections.reverse(near);
        Set<String> users = new LinkedHashSet<>(List.of(p.ownerId));
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Store.Comment t : near) comments.add(thread(t, me, t == root && c != root ? c : null, users));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("post", Views.post(store, p, me));
        a.put("comments", comments);
        a.put("users", users(users, me));
        a.put("has_older_comments", from > 0);
        a.put("has_newer_comments", to < list.size());
        a.put("top_comments", List.of());
        return a;
    }

    /** AnswerPostComments{comments, users, has_older_comments, has_newer_comments}: a page of a post's comments. */
    private Object comments(Call call, String viewerId) {
        Store.Post p = visible(call.path.get("postId"), viewerId);
        return page(threads(p, viewerId), call, viewerId, null);
    }

    /** AnswerPostComments of the replies to one comment. */
    private Object replies(Call call, String viewerId) {
        Store.Post p = visible(call.path.get("postId"), viewerId);
        return page(store.repliesOf(onPost(call.path.get("commentId"), p).id), call, viewerId, null);
    }

    /**
     * A new comment, or with a comment id in the path a reply in that comment's thread. Body as FeedRepository sends
     * it: content, images[] (uploaded file ids), comment_id (the newest comment the writer has, or the reply she
     * answers). A comment with no text and no images is refused. Answers AnswerOnePostComment{comment, comments,
     * users, used_tags}, comments being the ones after comment_id up to the new one.
     */
    private Object add(Call call) throws IOException {
        Store.User me = auth.user(call);
        Store.Post p = visible(call.path.get("postId"), me.id);
        if (p.denyComments && !p.ownerId.equals(me.id)) throw new ApiError(403, Map.of("post", 403), "comments are off");
        Store.Comment parent = call.path.containsKey("commentId") ? onPost(call.path.get("commentId"), p) : null;
        if (parent != null && parent.parentId != null) parent = store.comment(parent.parentId);
        String content = call.str("content");
        List<String> images = images(call, me);
        if (isBlank(content) && images.isEmpty()) throw new ApiError(400, Map.of("content", 400), "the comment is empty");
        Store.Comment c = store.createComment(p.id, me.id, content, parent == null ? null : parent.id, images.toArray(new String[0]));
        List<Store.Comment> list = parent == null ? threads(p, me.id) : store.repliesOf(parent.id);
        int at = list.indexOf(c), after = list.indexOf(store.comment(call.str("comment_id")));
        return answer(c, list.subList(after < 0 ? at : Math.min(after + 1, at), list.size()), me.id);
    }

    /** The owner's edit: content (null clears it), images[] replaces the images; the comment may not end up empty. */
    private Object edit(Call call) throws IOException {
        Store.User me = auth.user(call);
        Store.Comment c = onPost(call.path.get("commentId"), visible(call.path.get("postId"), me.id));
        if (!c.ownerId.equals(me.id)) throw new ApiError(403, Map.of("comment", 403), "not your comment");
        Map<String, Object> body = call.body();
        String content = body.containsKey("content") ? call.str("content") : c.content;
        List<String> images = body.containsKey("images") ? images(call, me) : null;
        if (isBlank(content) && (images == null ? c.images.isEmpty() : images.isEmpty())) {
            throw new ApiError(400, Map.of("content", 400), "the comment is empty");
        }
        c.content = content;
        if (images != null) {
            c.images.clear();
            for (String id : images) c.images.add(store.file(id));
        }
        return answer(c, List.of(), me.id);
    }

    /** The comment's writer or the post's owner deletes it, with its replies. */
    private Object delete(Call call) {
        Store.User me = auth.user(call);
        Store.Post p = visible(call.path.get("postId"), me.id);
        Store.Comment c = onPost(call.path.get("commentId"), p);
        if (!c.ownerId.equals(me.id) && !p.ownerId.equals(me.id)) throw new ApiError(403, Map.of("comment", 403), "not yours to delete");
        store.deleteComment(c.id);
        return Map.of();
    }

    /** Following a post's comments (is_notify_new_comments) or leaving them. */
    private Object follow(Call call, boolean on) {
        Store.User me = auth.user(call);
        Store.Post p = visible(call.path.get("postId"), me.id);
        if (on) p.subscribers.add(me.id);
        else p.subscribers.remove(me.id);
        return Map.of();
    }

    /** The post as the viewer (null: no session) may see it: private ones only by their owner, followers-only ones by followers. */
    private Store.Post visible(String postId, String viewerId) {
        Store.Post p = store.post(postId);
        if (p == null) throw new ApiError(404, Map.of("post", 404), "no such post");
        boolean follows = viewerId != null && store.relatedUsers(viewerId, Store.FOLLOW).contains(p.ownerId);
        if (!p.ownerId.equals(viewerId) && (p.accessLevel == Store.ACCESS_PRIVATE || p.accessLevel == Store.ACCESS_FOLLOWERS && !follows)) {
            throw new ApiError(403, Map.of("post", 403), "not your post to see");
        }
        return p;
    }

    private Store.Comment onPost(String commentId, Store.Post p) {
        Store.Comment c = store.comment(commentId);
        if (c == null || !c.postId.equals(p.id)) throw new ApiError(404, Map.of("comment", 404), "no such comment");
        return c;
    }

    /** The post's comments (oldest first) the viewer sees: with hidden comments, others see only their own. */
    private List<Store.Comment> threads(Store.Post p, String viewerId) {
        List<Store.Comment> list = store.commentsOf(p.id);
        if (p.hiddenComments && !p.ownerId.equals(viewerId)) list.removeIf(c -> !c.ownerId.equals(viewerId));
        return list;
    }

    /**
     * A page of a list (oldest first) as the app asks: order 1 oldest first, otherwise newest first; from comment_id
     * the older or newer ones (direction), with=scrolled_comment keeping comment_id itself; per_page (15). Top-level
     * comments carry their last replies; post, when given, adds its owner to users.
     */
    private Map<String, Object> page(List<Store.Comment> list, Call call, String viewerId, Store.Post post) {
        boolean oldestFirst = call.queryInt("order", -1) == 1;
        List<Store.Comment> ordered = new ArrayList<>(list);
        if (!oldestFirst) Collections.reverse(ordered);
        String anchor = call.query.get("comment_id");
        String direction = oldestFirst == "older".equals(call.queryOr("direction", "older")) ? "newer" : "older";
        List<Store.Comment> page = Store.page(ordered, c -> c.id, anchor, direction, call.queryInt("per_page", 15), 0);
        Store.Comment scrolled = store.comment(anchor);
        if ("scrolled_comment".equals(call.query.get("with")) && ordered.contains(scrolled)) {
            page.add("older".equals(direction) ? 0 : page.size(), scrolled);
        }
        Set<String> users = new LinkedHashSet<>();
        if (post != null) users.add(post.ownerId);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Store.Comment c : page) comments.add(c.parentId == null ? thread(c, viewerId, null, users) : Views.comment(store, c, viewerId));
        for (Store.Comment c : page) users.add(c.ownerId);
        int first = page.isEmpty() ? 0 : Math.min(list.indexOf(page.get(0)), list.indexOf(page.get(page.size() - 1)));
        int last = page.isEmpty() ? list.size() - 1 : Math.max(list.indexOf(page.get(0)), list.indexOf(page.get(page.size() - 1)));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("comments", comments);
        a.put("users", users(users, viewerId));
        a.put("has_older_comments", first > 0);
        a.put("has_newer_comments", last < list.size() - 1);
        return a;
    }

    /** A top-level comment with the replies it shows: the last ones, or those up to focus. */
    private Map<String, Object> thread(Store.Comment c, String viewerId, Store.Comment focus, Set<String> users) {
        List<Store.Comment> replies = store.repliesOf(c.id);
        int to = focus == null ? replies.size() : Math.min(replies.size(), replies.indexOf(focus) + 2);
        int from = Math.max(0, to - REPLIES_SHOWN);
        users.add(c.ownerId);
        for (Store.Comment r : replies.subList(from, to)) users.add(r.ownerId);
        return Views.thread(store, c, replies.subList(from, to), from > 0, to < replies.size(), viewerId);
    }

    /** images[]: the caller's uploaded file ids, or the addresses of images the comment already has. */
    private List<String> images(Call call, Store.User me) throws IOException {
        List<String> list = new ArrayList<>();
        if (!(call.body().get("images") instanceof List<?> ids)) return list;
        for (Object id : ids) {
            String name = String.valueOf(id);
            Store.UploadedFile f = store.file(name.substring(name.lastIndexOf('/') + 1));
            if (f == null || !f.ownerId.equals(me.id)) throw new ApiError(400, Map.of("images", 404), "no such image " + name);
            list.add(f.id);
        }
        return list;
    }

    /** AnswerOnePostComment{comment, comments, users, used_tags}. */
    private Map<String, Object> answer(Store.Comment c, List<Store.Comment> around, String viewerId) {
        Set<String> users = new LinkedHashSet<>(List.of(c.ownerId));
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Store.Comment o : around) {
            comments.add(Views.comment(store, o, viewerId));
            users.add(o.ownerId);
        }
        Set<String> tags = new LinkedHashSet<>();
        Matcher m = HASHTAG.matcher(c.content == null ? "" : c.content);
        while (m.find()) tags.add(m.group());
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("comment", Views.comment(store, c, viewerId));
        a.put("comments", comments);
        a.put("users", users(users, viewerId));
        a.put("used_tags", new ArrayList<>(tags));
        return a;
    }

    /** The side-loaded users[], with their relations to the viewer (the app hides blocked writers' comments). */
    private List<Map<String, Object>> users(Set<String> ids, String viewerId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) list.add(Views.userShort(store, store.user(id), viewerId));
        return list;
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }
}
