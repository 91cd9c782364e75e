// Stand-in backend: the in-memory state (users, devices, sessions, chats, messages) behind every answer.
package stubs.backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * All state lives here. REST calls run one at a time under this object's lock; tests may seed it
 * directly (createUser, createDevice, createTopic, postMessage), and chat changes are announced
 * to {@link ChatEvents} (the MQTT broker) whichever side made them.
 */
public final class Store {

    /** Told of chat changes so that they can be pushed to the clients. */
    public interface ChatEvents {
        void messagePosted(Topic topic, Message message);

        void topicCreated(Topic topic, String byUserId);

        void topicChanged(Topic topic, String byUserId);
    }

    public static final class User {
        public final String id;
        public String login, name, email, password;
        public String type = "regular";
        public int pregnancyWeek, pregnancyDay;
        public final List<String> locale = new ArrayList<>();

        User(String id) {
            this.id = id;
        }
    }

    public static final class Device {
        public final String id;
        /** What the client sent: os, os_version, maker, model, locale (list), app_version, push_token, adv_id. */
        public final Map<String, Object> info = new LinkedHashMap<>();

        Device(String id) {
            this.id = id;
        }
    }

    public static final class Session {
        public final String id, userId, deviceId;
        public String refreshToken;

        Session(String id, String userId, String deviceId) {
            this.id = id;
            this.userId = userId;
            this.deviceId = deviceId;
        }
    }

    public static final class Member {
        public final String userId;
        public int unread;
        public boolean muted;
        /** Hidden from the member's chat list until the next message. */
        public boolean hidden;

        Member(String userId) {
            this.userId = userId;
        }
    }

    public static final class Topic {
        public final String id, ownerId;
        public final boolean isPrivate;
        public String title, cover;
        public boolean allowShare;
        public final Map<String, Member> members = new LinkedHashMap<>();
        public final Set<String> admins = new LinkedHashSet<>();
        /** Users who may not join or write: removed and kept out. */
        public final Set<String> blacklist = new LinkedHashSet<>();
        public final List<Message> messages = new ArrayList<>();
        public double created;

        Topic(String id, String ownerId, boolean isPrivate) {
            this.id = id;
            this.ownerId = ownerId;
            this.isPrivate = isPrivate;
        }

        public Message last() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }

