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
        pregnancy.put("fetuses", 1);
        m.put("pregnancy_settings", pregnancy);
        return m;
    }

    /** CurrentUser: the short fields plus email and locale[]. */
    static Map<String, Object> currentUser(Store.User u) {
        Map<String, Object> m = userShort(u);
        m.put("email", u.email);
        m.put("locale", u.locale);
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
            lm.put("payload", last.payload);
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
}
