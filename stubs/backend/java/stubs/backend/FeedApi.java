// Stand-in backend: the main feed (news, favorite, channels), its dialogs and branding, the feed area and filters, likes and thanks.
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

final class FeedApi {

    private static final double DAY = 86_400;

    private final Store store;
    private final AuthApi auth;

    FeedApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("GET", "feed/main", call -> feed(call, "main"))
         .add("GET", "feed/favorite", call -> feed(call, "favorite"))
         .add("GET", "feed/groups", call -> feed(call, "groups"))
         .add("GET", "feed/pregnancy_dialog", this::pregnancyDialog)
         .add("GET", "feed/post/{postId}/view", call -> countPromo(call, store.promoViews))
         .add("GET", "feed/post/{postId}/click", call -> countPromo(call, store.promoClicks))
         .add("GET", "feed/brand/{brandId}/click", this::brandClick)
         .add("POST", "feed/like/post/{id}", call -> mark(call, post(call).likes, true))
         .add("DELETE", "feed/like/post/{id}", call -> mark(call, post(call).likes, false))
         .add("POST", "feed/like/comment/{id}", call -> mark(call, comment(call).likes, true))
         .add("DELETE", "feed/like/comment/{id}", call -> mark(call, comment(call).likes, false))
         .add("POST", "feed/thank/{type}/{id}", call -> mark(call, thanks(call), true))
         .add("DELETE", "feed/thank/{type}/{id}", call -> mark(call, thanks(call), false))
         .add("GET", "profile/feed_settings", call -> settingsAnswer(auth.user(call)))
         .add("PUT", "profile/feed_settings", this::putSettings)
         .add("GET", "profile/feed_settings/posts_count", this::areaCount);
    }

    /**
     * AnswerFeedPosts{posts, users, groups, dialogs, brandfeed}. News: posts outside groups that the feed settings let
     * through, and the posts of the groups the viewer subscribes to; favorite: posts of the people the viewer follows; groups: posts of the groups the viewer subscribes to.
     * Paged by post_id and direction (older; the channels feed sends desc); page counts pages only without an anchor.
     */
    private Object feed(Call call, String kind) {
        Store.User me = auth.user(call);
        Predicate<Store.Post> wanted = switch (kind) {
            case "favorite" -> p -> p.groupId == null && !p.ownerId.equals(me.id) && relations(me.id, p.ownerId).contains(Store.FOLLOW);
            case "groups" -> p -> p.groupId != null && store.group(p.groupId).subscribers.contains(me.id);
            default -> p -> p.groupId == null ? p.ownerId.equals(me.id) || passesSettings(me, p)
                    : store.group(p.groupId).subscribers.contains(me.id);
        };
        List<Store.Post> all = new ArrayList<>();
        for (Store.Post p : store.posts()) if (visible(me, p) && wanted.test(p)) all.add(p);
        String anchor = call.query.get("post_id");
        boolean first = anchor == null || anchor.isEmpty();
        String direction = "desc".equals(call.query.get("direction")) ? "older" : call.query.get("direction");
        List<Store.Post> page = Store.page(all, p -> p.id, anchor, direction, call.queryInt("per_page", 20), first ? call.queryInt("page", 0) : 0);
        List<Map<String, Object>> dialogs = new ArrayList<>();
        if (first && "main".equals(kind)) {
            Store.PregnancyWeek week = store.pregnancyWeek(me.pregnancyWeek + 1);
            if (me.pregnancyWeek > 0 && week != null) dialogs.add(Views.pregnancyCalendar(store, me, week, 0));
            List<String> suggested = new ArrayList<>();
            for (Store.Post p : all) {
                if (!p.ownerId.equals(me.id) && relations(me.id, p.ownerId).isEmpty() && !suggested.contains(p.ownerId)) suggested.add(p.ownerId);
            }
            if (!suggested.isEmpty()) dialogs.add(Views.suggestedUsers(suggested, 1));
        }
        if (page.size() > 5) dialogs.add(Views.adSlot(5));
        Set<String> userIds = new LinkedHashSet<>();
        Set<String> groupIds = new LinkedHashSet<>();
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Store.Post p : page) {
            posts.add(Views.post(store, p, me.id));
            userIds.add(p.ownerId);
            if (p.groupId != null) groupIds.add(p.groupId);
        }
        for (Map<String, Object> d : dialogs) {
            if ("suggested_users".equals(d.get("object_type"))) {
                for (Object item : (List<?>) d.get("objects")) userIds.add((String) ((Map<?, ?>) item).get("item"));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("posts", posts);
        List<Map<String, Object>> users = new ArrayList<>();
        for (String id : userIds) users.add(Views.userShort(store, store.user(id), me.id));
        m.put("users", users);
        List<Map<String, Object>> groups = new ArrayList<>();
        for (String id : groupIds) groups.add(Views.group(store.group(id), me.id));
        m.put("groups", groups);
        m.put("dialogs", dialogs);
        if (first && store.branding() != null) m.put("brandfeed", Views.branding(store.branding()));
        return m;
    }

    private List<Integer> relations(String viewerId, String userId) {
        return store.relationsSeenBy(viewerId, userId);
    }

    /** The owner's own posts; others' unless blacklisted either way, private, or for followers the viewer is not among. */
    private boolean visible(Store.User me, Store.Post p) {
        if (p.ownerId.equals(me.id)) return true;
        List<Integer> rel = relations(me.id, p.ownerId);
        if (rel.contains(Store.BLACKLIST) || rel.contains(Store.BLACKLISTED_BY)) return false;
        if (p.accessLevel == Store.ACCESS_PRIVATE) return false;
        return p.accessLevel != Store.ACCESS_FOLLOWERS || rel.contains(Store.FOLLOW);
    }

    /**
     * The feed settings' area (within distance metres of lat/lon, when a distance is set), the owner's country (only_my_country),
     * and the audience: with none of pregnancy, mom and planning on, every owner; a pregnant owner (pregnancy week above 0)
     * counts for pregnancy within pregnancy_min..pregnancy_max, any other owner for mom and planning (the store knows no
     * children or plans to tell those two apart).
     */
    private boolean passesSettings(Store.User me, Store.Post p) {
        Store.FeedSettings s = store.feedSettings(me.id);
        Store.User owner = store.user(p.ownerId);
        if (s.distance > 0 && !store.postWithin(p.id, s.lat, s.lon, s.distance)) return false;
        if (s.onlyMyCountry && (me.countryId == null || !me.countryId.equals(owner.countryId))) return false;
        if (!s.pregnancy && !s.mom && !s.planning) return true;
        if (owner.pregnancyWeek <= 0) return s.mom || s.planning;
        return s.pregnancy && (s.pregnancyMin == null || owner.pregnancyWeek >= s.pregnancyMin)
                && (s.pregnancyMax == null || owner.pregnancyWeek <= s.pregnancyMax);
    }

    /** Posts of the last day that pass the test, as the settings screen shows them (posts per day). */
    private int postsPerDay(Store.User me, Predicate<Store.Post> test) {
        double since = Store.nowSeconds() - DAY;
        int n = 0;
        for (Store.Post p : store.posts()) if (p.dateline >= since && p.groupId == null && visible(me, p) && test.test(p)) n++;
        return n;
    }

    /** AlsaVioAnswer{feed_settings, posts_count}. */
    private Object settingsAnswer(Store.User me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("feed_settings", Views.feedSettings(store.feedSettings(me.id)));
        m.put("posts_count", postsPerDay(me, p -> passesSettings(me, p)));
        return m;
    }

    /** Body {feed_settings{...}}: the keys sent replace the stored ones, the rest stay. */
    private Object putSettings(Call call) throws Exception {
        Store.User me = auth.user(call);
        if (!(call.body().get("feed_settings") instanceof Map<?, ?> in)) throw new ApiError(400, Map.of("feed_settings", 400), "no feed_settings");
        Store.FeedSettings s = store.feedSettings(me.id);
        if (in.get("lat") instanceof Number n) s.lat = n.doubleValue();
        if (in.get("lon") instanceof Number n) s.lon = n.doubleValue();
        if (in.get("distance") instanceof Number n) s.distance = n.intValue();
        if (in.get("only_my_country") instanceof Boolean b) s.onlyMyCountry = b;
        if (in.get("no_geo_for_top_posts") instanceof Boolean b) s.noGeoForTopPosts = b;
        if (in.get("use_popular_modifier") instanceof Boolean b) s.usePopularModifier = b;
        if (in.get("use_sentiment_filter") instanceof Boolean b) s.useSentimentFilter = b;
        if (in.get("pregnancy") instanceof Boolean b) s.pregnancy = b;
        if (in.get("mom") instanceof Boolean b) s.mom = b;
        if (in.get("planning") instanceof Boolean b) s.planning = b;
        if (in.containsKey("pregnancy_min")) s.pregnancyMin = number(in.get("pregnancy_min"));
        if (in.containsKey("pregnancy_max")) s.pregnancyMax = number(in.get("pregnancy_max"));
        if (in.containsKey("child_month_min")) s.childMonthMin = number(in.get("child_month_min"));
        if (in.containsKey("child_month_max")) s.childMonthMax = number(in.get("child_month_max"));
        return settingsAnswer(me);
    }

    private static Integer number(Object v) {
        return v instanceof Number n ? n.intValue() : null;
    }

    /** AlsaVioPostsCountAnswer{posts_count}: the last day's posts written within distance metres of lat/lon (and in countryCode's country, when sent). */
    private Object areaCount(Call call) {
        Store.User me = auth.user(call);
        double lat, lon;
        try {
            lat = Double.parseDouble(call.queryOr("lat", "0"));
            lon = Double.parseDouble(call.queryOr("lon", "0"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, Map.of("lat", 400), "lat and lon are numbers");
        }
        int distance = call.queryInt("distance", 0);
        String country = call.query.get("countryCode");
        int n = postsPerDay(me, p -> store.postWithin(p.id, lat, lon, distance)
                && (country == null || country.isEmpty() || country.equalsIgnoreCase(store.user(p.ownerId).countryId)));
        return Map.of("posts_count", n);
    }

    /** FeedDialogPregnancyCalendar for pregnancy_week (weeks done, 0-41), or else the caller's own week; 404 for a week not described. */
    private Object pregnancyDialog(Call call) {
        Store.User me = auth.user(call);
        int weeksDone = call.queryInt("pregnancy_week", me.pregnancyWeek);
        if (weeksDone < 0 || weeksDone > 41) throw new ApiError(400, Map.of("pregnancy_week", 400), "pregnancy_week is 0 to 41");
        Store.PregnancyWeek week = store.pregnancyWeek(weeksDone + 1);
        if (week == null) throw new ApiError(404, null, "week " + (weeksDone + 1) + " is not described");
        return Views.pregnancyCalendar(store, me, week, 0);
    }

    private Object countPromo(Call call, Map<String, Integer> counter) {
        auth.user(call);
        Store.Post p = store.post(call.path.get("postId"));
        if (p == null) throw new ApiError(404, null, "no such post");
        counter.merge(p.id, 1, Integer::sum);
        return null;
    }

    private Object brandClick(Call call) {
        auth.user(call);
        Store.Branding b = store.branding();
        if (b == null || !b.id.equals(call.path.get("brandId"))) throw new ApiError(404, null, "no such branding");
        b.clicks++;
        return null;
    }

    private Store.Post post(Call call) {
        Store.Post p = store.post(call.path.get("id"));
        if (p == null) throw new ApiError(404, null, "no such post");
        return p;
    }

    private Store.Comment comment(Call call) {
        Store.Comment c = store.comment(call.path.get("id"));
        if (c == null) throw new ApiError(404, null, "no such comment");
        return c;
    }

    /** The thanks of a post or a comment (object type post or comment). */
    private Set<String> thanks(Call call) {
        return switch (call.path.get("type")) {
            case "post" -> post(call).thanks;
            case "comment" -> comment(call).thanks;
            default -> throw new ApiError(400, Map.of("type", 400), "no such object type");
        };
    }

    /** Adds or removes the caller in a set of likes or thanks; answers {}. */
    private Object mark(Call call, Set<String> users, boolean on) {
        Store.User me = auth.user(call);
        if (on) users.add(me.id);
        else users.remove(me.id);
        return null;
    }
}