        double activity() {
            Message last = last();
            return last == null ? created : last.dateline;
        }
    }

    public static final class Message {
        public final long id;
        public final String topicId, from, payload, attach;
        /** Seconds since the epoch, with milliseconds. */
        public final double dateline;
        public final Map<String, Object> meta;

        Message(long id, String topicId, String from, String payload, String attach, double dateline, Map<String, Object> meta) {
            this.id = id;
            this.topicId = topicId;
            this.from = from;
            this.payload = payload;
            this.attach = attach;
            this.dateline = dateline;
            this.meta = meta;
        }
    }

    // ---------- chats part: stickers ----------

    public static final class StickerPack {
        public final String id, name;
        public final List<Sticker> stickers = new ArrayList<>();

        StickerPack(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Sticker {
        public final String id, packId, title;

        Sticker(String id, String packId, String title) {
            this.id = id;
            this.packId = packId;
            this.title = title;
        }
    }

    private static final ChatEvents NO_EVENTS = new ChatEvents() {
        public void messagePosted(Topic topic, Message message) { }

        public void topicCreated(Topic topic, String byUserId) { }

        public void topicChanged(Topic topic, String byUserId) { }
    };

    final Tokens tokens;
    volatile ChatEvents events = NO_EVENTS;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Topic> topics = new LinkedHashMap<>();
    private final Map<String, StickerPack> stickerPacks = new LinkedHashMap<>();
    private int nextUser = 1, nextTopic = 1, nextSticker = 1;
    private long nextMessage = 1;

    Store(Tokens tokens) {
        this.tokens = tokens;
    }

    // ---------- users ----------

    /** Makes a user with a login derived from the email; fails if the email is taken. */
    public synchronized User createUser(String email, String password, String name) {
        if (userByLogin(email) != null) throw new IllegalArgumentException("email taken: " + email);
        User u = new User(String.valueOf(nextUser++));
        u.email = email;
        u.password = password;
        u.login = freeLogin(email.substring(0, Math.max(email.indexOf('@'), 0)));
        u.name = name == null || name.isEmpty() ? u.login : name;
        users.put(u.id, u);
        return u;
    }

    public synchronized User user(String id) {
        return id == null ? null : users.get(id);
    }

    /** The user whose email or login equals the given text, ignoring case. */
    public synchronized User userByLogin(String loginOrEmail) {
        if (loginOrEmail == null) return null;
        for (User u : users.values()) {
            if (loginOrEmail.equalsIgnoreCase(u.email) || loginOrEmail.equalsIgnoreCase(u.login)) return u;
        }
        return null;
    }

    private String freeLogin(String base) {
        String clean = base.replaceAll("[^A-Za-z0-9_]", "").toLowerCase(Locale.ROOT);
        if (clean.isEmpty()) clean = "user";
        String login = clean;
        for (int i = 2; userByLogin(login) != null; i++) login = clean + i;
        return login;
    }

    // ---------- devices and sessions ----------

    /** Returns the device with this id, making it when it is new. */
    public synchronized Device createDevice(String deviceId) {
        return devices.computeIfAbsent(deviceId, Device::new);
    }

    public synchronized Device device(String deviceId) {
        return deviceId == null ? null : devices.get(deviceId);
    }

    synchronized Session openSession(String userId, String deviceId) {
        Session s = new Session(tokens.opaque(), userId, deviceId);
        s.refreshToken = tokens.opaque();
        sessions.put(s.id, s);
        return s;
    }

    synchronized Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** Swaps the refresh token of the session that holds it; null when no session holds it. */
    synchronized Session refresh(String refreshToken) {
        if (refreshToken == null) return null;
        for (Session s : sessions.values()) {
            if (refreshToken.equals(s.refreshToken)) {
                s.refreshToken = tokens.opaque();
                return s;
            }
        }
        return null;
    }

    synchronized void closeSession(String id) {
        sessions.remove(id);
    }

    // ---------- chats ----------

    public synchronized Topic topic(String id) {
        return id == null ? null : topics.get(id);
    }

    /** The one-to-one chat of two users, or null. */
    public synchronized Topic privateTopic(String a, String b) {
        for (Topic t : topics.values()) {
            if (t.isPrivate && t.members.containsKey(a) && t.members.containsKey(b)) return t;
        }
        return null;
    }

    /**
     * Makes a chat owned by ownerId with the given other members. Without a title and with one
     * other member it is a one-to-one chat, and an existing one is returned instead of a new one.
     */
    public synchronized Topic createTopic(String ownerId, String title, String cover, Collection<String> memberIds) {
        Set<String> others = new LinkedHashSet<>(memberIds);
        others.remove(ownerId);
        boolean isPrivate = (title == null || title.isEmpty()) && others.size() == 1;
        if (isPrivate) {
            Topic existing = privateTopic(ownerId, others.iterator().next());
            if (existing != null) return existing;
        }
        Topic t = new Topic(String.valueOf(nextTopic++), ownerId, isPrivate);
        t.title = isPrivate ? null : title;
        t.cover = cover;
        t.allowShare = !isPrivate;
        t.created = nowSeconds();
        t.members.put(ownerId, new Member(ownerId));
        for (String id : others) t.members.put(id, new Member(id));
        if (!isPrivate) t.admins.add(ownerId);
        topics.put(t.id, t);
        events.topicCreated(t, ownerId);
        return t;
    }

    /** Stores a message, counts it unread for the other members and announces it. */
    public synchronized Message postMessage(String topicId, String fromUserId, String payload, String attach, String clientRequestId) {
        return postMessage(topicId, fromUserId, payload, attach, clientRequestId, null);
    }

    /** As above, with attachments (meta "data": stickers and the like) when given. */
    public synchronized Message postMessage(String topicId, String fromUserId, String payload, String attach, String clientRequestId,
                                            List<Map<String, Object>> attachments) {
        Topic t = topics.get(topicId);
        if (t == null || !t.members.containsKey(fromUserId)) throw new IllegalArgumentException("not a member of " + topicId);
        Map<String, Object> meta = null;
        if ((clientRequestId != null && !clientRequestId.isEmpty()) || attachments != null) meta = new LinkedHashMap<>();
        if (clientRequestId != null && !clientRequestId.isEmpty()) {
            Map<String, Object> temp = new LinkedHashMap<>();
            temp.put("client_request_id", clientRequestId);
            temp.put("sender", Views.userShort(users.get(fromUserId)));
            meta.put("temp_store", temp);
        }
        if (attachments != null) meta.put("data", attachments);
        Message m = new Message(nextMessage++, topicId, fromUserId, payload, attach, nowSeconds(), meta);
        t.messages.add(m);
        for (Member member : t.members.values()) {
            member.hidden = false;
            if (!member.userId.equals(fromUserId)) member.unread++;
        }
        events.messagePosted(t, m);
        return m;
    }

    /** Applies the changed title, cover or allow_share and announces them. */
    public synchronized void editTopic(Topic t, String byUserId, Map<String, Object> changes) {
        if (changes.containsKey("title")) t.title = (String) changes.get("title");
        if (changes.containsKey("cover")) t.cover = (String) changes.get("cover");
        if (changes.containsKey("allow_share")) t.allowShare = Boolean.TRUE.equals(changes.get("allow_share"));
        events.topicChanged(t, byUserId);
    }

    /** The chats of a user, the most recently active first. */
    public synchronized List<Topic> topicsOf(String userId) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics.values()) if (t.members.containsKey(userId) && !t.members.get(userId).hidden) list.add(t);
        list.sort(Comparator.comparingDouble(Topic::activity).reversed());
        return list;
    }

    public synchronized int unreadOf(String userId) {
        int sum = 0;
        for (Topic t : topicsOf(userId)) sum += t.members.get(userId).unread;
        return sum;
    }

    // ---------- chats part: members, hiding, deleting, stickers ----------

    /** Adds users to a group chat; answers those that were not members yet. */
    public synchronized List<String> addMembers(Topic t, String byUserId, Collection<String> userIds) {
        List<String> added = new ArrayList<>();
        for (String id : userIds) {
            if (users.containsKey(id) && !t.members.containsKey(id) && !t.blacklist.contains(id)) {
                t.members.put(id, new Member(id));
                added.add(id);
            }
        }
        if (!added.isEmpty()) events.topicChanged(t, byUserId);
        return added;
    }

    /** Takes users out of a chat (leaving, or removed by an admin); a blacklisted user stays out. */
    public synchronized void removeMembers(Topic t, String byUserId, Collection<String> userIds, boolean blacklist) {
        for (String id : userIds) {
            t.members.remove(id);
            t.admins.remove(id);
            if (blacklist) t.blacklist.add(id);
        }
        events.topicChanged(t, byUserId);
    }

    public synchronized void deleteTopic(Topic t) {
        topics.remove(t.id);
    }

    /** Makes a sticker pack with one sticker per title. */
    public synchronized StickerPack createStickerPack(String name, String... titles) {
        StickerPack pack = new StickerPack(String.valueOf(stickerPacks.size() + 1), name);
        for (String title : titles) pack.stickers.add(new Sticker(String.valueOf(nextSticker++), pack.id, title));
        stickerPacks.put(pack.id, pack);
        return pack;
    }

    public synchronized List<StickerPack> stickerPacks() {
        return new ArrayList<>(stickerPacks.values());
    }

    public synchronized Sticker sticker(String packId, String stickerId) {
        StickerPack pack = packId == null ? null : stickerPacks.get(packId);
        if (pack == null) return null;
        for (Sticker sticker : pack.stickers) if (sticker.id.equals(stickerId)) return sticker;
        return null;
    }

    static double nowSeconds() {
        return System.currentTimeMillis() / 1000.0;
    }
}
