// Stand-in backend: the radar (moms around and top moms, channels, extensions), groups and their posts, and the extensions' own calls and pages.
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

final class RadarApi {

    private final Store store;
    private final AuthApi auth;

    RadarApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("GET", "discovery/users", this::momsAround)
         .add("GET", "discovery/items/leader_users", this::momsTop)
         .add("GET", "discovery/resources/all_channels", this::channels)
         .add("GET", "discovery/resources/all_applications", this::extensions)
         .add("GET", "group/group/{groupId}", this::group)
         .add("GET", "feed/group/{groupId}", this::groupPosts)
         .add("DELETE", "group/membership/{groupId}/user/subscribe", this::unsubscribe)
         .add("GET", "extension/market/get/{extensionId}", this::extensionInfo)
         .add("POST", "extension/market/open/{extensionId}", this::openExtension)
         .add("POST", "extension/market/install/{extensionId}", this::install)
         .add("POST", "extension/market/uninstall/{extensionId}", this::uninstall)
         .add("POST", "extension/app/api/auth/{extensionId}", this::extensionToken)
         .add("GET", "extension/app/{extensionId}", this::extensionPage)
         .add("GET", "extension/app/{extensionId}/{page}", this::extensionPage)
         .add("GET", "extension/app/{extensionId}/{page}/{week}", this::extensionPage);
    }

    /**
     * AnswerMomsAround{items, distances[{userId, distance (metres)}], scrollId}: the users nearest to the caller's last
     * reported place, per_page at a time from scroll_id (the scrollId of the page before; null once the list ends).
     * pregnancy_min/max bound the pregnancy week; child_month_min/max ask for a child of that age, which no stored
     * user has.
     */
    private Object momsAround(Call call) {
        Store.User me = auth.user(call);
        Integer weekFrom = bound(call, "pregnancy_min"), weekTo = bound(call, "pregnancy_max");
        boolean childAge = call.query.containsKey("child_month_min") || call.query.containsKey("child_month_max");
        List<Store.User> around = store.usersAround(me.id);
        around.removeIf(u -> childAge || (weekFrom != null || weekTo != null) && (u.pregnancyWeek <= 0
                || weekFrom != null && u.pregnancyWeek < weekFrom || weekTo != null && u.pregnancyWeek > weekTo));
        around.removeIf(u -> blocked(me.id, u.id));
        int from = Math.min(around.size(), call.queryInt("scroll_id", 0));
        int to = Math.min(around.size(), from + Math.max(1, call.queryInt("per_page", 20)));
        List<Map<String, Object>> items = new ArrayList<>(), distances = new ArrayList<>();
        for (Store.User u : around.subList(from, to)) {
            items.add(Views.userShort(store, u, me.id));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("userId", u.id);
            d.put("distance", Store.metres(store.location(me.id), store.location(u.id)));
            distances.add(d);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("items", items);
        m.put("distances", distances);
        m.put("scrollId", to < around.size() ? String.valueOf(to) : null);
        return m;
    }

    private static Integer bound(Call call, String key) {
        return call.query.containsKey(key) ? call.queryInt(key, 0) : null;
    }

    private boolean blocked(String a, String b) {
        return store.relationsSeenBy(a, b).stream().anyMatch(t -> t == Store.BLACKLIST || t == Store.BLACKLISTED_BY);
    }

    /** AnswerRadarAllItems{groups[{title, items[UserShort]}]}: the users with the most followers, paged after object_id. */
    private Object momsTop(Call call) {
        Store.User me = auth.user(call);
        List<Store.User> top = store.topUsers(me.id);
        top.removeIf(u -> blocked(me.id, u.id));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.User u : page(call, top, u -> u.id)) items.add(Views.userShort(store, u, me.id));
        return Map.of("groups", List.of(titled("Top moms", items)));
    }

    /** AnswerRadarAllItemsNew{records[{title, items[Group]}]}: every group, or with is_all=0 the caller's own, paged after object_id. */
    private Object channels(Call call) {
        Store.User me = auth.user(call);
        List<Store.Group> groups = "0".equals(call.query.get("is_all")) ? store.groupsOf(me.id) : store.groups();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Group g : page(call, groups, g -> g.id)) items.add(Views.group(g, me.id));
        return Map.of("records", List.of(titled("Channels", items)));
    }

    /** AnswerRadarAllItemsNew{records[{title, items[Application]}]}: every extension, or with is_all=0 the installed ones. */
    private Object extensions(Call call) {
        Store.User me = auth.user(call);
        List<Store.Extension> list = store.extensions();
        if ("0".equals(call.query.get("is_all"))) list.removeIf(e -> !e.installedBy.contains(me.id));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Extension e : page(call, list, e -> e.id)) items.add(Views.application(store, e, me.id));
        return Map.of("records", List.of(titled("Services", items)));
    }

    private static <T> List<T> page(Call call, List<T> list, java.util.function.Function<T, String> idOf) {
        return Store.page(list, idOf, call.query.get("object_id"), call.queryOr("direction", "older"), call.queryInt("per_page", 20), 0);
    }

    private static Map<String, Object> titled(String title, List<Map<String, Object>> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("items", items);
        return m;
    }

    private Store.Group groupOf(Call call) {
        Store.Group g = store.group(call.path.get("groupId"));
        if (g == null) throw new ApiError(404, Map.of("group", 404), "no such group");
        return g;
    }

    /** AnswerGroup{group}. */
    private Object group(Call call) {
        Store.User me = auth.user(call);
        return Map.of("group", Views.group(groupOf(call), me.id));
    }

    /**
     * AnswerGroupPosts, the feed's shape: {posts, groups, users}, the group's posts newest first: per_page of them after
     * post_id in the direction given, or page (0 first) without post_id.
     */
    private Object groupPosts(Call call) {
        Store.User me = auth.user(call);
        Store.Group g = groupOf(call);
        String after = call.query.get("post_id");
        List<Store.Post> posts = Store.page(store.postsInGroup(g.id), p -> p.id, after, call.queryOr("direction", "older"),
                call.queryInt("per_page", 20), after == null ? call.queryInt("page", 0) : 0);
        List<Map<String, Object>> views = new ArrayList<>();
        Set<String> owners = new LinkedHashSet<>();
        for (Store.Post p : posts) {
            views.add(Views.post(store, p, me.id));
            owners.add(p.ownerId);
        }
        List<Map<String, Object>> users = new ArrayList<>();
        for (String id : owners) users.add(Views.userShort(store, store.user(id), me.id));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("posts", views);
        m.put("groups", List.of(Views.group(g, me.id)));
        m.put("users", users);
        return m;
    }

    /** AnswerGroupMembership{membership}: the caller's membership after leaving (AccountApi subscribes). */
    private Object unsubscribe(Call call) {
        Store.User me = auth.user(call);
        Store.Group g = groupOf(call);
        store.unsubscribe(g.id, me.id);
        return Map.of("membership", Views.group(g, me.id).get("membership"));
    }

    private Store.Extension extensionOf(Call call) {
        Store.Extension e = store.extension(call.path.get("extensionId"));
        if (e == null) throw new ApiError(404, Map.of("extension", 404), "no such extension");
        return e;
    }

    /** AnswerGetExtensionInfo{extension}. */
    private Object extensionInfo(Call call) {
        Store.User me = auth.user(call);
        return Map.of("extension", Views.application(store, extensionOf(call), me.id));
    }

    /** The Application itself, once its opening is noted; one that asks for confirmation must be installed first (403). */
    private Object openExtension(Call call) {
        Store.User me = auth.user(call);
        Store.Extension e = extensionOf(call);
        if (e.needConfirm && !e.installedBy.contains(me.id)) throw new ApiError(403, Map.of("extension", 403), "not installed");
        e.openedBy.put(me.id, Store.nowSeconds());
        return Views.application(store, e, me.id);
    }

    private Object install(Call call) {
        Store.User me = auth.user(call);
        extensionOf(call).installedBy.add(me.id);
        return Map.of();
    }

    private Object uninstall(Call call) {
        Store.User me = auth.user(call);
        extensionOf(call).installedBy.remove(me.id);
        return Map.of();
    }

    /** AnswerGetExtensionAuthToken{auth_token}: a new token for the caller, kept with the extension. */
    private Object extensionToken(Call call) {
        Store.User me = auth.user(call);
        Store.Extension e = extensionOf(call);
        String token = store.tokens.opaque();
        e.tokens.put(token, me.id);
        return Map.of("auth_token", token);
    }

    /**
     * The extension's page (its app_url), as HTML: its name and whom it serves, read from the access token in the
     * auth cookie the app sets for it. Without a valid token it answers 401. The pregnancy calendar has pages of its own
     * (its path after app_url): articles (the described weeks), weeks/{week} (that week's article) and weight (the
     * weight tracker); any other page is 404.
     */
    private Object extensionPage(Call call) {
        Store.Extension e = extensionOf(call);
        Store.User u = null;
        String cookies = call.exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
            String[] kv = cookie.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(Views.EXTENSION_COOKIE)) {
                Map<String, Object> claims = store.tokens.claims(kv[1]);
                if (claims != null && !Tokens.expired(claims)) u = store.user(String.valueOf(claims.get("user")));
            }
        }
        if (u == null) throw AuthApi.authError(AuthApi.TOKEN_INVALID, "no valid " + Views.EXTENSION_COOKIE + " cookie");
        String page = call.path.get("page"), week = call.path.get("week"), body = "<p>" + e.description + "</p>";
        if (page != null && e != store.pregnancyCalendar) throw new ApiError(404, Map.of("page", 404), "no such page");
        if ("articles".equals(page) && week == null) {
            body = "<h2>Articles</h2><ul>";
            for (Store.PregnancyWeek w : store.pregnancyWeeks()) {
                body += "<li><a href=\"weeks/" + w.week + "\">Week " + w.week + ": " + w.fruit + "</a></li>";
            }
            body += "</ul>";
        } else if ("weeks".equals(page) && week != null) {
            Store.PregnancyWeek w = week.matches("\\d{1,2}") ? store.pregnancyWeek(Integer.parseInt(week)) : null;
            if (w == null) throw new ApiError(404, Map.of("week", 404), "week " + week + " is not described");
            body = "<h2>Week " + w.week + "</h2><p>The size of a " + w.fruit + ": " + w.height + ", " + w.weight
                    + "; heartbeat " + w.heartbeat + "</p>";
        } else if ("weight".equals(page) && week == null) {
            body = "<h2>Weight tracker</h2><p>Week " + (u.pregnancyWeek + 1) + " of pregnancy</p>";
        } else if (page != null) {
            throw new ApiError(404, Map.of("page", 404), "no such page");
        }
        String html = "<!DOCTYPE html><html><head><title>" + e.name + "</title></head><body><h1>" + e.name + "</h1>"
                + body + "<p>" + u.name + "</p></body></html>";
        return new Router.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
