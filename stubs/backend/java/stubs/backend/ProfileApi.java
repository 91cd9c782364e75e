// Stand-in backend: profiles (GET profile, GET profile/short/{userId}).
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

final class ProfileApi {

    private final Store store;
    private final AuthApi auth;

    ProfileApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("GET", "profile", this::current)
         .add("GET", "profile/short/{userId}", this::userShort);
    }

    /** with_posts=1 adds the user's first posts and their groups. */
    private Object current(Call call) {
        Store.User u = auth.user(call);
        Map<String, Object> m = currentUserAnswer(store, u);
        if (call.queryInt("with_posts", 0) == 1) addPosts(m, u, u);
        return m;
    }

    /** CurrentUserAnswer: user, posts, groups, articles, bookmark_collections (posts only when asked, bookmarks left empty); PUT profile answers it too. */
    static Map<String, Object> currentUserAnswer(Store store, Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", Views.profileUser(store, u, u.id));
        m.put("posts", List.of());
        m.put("groups", List.of());
        m.put("articles", List.of());
        m.put("bookmark_collections", List.of());
        return m;
    }

    /** The owner's first page of posts as the viewer may see them (the pinned one first), and the groups they are in. */
    private void addPosts(Map<String, Object> answer, Store.User owner, Store.User viewer) {
        boolean follows = store.relatedUsers(viewer.id, Store.FOLLOW).contains(owner.id);
        List<Store.Post> list = store.postsBy(owner.id);
        list.removeIf(p -> !viewer.id.equals(owner.id)
                && (p.accessLevel == Store.ACCESS_PRIVATE || p.accessLevel == Store.ACCESS_FOLLOWERS && !follows));
        list.sort(java.util.Comparator.comparing((Store.Post p) -> !p.pinned));
        List<Map<String, Object>> posts = new ArrayList<>();
        Set<String> groupIds = new LinkedHashSet<>();
        for (Store.Post p : Store.page(list, p -> p.id, null, null, 0, 0)) {
            posts.add(Views.post(store, p, viewer.id));
            if (p.groupId != null) groupIds.add(p.groupId);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (String id : groupIds) groups.add(Views.group(store.group(id), viewer.id));
        answer.put("posts", posts);
        answer.put("groups", groups);
    }

    /** ShortUserAnswer: user. */
    private Object userShort(Call call) {
        auth.session(call);
        Store.User u = store.user(call.path.get("userId"));
        if (u == null) throw new ApiError(404, null, "no such user");
        return Map.of("user", Views.userShort(u));
    }
}
