// Stand-in backend: search (posts, users, the users of the caller's groups, posts in her bookmarks), bookmarks and
// bookmark collections with their subscribers, on the shared posts, groups and users and the search block of Store.
package stubs.backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

final class SearchApi {

    private static final int PLANNING = -2, MOM = -3;

    private final Store store;
    private final AuthApi auth;

    SearchApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("GET", "search/posts", this::searchPosts)
         .add("GET", "search/bookmarks", this::searchBookmarks)
         .add("GET", "search/users", this::searchUsers)
         .add("GET", "search/users/mygroups", this::usersOfMyGroups)
         .add("GET", "bookmarks/bookmark", this::recentBookmarks)
         .add("POST", "bookmarks/bookmark/delete", this::deleteBookmarks)
         .add("GET", "bookmarks/bookmark/{collectionId}", this::collectionPosts)
         .add("POST", "bookmarks/bookmark/{postId}", this::addBookmark)
         .add("POST", "bookmarks/bookmark/{postId}/{collectionId}", this::addBookmark)
         .add("DELETE", "bookmarks/bookmark/{postId}", this::removeBookmark)
         .add("GET", "bookmarks/collections/list/{userId}", this::collections)
         .add("POST", "bookmarks/collections/create", this::createCollection)
         .add("PUT", "bookmarks/collections/edit/{collectionId}", this::editCollection)
         .add("DELETE", "bookmarks/collections/delete/{collectionId}", this::deleteCollection)
         .add("PUT", "bookmarks/collections/move/{collectionId}", this::moveBookmarks)
         .add("GET", "bookmarks/subscriptions", this::subscriptions)
         .add("POST", "bookmarks/subscriptions/{collectionId}", this::subscribe)
         .add("DELETE", "bookmarks/subscriptions/{collectionId}", this::unsubscribe);
    }

    /**
     * AnswerSearchPosts of the posts the caller may see whose text (or, with include_comments=1, a comment's)
     * holds every word of query; groups and owners narrow to one group or author, from_date (seconds) to newer
     * posts, country_id, region_id and city_id to those of authors living there. sort_type date keeps the newest first,
     * relevance puts the most matches first. An empty query finds nothing.
     */
    private Object searchPosts(Call call) {
        Store.User me = auth.user(call);
        String query = call.queryOr("query", "").trim();
        boolean comments = call.queryInt("include_comments", 0) == 1;
        String group = call.query.get("groups"), owner = call.query.get("owners");
        long from = Long.parseLong(call.queryOr("from_date", "0"));
        List<Store.Post> found = new ArrayList<>();
        for (Store.Post p : query.isEmpty() ? List.<Store.Post>of() : store.posts()) {
            if (!visible(p, me) || group != null && !group.equals(p.groupId) || owner != null && !owner.equals(p.ownerId)
                    || p.dateline < from) continue;
            if (!livesWhereAsked(call, store.user(p.ownerId))) continue;
            if (matches(p.content, query) > 0 || comments && p.comments.stream().anyMatch(c -> matches(c.content, query) > 0)) {
                found.add(p);
            }
        }
        if (!"date".equals(call.query.get("sort_type"))) found.sort((a, b) -> matches(b.content, query) - matches(a.content, query));
        return postsAnswer(found, call, me);
    }

    /** AnswerSearchPosts of the caller's bookmarked posts that hold every word of query; an empty query finds nothing. */
    private Object searchBookmarks(Call call) {
        Store.User me = auth.user(call);
        String query = call.queryOr("query", "").trim();
        List<Store.Post> found = new ArrayList<>();
        for (Store.Post p : query.isEmpty() ? List.<Store.Post>of() : store.bookmarksOf(me.id, null)) {
            if (visible(p, me) && matches(p.content, query) > 0) found.add(p);
        }
        return postsAnswer(found, call, me);
    }

    /** Whether the user lives in the country_id, region_id and city_id the call gives (each when given). */
    private static boolean livesWhereAsked(Call call, Store.User u) {
        return !(call.query.containsKey("country_id") && !call.query.get("country_id").equals(u.countryId))
                && call.queryInt("region_id", u.regionId) == u.regionId && call.queryInt("city_id", u.cityId) == u.cityId;
    }

    /**
     * UserlistAnswer{total, result, scroll_id} of the other users whose name or login holds query (all of them
     * when it is empty), in country_id, region_id and city_id when given, and with planning, pregnancy or mom = 1
     * only those of a status asked for (pregnancy_min and pregnancy_max bound the week); 20 a page from scroll_id.
     */
    private Object searchUsers(Call call) {
        Store.User me = auth.user(call);
        String query = call.queryOr("query", "").trim().toLowerCase(Locale.ROOT);
        boolean planning = call.queryInt("planning", 0) == 1, pregnancy = call.queryInt("pregnancy", 0) == 1,
                mom = call.queryInt("mom", 0) == 1;
        List<Map<String, Object>> result = new ArrayList<>();
        for (Store.User u : store.users()) {
            if (u.id.equals(me.id) || !query.isEmpty() && !(lower(u.name).contains(query) || lower(u.login).contains(query))) continue;
            if (!livesWhereAsked(call, u)) continue;
            boolean pregnant = u.pregnancyWeek > 0 && u.pregnancyWeek >= call.queryInt("pregnancy_min", 1)
                    && u.pregnancyWeek <= call.queryInt("pregnancy_max", Integer.MAX_VALUE);
            if ((planning || pregnancy || mom) && !(planning && u.pregnancyWeek == PLANNING || pregnancy && pregnant
                    || mom && u.pregnancyWeek == MOM)) continue;
            result.add(Views.userShort(store, u, me.id));
        }
        int offset = Integer.parseInt(call.queryOr("scroll_id", "0"));
        List<Map<String, Object>> page = result.subList(Math.min(offset, result.size()), Math.min(offset + 20, result.size()));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", result.size());
        m.put("result", new ArrayList<>(page));
        m.put("scroll_id", String.valueOf(offset + page.size()));
        return m;
    }

    /**
     * AnswerSearchUsersMyGroups{groups[{id, title, type, items}]}: the other subscribers of each group the caller
     * subscribes to (of group_id alone when given), per_page of them after object_id.
     */
    private Object usersOfMyGroups(Call call) {
        Store.User me = auth.user(call);
        String only = call.query.get("group_id");
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Store.Group g : store.groupsOf(me.id)) {
            if (only != null && !only.equals(g.id)) continue;
            List<String> members = new ArrayList<>(g.subscribers);
            members.remove(me.id);
            List<Map<String, Object>> items = new ArrayList<>();
            for (String id : Store.page(members, s -> s, call.query.get("object_id"), "older", call.queryInt("per_page", 20), 0)) {
                items.add(Views.userShort(store, store.user(id), me.id));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.id);
            m.put("title", g.title);
            m.put("type", "group");
            m.put("items", items);
            groups.add(m);
        }
        return Map.of("groups", groups);
    }

    /** AnswerBookmarkCollectionPosts of all the caller's bookmarks, the latest first. */
    private Object recentBookmarks(Call call) {
        Store.User me = auth.user(call);
        return bookmarksAnswer(store.bookmarksOf(me.id, null), call, me);
    }

    /** The bookmarks of a collection: the caller's own, or another user's public one. */
    private Object collectionPosts(Call call) {
        Store.User me = auth.user(call);
        Store.BookmarkCollection c = readable(call, me);
        List<Store.Post> posts = store.bookmarksOf(c.ownerId, c.id);
        posts.removeIf(p -> !visible(p, me));
        return bookmarksAnswer(posts, call, me);
    }

    /** Bookmarks the post, into the caller's collection when the path names one. */
    private Object addBookmark(Call call) {
        Store.User me = auth.user(call);
        Store.Post p = store.post(call.path.get("postId"));
        if (p == null || !visible(p, me)) throw new ApiError(404, Map.of("post", 404), "no such post");
        String collectionId = call.path.get("collectionId");
        if (collectionId != null) own(collectionId, me);
        store.bookmark(p.id, me.id, collectionId);
        return Map.of();
    }

    private Object removeBookmark(Call call) {
        store.unbookmark(call.path.get("postId"), auth.user(call).id);
        return Map.of();
    }

    /** Body {posts_ids[]}: those bookmarks of the caller go. */
    private Object deleteBookmarks(Call call) throws IOException {
        Store.User me = auth.user(call);
        for (String id : ids(call)) store.unbookmark(id, me.id);
        return Map.of();
    }

    /** AnswerBookmarks of a user's collections: all of the caller's own, only the public ones of another user. */
    private Object collections(Call call) {
        Store.User me = auth.user(call);
        Store.User owner = store.user(call.path.get("userId"));
        if (owner == null) throw new ApiError(404, Map.of("user", 404), "no such user");
        List<Store.BookmarkCollection> list = store.collectionsOf(owner.id);
        list.removeIf(c -> !c.ownerId.equals(me.id) && !c.isPublic);
        return collectionsAnswer(Store.page(list, c -> c.id, null, null, call.queryInt("per_page", 20), call.queryInt("page", 0)), me);
    }

    /** Body {title, is_public}: a new collection of the caller, answered as AnswerBookmarks of it. */
    private Object createCollection(Call call) throws IOException {
        Store.User me = auth.user(call);
        Store.BookmarkCollection c = store.createCollection(me.id, title(call), Boolean.TRUE.equals(call.body().get("is_public")));
        return collectionsAnswer(List.of(c), me);
    }

    private Object editCollection(Call call) throws IOException {
        Store.User me = auth.user(call);
        Store.BookmarkCollection c = own(call.path.get("collectionId"), me);
        c.title = title(call);
        if (call.body().get("is_public") instanceof Boolean b) c.isPublic = b;
        c.modified = Store.nowSeconds();
        return collectionsAnswer(List.of(c), me);
    }

    /** Deletes the caller's collection; its bookmarks go with it, or to the collection move_to names. */
    private Object deleteCollection(Call call) {
        Store.User me = auth.user(call);
        Store.BookmarkCollection c = own(call.path.get("collectionId"), me);
        String moveTo = call.query.get("move_to");
        if (moveTo != null && !moveTo.isEmpty()) own(moveTo, me);
        store.deleteCollection(c.id, moveTo == null || moveTo.isEmpty() ? null : moveTo);
        return Map.of();
    }

    /** Body {posts_ids[]}: the caller's bookmarks of those posts move to her collection; AnswerBookmarks of it. */
    private Object moveBookmarks(Call call) throws IOException {
        Store.User me = auth.user(call);
        Store.BookmarkCollection c = own(call.path.get("collectionId"), me);
        for (String id : ids(call)) {
            Store.Post p = store.post(id);
            if (p != null && p.bookmarks.containsKey(me.id)) p.bookmarks.put(me.id, c.id);
        }
        c.modified = Store.nowSeconds();
        return collectionsAnswer(List.of(c), me);
    }

    private Object subscriptions(Call call) {
        Store.User me = auth.user(call);
        return collectionsAnswer(Store.page(store.subscriptionsOf(me.id), c -> c.id, null, null,
                call.queryInt("per_page", 20), call.queryInt("page", 0)), me);
    }

    /** Another user's public collection only. */
    private Object subscribe(Call call) {
        Store.User me = auth.user(call);
        Store.BookmarkCollection c = readable(call, me);
        if (c.ownerId.equals(me.id)) throw new ApiError(400, Map.of("collection", 400), "own collection");
        c.subscribers.add(me.id);
        return Map.of();
    }

    private Object unsubscribe(Call call) {
        Store.User me = auth.user(call);
        readable(call, me).subscribers.remove(me.id);
        return Map.of();
    }

    /** The viewer sees public posts, her own, and followers-only ones of the users she follows. */
    private boolean visible(Store.Post p, Store.User me) {
        return p.ownerId.equals(me.id) || p.accessLevel == Store.ACCESS_PUBLIC
                || p.accessLevel == Store.ACCESS_FOLLOWERS && store.relatedUsers(me.id, Store.FOLLOW).contains(p.ownerId);
    }

    /** How often the words of query stand in text, case aside; 0 unless every word does. */
    private static int matches(String text, String query) {
        String haystack = lower(text);
        int count = 0;
        for (String word : lower(query).split("\\s+")) {
            int n = 0;
            for (int at = haystack.indexOf(word); at >= 0; at = haystack.indexOf(word, at + word.length())) n++;
            if (n == 0) return 0;
            count += n;
        }
        return count;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    /** AnswerSearchPosts: per_page of the posts from scroll_id (or page), with their users, groups and the caller's collections. */
    private Map<String, Object> postsAnswer(List<Store.Post> found, Call call, Store.User me) {
        int perPage = call.queryInt("per_page", 20);
        int offset = call.query.containsKey("scroll_id") ? Integer.parseInt(call.query.get("scroll_id"))
                : call.queryInt("page", 0) * perPage;
        List<Store.Post> page = found.subList(Math.min(offset, found.size()), Math.min(offset + perPage, found.size()));
        Map<String, Object> m = sideLoaded(page, me);
        m.put("total", found.size());
        m.put("scroll_id", String.valueOf(offset + page.size()));
        return m;
    }

    /** AnswerBookmarkCollectionPosts: per_page of the posts after post_id (or from page), with what they refer to. */
    private Map<String, Object> bookmarksAnswer(List<Store.Post> posts, Call call, Store.User me) {
        String anchor = call.query.get("post_id");
        return sideLoaded(Store.page(posts, p -> p.id, anchor, "older", call.queryInt("per_page", 20),
                anchor == null || anchor.isEmpty() ? call.queryInt("page", 0) : 0), me);
    }

    /** posts, users (their owners), groups and bookmark_collections (the caller's collections they are in). */
    private Map<String, Object> sideLoaded(List<Store.Post> posts, Store.User me) {
        List<Map<String, Object>> views = new ArrayList<>(), groups = new ArrayList<>(), collections = new ArrayList<>();
        Set<String> owners = new LinkedHashSet<>(), groupIds = new LinkedHashSet<>(), collectionIds = new LinkedHashSet<>();
        for (Store.Post p : posts) {
            views.add(Views.post(store, p, me.id));
            owners.add(p.ownerId);
            if (p.groupId != null && groupIds.add(p.groupId)) groups.add(Views.group(store.group(p.groupId), me.id));
            String cid = p.bookmarks.get(me.id);
            if (store.collection(cid) != null && collectionIds.add(cid)) collections.add(Views.collection(store, store.collection(cid), me.id));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("posts", views);
        m.put("users", Views.users(store, owners));
        m.put("groups", groups);
        m.put("bookmark_collections", collections);
        return m;
    }

    /** AnswerBookmarks{bookmark_collections, users (their owners)}. */
    private Map<String, Object> collectionsAnswer(List<Store.BookmarkCollection> list, Store.User me) {
        List<Map<String, Object>> views = new ArrayList<>();
        Set<String> owners = new LinkedHashSet<>();
        for (Store.BookmarkCollection c : list) {
            views.add(Views.collection(store, c, me.id));
            owners.add(c.ownerId);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bookmark_collections", views);
        List<Map<String, Object>> users = new ArrayList<>();
        for (String id : owners) users.add(Views.userShort(store, store.user(id), me.id));
        m.put("users", users);
        return m;
    }

    private Store.BookmarkCollection own(String id, Store.User me) {
        Store.BookmarkCollection c = store.collection(id);
        if (c == null || !c.ownerId.equals(me.id)) throw new ApiError(404, Map.of("collection", 404), "no such collection of yours");
        return c;
    }

    private Store.BookmarkCollection readable(Call call, Store.User me) {
        Store.BookmarkCollection c = store.collection(call.path.get("collectionId"));
        if (c == null || !c.ownerId.equals(me.id) && !c.isPublic) throw new ApiError(404, Map.of("collection", 404), "no such collection");
        return c;
    }

    private static String title(Call call) throws IOException {
        String title = call.str("title");
        if (title == null || title.isBlank()) throw new ApiError(400, Map.of("title", 400), "a collection needs a title");
        return title.trim();
    }

    private static List<String> ids(Call call) throws IOException {
        List<String> ids = new ArrayList<>();
        if (call.body().get("posts_ids") instanceof List<?> list) for (Object id : list) ids.add(String.valueOf(id));
        return ids;
    }
}
