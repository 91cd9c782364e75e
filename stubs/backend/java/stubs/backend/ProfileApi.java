// Stand-in backend: profiles, relation lists and follow requests, places and the e-mail change (profile part).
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

    /** ValidationError codes of the e-mail field that the change-e-mail screen tells apart. */
    static final int EMAIL_TAKEN = 501, EMAIL_INVALID = 512;

    private final Store store;
    private final AuthApi auth;

    ProfileApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("GET", "profile", this::current)
         .add("GET", "profile/short/{userId}", this::userShort)
         .add("GET", "profile/relations", this::ownRelations)
         .add("GET", "profile/relations/{owner}/{type}", this::relations)
         .add("GET", "profile/search/relations/{owner}/{type}", this::searchRelations)
         .add("POST", "profile/relation/confirmation", this::confirmAll)
         .add("DELETE", "profile/relation/confirmation", this::declineAll)
         .add("POST", "profile/relation/confirmation/{person}", this::confirm)
         .add("DELETE", "profile/relation/confirmation/{person}", this::decline)
         .add("GET", "reg/geo/regions/{countryCode}", this::regions)
         .add("GET", "reg/geo/cities/{countryCode}/{regionId}", this::cities)
         .add("PUT", "profile/edit/email", this::changeEmail)
         .add("GET", "profile/{userId}", this::publicProfile)
         .add("GET", "profile/search/intersected/relations", this::commonFollowers)
         .add("POST", "profile/label/{userId}", this::setNote)
         .add("DELETE", "profile/label/{userId}", this::deleteNote)
         .add("POST", "notification/subscribe_on_event/user_new_posts/{userId}", call -> postNotifications(call, true))
         .add("DELETE", "notification/subscribe_on_event/user_new_posts/{userId}", call -> postNotifications(call, false))
         .add("POST", "profile/children", this::addChild)
         .add("PUT", "profile/children/{id}", this::editChild)
         .add("DELETE", "profile/children/{id}", this::deleteChild)
         .add("GET", "detach_child/{childId}", this::detachChild)
         .add("POST", "profile/family_members", this::addFamilyMember)
         .add("PUT", "profile/family_members/{id}", this::editFamilyMember)
         .add("DELETE", "profile/family_members/{id}", this::deleteFamilyMember);
    }

    /** with_posts=1 adds the user's first posts and their groups; the counters carry thanks and invites too. */
    @SuppressWarnings("unchecked")
    private Object current(Call call) {
        Store.User u = auth.user(call);
        Map<String, Object> m = currentUserAnswer(store, u);
        ((Map<String, Object>) ((Map<String, Object>) m.get("user")).get("counters")).putAll(store.countersOf(u.id));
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

    private Store.User user(String id) {
        Store.User u = store.user(id);
        if (u == null) throw new ApiError(404, Map.of("user", 404), "no such user");
        return u;
    }

    /** The ids related to the owner by the type: 1, 4, 16 as the owner set them, 2, 8, 32 as others set them on her. */
    private List<String> related(String ownerId, int type) {
        if (type == Store.FOLLOWED_BY || type == Store.BLACKLISTED_BY || type == Store.FOLLOW_REQUESTED_BY) {
            return store.relationOwners(ownerId, type >> 1);
        }
        return store.relatedUsers(ownerId, type);
    }

    /** AnswerRelationUsers{users, count}: a page after the user_id anchor (direction older), per_page at a time. */
    private Map<String, Object> relationUsers(Call call, Store.User viewer, String ownerId, int type) {
        List<String> ids = related(ownerId, type);
        List<Map<String, Object>> users = new ArrayList<>();
        for (String id : Store.page(ids, id -> id, call.query.get("user_id"), call.queryOr("direction", "older"),
                call.queryInt("per_page", 20), 0)) {
            users.add(Views.userShort(store, store.user(id), viewer.id));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("users", users);
        m.put("count", ids.size());
        return m;
    }

    /** The caller's own relations of a type: the block list (4), follow requests to her (32). */
    private Object ownRelations(Call call) {
        Store.User me = auth.user(call);
        return relationUsers(call, me, me.id, call.queryInt("type", Store.FOLLOW));
    }

    /** A user's followings (1) or followers (2). */
    private Object relations(Call call) {
        Store.User me = auth.user(call);
        return relationUsers(call, me, user(call.path.get("owner")).id, Integer.parseInt(call.path.get("type")));
    }

    /** ProfileRelationsAnswer{relations, count}: the related users whose name or login holds the query, page (from 1) by 20. */
    private Object searchRelations(Call call) {
        Store.User me = auth.user(call);
        String query = call.queryOr("query", "").toLowerCase(java.util.Locale.ROOT);
        List<Store.User> found = new ArrayList<>();
        for (String id : related(user(call.path.get("owner")).id, Integer.parseInt(call.path.get("type")))) {
            Store.User u = store.user(id);
            if (u.name.toLowerCase(java.util.Locale.ROOT).contains(query) || u.login.toLowerCase(java.util.Locale.ROOT).contains(query)) found.add(u);
        }
        List<Map<String, Object>> users = new ArrayList<>();
        for (Store.User u : Store.page(found, u -> u.id, null, null, 20, call.queryInt("page", 1) - 1)) {
            users.add(Views.userShort(store, u, me.id));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("relations", users);
        m.put("count", found.size());
        return m;
    }

    /** A follow request to the caller becomes a follow; false when the person asked for none. */
    private boolean confirm(Store.User me, String personId) {
        if (!store.removeRelation(personId, me.id, Store.FOLLOW_REQUEST)) return false;
        store.addRelation(personId, me.id, Store.FOLLOW);
        return true;
    }

    private Object confirm(Call call) {
        Store.User me = auth.user(call);
        if (!confirm(me, user(call.path.get("person")).id)) throw new ApiError(404, Map.of("person", 404), "no follow request");
        return Map.of();
    }

    private Object decline(Call call) {
        Store.User me = auth.user(call);
        if (!store.removeRelation(user(call.path.get("person")).id, me.id, Store.FOLLOW_REQUEST)) {
            throw new ApiError(404, Map.of("person", 404), "no follow request");
        }
        return Map.of();
    }

    private Object confirmAll(Call call) {
        Store.User me = auth.user(call);
        for (String id : store.relationOwners(me.id, Store.FOLLOW_REQUEST)) confirm(me, id);
        return Map.of();
    }

    private Object declineAll(Call call) {
        Store.User me = auth.user(call);
        for (String id : store.relationOwners(me.id, Store.FOLLOW_REQUEST)) store.removeRelation(id, me.id, Store.FOLLOW_REQUEST);
        return Map.of();
    }

    /** AnswerCountryRegions{regions}. */
    private Object regions(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Region r : store.regionsOf(call.path.get("countryCode"))) list.add(Views.region(r));
        return Map.of("regions", list);
    }

    /** AnswerCountryCities{cities}: a region's cities, or the whole country's for region 0. */
    private Object cities(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.City c : store.citiesOf(call.path.get("countryCode"), Integer.parseInt(call.path.get("regionId")))) {
            list.add(Views.city(c));
        }
        return Map.of("cities", list);
    }

    /** {email}: answers AnswerAuth{user}; 400 + email 512 when empty or mistyped, 409 + email 501 when taken. */
    private Object changeEmail(Call call) throws Exception {
        Store.User me = auth.user(call);
        String email = call.str("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, Map.of("email", EMAIL_INVALID), "no valid email");
        }
        Store.User other = store.userByLogin(email);
        if (other != null && other != me) throw new ApiError(409, Map.of("email", EMAIL_TAKEN), "email is taken");
        me.email = email;
        return Map.of("user", Views.profileUser(store, me, me.id));
    }

    /** PublicUserAnswer{user, posts, groups, articles, bookmark_collections}: another user's profile as the caller sees it. */
    private Object publicProfile(Call call) {
        Store.User me = auth.user(call);
        Store.User u = user(call.path.get("userId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", Views.profileUser(store, u, me.id));
        m.put("posts", List.of());
        m.put("groups", List.of());
        m.put("articles", List.of());
        m.put("bookmark_collections", List.of());
        if (call.queryInt("with_posts", 0) == 1 && !store.relationsSeenBy(me.id, u.id).contains(Store.BLACKLISTED_BY)) addPosts(m, u, me);
        return m;
    }

    /** AnswerRelationUsers{users, count}: the followers of owner_id whom the caller follows. */
    private Object commonFollowers(Call call) {
        Store.User me = auth.user(call);
        List<String> followed = store.relatedUsers(me.id, Store.FOLLOW);
        List<Map<String, Object>> users = new ArrayList<>();
        for (String id : store.relationOwners(user(call.query.get("owner_id")).id, Store.FOLLOW)) {
            if (followed.contains(id)) users.add(Views.userShort(store, store.user(id), me.id));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("users", users);
        m.put("count", users.size());
        return m;
    }

    /** {text}: the caller's note on the user. */
    private Object setNote(Call call) throws Exception {
        Store.User me = auth.user(call);
        store.setNote(me.id, user(call.path.get("userId")).id, call.str("text"));
        return Map.of();
    }

    private Object deleteNote(Call call) {
        Store.User me = auth.user(call);
        store.setNote(me.id, user(call.path.get("userId")).id, null);
        return Map.of();
    }

    /** Tells the caller of the user's new posts, or stops. */
    private Object postNotifications(Call call, boolean on) {
        Store.User me = auth.user(call);
        store.subscribeToPosts(me.id, user(call.path.get("userId")).id, on);
        return Map.of();
    }

    /** ChildAnswer {child}: a new child of the caller. */
    private Object addChild(Call call) throws Exception {
        Store.User me = auth.user(call);
        return Map.of("child", Views.child(fill(store.addChild(me.id, null, 0, 0), call)));
    }

    private Object editChild(Call call) throws Exception {
        return Map.of("child", Views.child(fill(ownChild(call, call.path.get("id")), call)));
    }

    private Object deleteChild(Call call) {
        store.deleteChild(ownChild(call, call.path.get("id")).id);
        return Map.of();
    }

    /** The pregnancy calendar stops counting the child. */
    private Object detachChild(Call call) {
        Store.Child c = ownChild(call, call.path.get("childId"));
        synchronized (store) {
            c.inCalendar = false;
        }
        return Map.of("status", 0);
    }

    private Store.Child ownChild(Call call, String id) {
        Store.User me = auth.user(call);
        Store.Child c = store.child(id);
        if (c == null || !c.ownerId.equals(me.id)) throw new ApiError(404, Map.of("child", 404), "no such child");
        return c;
    }

    /** Sets what the body carries (dates in seconds); a null deathday, visibility or image clears it. */
    private Store.Child fill(Store.Child c, Call call) throws Exception {
        Map<String, Object> b = call.body();
        synchronized (store) {
            if (b.containsKey("name")) c.name = call.str("name");
            if (b.get("sex") instanceof Number n) c.sex = n.intValue();
            if (b.get("birthday") instanceof Number n) c.birthday = n.longValue();
            if (b.containsKey("deathday")) c.deathday = b.get("deathday") instanceof Number n ? n.longValue() : 0;
            if (b.containsKey("visibility")) c.visibility = call.str("visibility");
            if (b.containsKey("visible_on")) c.visibleOn = call.str("visible_on");
            if (b.containsKey("image")) c.image = store.file(call.str("image"));
        }
        return c;
    }

    /** FamilyMemberAnswer {family_member}: a new family member of the caller. */
    private Object addFamilyMember(Call call) throws Exception {
        Store.User me = auth.user(call);
        return Map.of("family_member", Views.familyMember(fill(store.addFamilyMember(me.id, 254, null, null), call)));
    }

    private Object editFamilyMember(Call call) throws Exception {
        return Map.of("family_member", Views.familyMember(fill(ownFamilyMember(call), call)));
    }

    private Object deleteFamilyMember(Call call) {
        store.deleteFamilyMember(ownFamilyMember(call).id);
        return Map.of();
    }

    private Store.FamilyMember ownFamilyMember(Call call) {
        Store.User me = auth.user(call);
        Store.FamilyMember f = store.familyMember(call.path.get("id"));
        if (f == null || !f.ownerId.equals(me.id)) throw new ApiError(404, Map.of("family_member", 404), "no such family member");
        return f;
    }

    private Store.FamilyMember fill(Store.FamilyMember f, Call call) throws Exception {
        Map<String, Object> b = call.body();
        synchronized (store) {
            if (b.containsKey("name")) f.name = call.str("name");
            if (b.get("type") instanceof Number n) f.type = n.intValue();
            if (b.get("birthday") instanceof Number n) f.birthday = n.longValue();
            if (b.containsKey("image")) f.image = store.file(call.str("image"));
        }
        return f;
    }
}
