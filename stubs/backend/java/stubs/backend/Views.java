// Stand-in backend: renders stored objects in the JSON shapes the app's model classes read.
package stubs.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** JSON field names follow the app's Jackson annotations (UserShort, CurrentUser, ChatTopicShort, ChatMessage, DeviceInfoAnswerDto). */
final class Views {

    static final int MEMBER = 16, ADMIN = 32, OWNER = 64;

    private Views() { }

    /** Seconds with milliseconds, written as a plain decimal (1700000000.123) rather than 1.700000000123E9. */
    static BigDecimal seconds(double secs) {
        return BigDecimal.valueOf(Math.round(secs * 1000), 3);
    }

    /** UserShort / UserBase: id, login, name, active, type, banned, pregnancy_settings. */
    static Map<String, Object> userShort(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("login", u.login);
        m.put("name", u.name);
        m.put("active", true);
        m.put("type", u.type);
        m.put("banned", false);
        Map<String, Object> pregnancy = new LinkedHashMap<>();
        pregnancy.put("pregnancy", u.pregnancyWeek);
        pregnancy.put("days", u.pregnancyDay);
        pregnancy.put("fetuses", u.fetuses);
        m.put("pregnancy_settings", pregnancy);
        // profile edit (shared entities)
        m.put("about", u.about);
        m.put("avatar", u.avatar == null ? null : image(u.avatar));
        m.put("country_id", u.countryId);
        if (!u.messengerSettings.isEmpty()) m.put("messenger_settings", u.messengerSettings);
        if (!u.privacySettings.isEmpty()) m.put("privacy_settings", u.privacySettings);
        return m;
    }

    /** CurrentUser: the short fields plus email, locale[], birthday (seconds), region_id, city_id, notify_settings. */
    static Map<String, Object> currentUser(Store.User u) {
        Map<String, Object> m = userShort(u);
        m.put("email", u.email);
        m.put("locale", u.locale);
        m.put("birthday", u.birthday);
        m.put("region_id", u.regionId);
        m.put("city_id", u.cityId);
        if (!u.notifySettings.isEmpty()) m.put("notify_settings", u.notifySettings);
        return m;
    }

