// Stand-in backend: profiles (GET profile, GET profile/short/{userId}).
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    @SuppressWarnings("unchecked")
    private Object current(Call call) {
        Store.User u = auth.user(call);
        Map<String, Object> m = currentUserAnswer(u);
        ((Map<String, Object>) m.get("user")).put("counters", store.countersOf(u.id));
        return m;
    }

    /** CurrentUserAnswer: user, posts, groups, articles, bookmark_collections (posts, groups and bookmarks still left empty); PUT profile answers it too. */
    static Map<String, Object> currentUserAnswer(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", Views.currentUser(u));
        m.put("posts", List.of());
        m.put("groups", List.of());
        m.put("articles", List.of());
        m.put("bookmark_collections", List.of());
        return m;
    }

    /** ShortUserAnswer: user. */
    private Object userShort(Call call) {
        auth.session(call);
        Store.User u = store.user(call.path.get("userId"));
        if (u == null) throw new ApiError(404, null, "no such user");
        return Map.of("user", Views.userShort(u));
    }
}