    static List<Map<String, Object>> users(Store store, Collection<String> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : new LinkedHashSet<>(ids)) {
            Store.User u = store.user(id);
            if (u != null) list.add(userShort(u));
        }
        return list;
    }

    /** DeviceInfoAnswerDto: locale is one string ("[en, ru]": DeviceInfoMapper strips the brackets and splits on commas), pushToken{value, status}. */
    static Map<String, Object> device(Store.Device d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("device_id", d.id);
        for (String key : new String[]{"os", "os_version", "maker", "model", "app_version"}) {
            if (d.info.get(key) != null) m.put(key, String.valueOf(d.info.get(key)));
        }
        Object locale = d.info.get("locale");
        if (locale != null && !(locale instanceof List && ((List<?>) locale).isEmpty())) m.put("locale", String.valueOf(locale));
        Object push = d.info.get("push_token");
        if (push != null) {
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("value", String.valueOf(push));
            token.put("status", 0);
            m.put("pushToken", token);
        }
        return m;
    }

    /** ChatTopicShort as seen by one member. */
    static Map<String, Object> topic(Store.Topic t, String viewerId) {
        Map<String, Object> m = new LinkedHashMap<>();
        Store.Member me = t.members.get(viewerId);
        m.put("topic_id", t.id);
        m.put("title", t.title);
        m.put("cover", t.cover);
        m.put("unread_messages_count", me == null ? 0 : me.unread);
        m.put("silent", me != null && me.muted);
        m.put("allow_share", t.allowShare);
        m.put("private", t.isPrivate);
        Store.Message last = t.last();
        if (last != null) {
            Map<String, Object> lm = new LinkedHashMap<>();
            lm.put("user", last.from);
            lm.put("payload", last.payload == null ? "" : last.payload);
            lm.put("dateline", (long) last.dateline);
            m.put("last_message", lm);
        }
        List<Integer> membership = new ArrayList<>();
        if (me != null) {
            membership.add(MEMBER);
            if (t.admins.contains(viewerId)) membership.add(ADMIN);
            if (!t.isPrivate && viewerId.equals(t.ownerId)) membership.add(OWNER);
        }
        m.put("membership", membership);
        m.put("admins", new ArrayList<>(t.admins));
        m.put("admins_count", t.admins.size());
        m.put("members_count", t.members.size());
        m.put("blacklist_count", t.blacklist.size());
        if (t.isPrivate) {
            for (String id : t.members.keySet()) if (!id.equals(viewerId)) m.put("opponent_id", id);
        }
        m.put("owner", t.isPrivate ? null : t.ownerId);
        return m;
    }

    /** ChatMessage: id, from, dateline (seconds), message{payload, attach, meta}. */
    static Map<String, Object> message(Store.Message msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", msg.id);
        m.put("from", msg.from);
        m.put("dateline", seconds(msg.dateline));
        m.put("message", body(msg));
        return m;
    }

    /** ChatMessageBody: payload, attach, meta. */
    static Map<String, Object> body(Store.Message msg) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("payload", msg.payload);
        b.put("attach", msg.attach);
        if (msg.meta != null) b.put("meta", msg.meta);
        return b;
    }

    /** The members of the topics and the senders of the messages, for the side-loaded users[]. */
    static Set<String> userIds(Collection<Store.Topic> topics, Collection<Store.Message> messages) {
        Set<String> ids = new LinkedHashSet<>();
        for (Store.Topic t : topics) ids.addAll(t.members.keySet());
        for (Store.Message msg : messages) ids.add(msg.from);
        return ids;
    }

    // ---------- shared entities: users as one viewer sees them, files, groups, posts, comments ----------

    static final int GROUP_SUBSCRIBER = 32;

    /** UserShort with relations[] (UserShort.RELATION_TYPE_*) as the viewer has them to this user. */
    static Map<String, Object> userShort(Store store, Store.User u, String viewerId) {
        Map<String, Object> m = userShort(u);
        m.put("relations", viewerId == null ? List.of() : store.relationsSeenBy(viewerId, u.id));
        return m;
    }

    /** Image: full_url, thumb_url (the same address), width, height, type. */
    static Map<String, Object> image(Store.UploadedFile f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("full_url", f.url());
        m.put("thumb_url", f.url());
        m.put("width", f.width);
        m.put("height", f.height);
        m.put("type", "image");
        return m;
    }

    static List<Map<String, Object>> images(Collection<Store.UploadedFile> files) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.UploadedFile f : files) list.add(image(f));
        return list;
    }

    // ---------- photo gallery (gallery part) ----------

    /** Picture: id, image, owner (the owner's id). */
    static Map<String, Object> picture(Store.Picture p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("image", image(p.file));
        m.put("owner", p.ownerId);
        return m;
    }

    /** Group: id, title, description, color, avatar, cover, order, membership[] (Group.STATUS_SUBSCRIBER when the viewer subscribes). */
    static Map<String, Object> group(Store.Group g, String viewerId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("title", g.title);
        m.put("description", g.description);
        m.put("color", g.color);
        m.put("avatar", g.avatar == null ? null : image(g.avatar));
        m.put("cover", g.cover == null ? null : image(g.cover));
        m.put("order", g.order);
        m.put("membership", g.subscribers.contains(viewerId) ? List.of(GROUP_SUBSCRIBER) : List.of());
        return m;
    }

    /** BasePost as the viewer sees it: type, counters{likes, comments, thanks}, did_* flags, owner, group, images. */
    static Map<String, Object> post(Store store, Store.Post p, String viewerId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("type", p.type);
        m.put("content", p.content);
        m.put("user_id", p.ownerId);
        Store.User owner = store.user(p.ownerId);
        if (owner != null) m.put("owner", userShort(store, owner, viewerId));
        m.put("dateline", (long) p.dateline);
        m.put("locality", p.locality);
        m.put("images", images(p.images));
        Map<String, Object> counters = new LinkedHashMap<>();
        counters.put("likes", p.likes.size());
        counters.put("comments", p.comments.size());
        counters.put("thanks", p.thanks.size());
        m.put("counters", counters);
        m.put("did_like", p.likes.contains(viewerId));
        m.put("did_thank", p.thanks.contains(viewerId));
        m.put("did_bookmark", p.bookmarks.containsKey(viewerId));
        if (p.bookmarks.get(viewerId) != null) m.put("bookmark_collection_id", p.bookmarks.get(viewerId));
        m.put("is_pinned", p.pinned);
        m.put("is_notify_new_comments", p.subscribers.contains(viewerId));
        m.put("access_level", p.accessLevel);
        m.put("deny_comments", p.denyComments);
        m.put("hidden_comments", p.hiddenComments);
        m.put("group_id", p.groupId);
        Store.Group g = store.group(p.groupId);
        if (g != null) m.put("group", group(g, viewerId));
        return m;
    }

    /** PostComment as the viewer sees it: parent_comment, content, did_like, likes_count, did_thank, thanks_count, images, owner. */
    static Map<String, Object> comment(Store store, Store.Comment c, String viewerId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("user_id", c.ownerId);
        m.put("post_id", c.postId);
        m.put("parent_comment", c.parentId);
        m.put("content", c.content);
        m.put("dateline", (long) c.dateline);
        m.put("did_like", c.likes.contains(viewerId));
        m.put("likes_count", c.likes.size());
        m.put("did_thank", c.thanks.contains(viewerId));
        m.put("thanks_count", c.thanks.size());
        m.put("images", images(c.images));
        Store.User owner = store.user(c.ownerId);
        if (owner != null) m.put("owner", userShort(store, owner, viewerId));
        return m;
    }

    // ---------- search: bookmark collections ----------

    /** BookmarkCollection as the viewer sees it: owner (id), counters, is_subscribed, images of its latest posts. */
    static Map<String, Object> collection(Store store, Store.BookmarkCollection c, String viewerId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("title", c.title);
        m.put("created", (long) c.created);
        m.put("modified", (long) c.modified);
        m.put("is_default", false);
        m.put("is_public", c.isPublic);
        m.put("is_subscribed", c.subscribers.contains(viewerId));
        m.put("subscribers_count", c.subscribers.size());
        List<Store.Post> posts = store.bookmarksOf(c.ownerId, c.id);
        m.put("bookmarks_count", posts.size());
        m.put("owner", c.ownerId);
        List<Store.UploadedFile> images = new ArrayList<>();
        for (Store.Post p : posts) images.addAll(p.images);
        m.put("images", images(images.subList(0, Math.min(3, images.size()))));
        return m;
    }

    // ---------- profiles (profile part): a user's profile as one viewer sees it, children, family members ----------

    /**
     * UserPublic as the viewer sees it: the short fields with relations, label (the viewer's note on the user),
     * subscription_on_new_posts, children, family_members, counters{posts, followers, whitelist (followings),
     * blocklist, gallery_pictures} and last_pictures (the newest seven); the viewer's own profile also carries the current-user fields.
     */
    static Map<String, Object> profileUser(Store store, Store.User u, String viewerId) {
        Map<String, Object> m = u.id.equals(viewerId) ? currentUser(u) : userShort(u);
        m.put("relations", store.relationsSeenBy(viewerId, u.id));
        m.put("label", store.note(viewerId, u.id));
        m.put("subscription_on_new_posts", store.subscribedToPosts(viewerId, u.id));
        List<Map<String, Object>> children = new ArrayList<>();
        for (Store.Child c : store.childrenOf(u.id)) children.add(child(c));
        m.put("children", children);
        List<Map<String, Object>> family = new ArrayList<>();
        for (Store.FamilyMember f : store.familyOf(u.id)) family.add(familyMember(f));
        m.put("family_members", family);
        Map<String, Object> counters = new LinkedHashMap<>();
        counters.put("posts", store.postsBy(u.id).size());
        counters.put("followers", store.relationOwners(u.id, Store.FOLLOW).size());
        counters.put("whitelist", store.relatedUsers(u.id, Store.FOLLOW).size());
        counters.put("blocklist", store.relatedUsers(u.id, Store.BLACKLIST).size());
        List<Store.Picture> pictures = store.picturesOf(u.id);
        counters.put("gallery_pictures", pictures.size());
        m.put("counters", counters);
        List<Map<String, Object>> last = new ArrayList<>();
        for (Store.Picture p : pictures.subList(0, Math.min(7, pictures.size()))) last.add(picture(p));
        m.put("last_pictures", last);
        Store.Region region = store.region(u.regionId);
        Store.City city = store.city(u.cityId);
        Map<String, Object> localities = new LinkedHashMap<>();
        localities.put("region", region == null ? null : region.name());
        localities.put("city", city == null ? null : city.name());
        m.put("localities", localities);
        m.put("locality", city != null ? city.name() : region != null ? region.name() : null);
        return m;
    }

    /** Region: region_id, name, countryCode. */
    static Map<String, Object> region(Store.Region r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("region_id", r.id());
        m.put("name", r.name());
        m.put("countryCode", r.countryCode());
        return m;
    }

    /** City: city_id, region_id, country_id, name. */
    static Map<String, Object> city(Store.City c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("city_id", c.id());
        m.put("region_id", c.regionId());
        m.put("country_id", c.countryCode());
        m.put("name", c.name());
        return m;
    }

    /** Child: id, name, sex, birthday, deathday (seconds), image, visibility, visible_on. */
    static Map<String, Object> child(Store.Child c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("name", c.name);
        m.put("sex", c.sex);
        m.put("birthday", c.birthday);
        m.put("deathday", c.deathday);
        m.put("image", c.image == null ? null : image(c.image));
        m.put("visibility", c.visibility);
        m.put("visible_on", c.visibleOn);
        return m;
    }

    /** FamilyMember: id, type, name, birthday (seconds or null), image. */
    static Map<String, Object> familyMember(Store.FamilyMember f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", f.id);
        m.put("type", f.type);
        m.put("name", f.name);
        m.put("birthday", f.birthday);
        m.put("image", f.image == null ? null : image(f.image));
        return m;
    }

    // ---------- chats part: stickers ----------

    /** StickerPack: id, name, image (its first sticker's), stickers[Sticker: the image fields typed sticker, id, title, stickerpack]. */
    static Map<String, Object> stickerPack(Store.StickerPack pack) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", pack.id);
        m.put("name", pack.name);
        if (!pack.stickers.isEmpty()) m.put("image", image(pack.stickers.get(0).image));
        List<Map<String, Object>> stickers = new ArrayList<>();
        for (Store.Sticker sticker : pack.stickers) {
            Map<String, Object> s = image(sticker.image);
            s.put("type", "sticker");
            s.put("id", sticker.id);
            s.put("title", sticker.title);
            s.put("stickerpack", pack.id);
            stickers.add(s);
        }
        m.put("stickers", stickers);
        return m;
    }

    /** ChatMessageAttachMetaSticker: type sticker, sticker_id, sticker_pack_id, sticker_text, sticker (its image). */
    static Map<String, Object> stickerAttachment(Store.Sticker sticker) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "sticker");
        m.put("sticker_id", sticker.id);
        m.put("sticker_pack_id", sticker.packId);
        m.put("sticker_text", sticker.title);
        m.put("sticker", image(sticker.image));
        return m;
    }

    // ---------- feed: settings, dialogs (by object_type) and branding ----------

    /** AlsaVio: the feed settings as the app reads them. */
    static Map<String, Object> feedSettings(Store.FeedSettings s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lat", s.lat);
        m.put("lon", s.lon);
        m.put("distance", s.distance);
        m.put("only_my_country", s.onlyMyCountry);
        m.put("no_geo_for_top_posts", s.noGeoForTopPosts);
        m.put("use_popular_modifier", s.usePopularModifier);
        m.put("use_sentiment_filter", s.useSentimentFilter);
        m.put("pregnancy", s.pregnancy);
        m.put("pregnancy_min", s.pregnancyMin);
        m.put("pregnancy_max", s.pregnancyMax);
        m.put("mom", s.mom);
        m.put("child_month_min", s.childMonthMin);
        m.put("child_month_max", s.childMonthMax);
        m.put("planning", s.planning);
        return m;
    }

    /**
     * FeedDialogPregnancyCalendar (object_type pregnancy_calendar) for a week of pregnancy: the user's own pregnancy settings
     * (weeks done, days), the week's description, the expected birth from the user's weeks and days (280 days in all), and
     * the calendar extension, and the links (the app's extension route) to its pages: all articles, this week's article
     * and the weight tracker.
     */
    static Map<String, Object> pregnancyCalendar(Store store, Store.User u, Store.PregnancyWeek week, int position) {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("pregnancy", u.pregnancyWeek);
        settings.put("days", u.pregnancyDay);
        settings.put("fetuses", u.fetuses);
        Map<String, Object> description = new LinkedHashMap<>();
        description.put("pregnancy_week", week.week);
        description.put("fruit", week.fruit);
        description.put("fruit_image", image(week.fruitImage));
        description.put("height", week.height);
        description.put("weight", week.weight);
        description.put("heartbeat", week.heartbeat);
        description.put("gonadotropin", week.gonadotropin);
        String pages = "preggie://extension/" + store.pregnancyCalendar.id + "?path=";
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("pregnancy_settings", settings);
        item.put("pregnancy_description", description);
        item.put("dt_approx_childbirth", (long) Store.nowSeconds() + (280L - 7L * u.pregnancyWeek - u.pregnancyDay) * 86_400L);
        item.put("extension", application(store, store.pregnancyCalendar, u.id));
        item.put("articles_deeplink", pages + "articles");
        item.put("pregnancy_deeplink", pages + "weeks/" + week.week);
        item.put("tracker_deeplink", pages + "weight");
        Map<String, Object> object = new LinkedHashMap<>();
        object.put("item", item);
        Map<String, Object> m = dialog("pregnancy_calendar", position);
        m.put("objects", List.of(object));
        return m;
    }

    /** FeedDialogSuggestedUsers (object_type suggested_users): objects[{item: user id}]; the users go in users[]. */
    static Map<String, Object> suggestedUsers(List<String> userIds, int position) {
        List<Map<String, Object>> objects = new ArrayList<>();
        for (String id : userIds) objects.add(Map.of("item", id));
        Map<String, Object> m = dialog("suggested_users", position);
        m.put("objects", objects);
        m.put("object_count", objects.size());
        return m;
    }

    /** A place for a native ad in the feed (object_type external_adv_admob); the ad itself comes from the ad SDK. */
    static Map<String, Object> adSlot(int position) {
        return dialog("external_adv_admob", position);
    }

    private static Map<String, Object> dialog(String type, int position) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("object_type", type);
        m.put("position", position);
        return m;
    }

    /** FeedBranding: id, text, url. */
    static Map<String, Object> branding(Store.Branding b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id);
        m.put("text", b.text);
        m.put("url", b.url);
        return m;
    }

    // ---------- comments part: a comment with the replies its thread shows ----------

    /** PostComment with last_comments (the shown replies, oldest first) and has_older/has_newer_comments for the rest. */
    static Map<String, Object> thread(Store store, Store.Comment c, List<Store.Comment> replies, boolean older, boolean newer, String viewerId) {
        Map<String, Object> m = comment(store, c, viewerId);
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Store.Comment r : replies) shown.add(comment(store, r, viewerId));
        m.put("last_comments", shown);
        m.put("has_older_comments", older);
        m.put("has_newer_comments", newer);
        return m;
    }

    // ---------- radar: extensions ----------

    /** The cookie an extension's page reads the user's access token from (Application.auth_cookie_name). */
    static final String EXTENSION_COOKIE = "preggie_token";

    /** Application as the viewer sees it: id, app_url (served back by the stand-in), name, description, installed, order, confirmation. */
    static Map<String, Object> application(Store store, Store.Extension e, String viewerId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", e.id);
        m.put("app_url", store.extensionUrl(e));
        m.put("name", e.name);
        m.put("description", e.description);
        m.put("installed", e.installedBy.contains(viewerId));
        m.put("order", e.order);
        m.put("is_need_confirm", e.needConfirm);
        m.put("confirm_text", e.confirmText);
        m.put("auth_cookie_name", EXTENSION_COOKIE);
        return m;
    }
}
