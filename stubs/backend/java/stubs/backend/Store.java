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
import java.util.function.Function;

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
        // profile edit (shared entities): what PUT profile writes
        public String about, countryId;
        public UploadedFile avatar;
        public Long birthday;
        public int regionId, cityId, fetuses = 1;
        public final Map<String, Object> messengerSettings = new LinkedHashMap<>(), privacySettings = new LinkedHashMap<>(),
                notifySettings = new LinkedHashMap<>();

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
        /** The sticker's picture, a stored file. */
        public final UploadedFile image;

        Sticker(String id, String packId, String title, UploadedFile image) {
            this.id = id;
            this.packId = packId;
            this.title = title;
            this.image = image;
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
    /** The base URL that answers write into file addresses; set by Backend.start(). */
    volatile String baseUrl = "http://localhost:" + Backend.DEFAULT_REST_PORT + "/";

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

    /**
     * The users a member may add to a chat, others than themselves: those they share chats with
     * first (the most recent chat first), then the rest in the order they joined.
     */
    public synchronized List<User> contactsOf(String userId) {
        Set<User> ordered = new LinkedHashSet<>();
        for (Topic t : topicsOf(userId)) {
            for (String id : t.members.keySet()) if (!id.equals(userId)) ordered.add(users.get(id));
        }
        for (User u : users.values()) if (!u.id.equals(userId)) ordered.add(u);
        return new ArrayList<>(ordered);
    }

    public synchronized void deleteTopic(Topic t) {
        topics.remove(t.id);
    }

    /** Makes a sticker pack with one sticker per title, each drawn as a plain square of its own colour. */
    public synchronized StickerPack createStickerPack(String name, String... titles) {
        StickerPack pack = new StickerPack(String.valueOf(stickerPacks.size() + 1), name);
        for (String title : titles) {
            String id = String.valueOf(nextSticker++);
            pack.stickers.add(new Sticker(id, pack.id, title, storeFile(null, "sticker" + id + ".png", square(id.hashCode() * 0x3a5f1d))));
        }
        stickerPacks.put(pack.id, pack);
        return pack;
    }

    private static byte[] square(int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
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

    // ---------- shared entities: uploaded files ----------

    /** A file sent to POST file/upload; its id is the filename the app sends back (avatar, images). */
    public static final class UploadedFile {
        public final String id, ownerId, name, contentType;
        public final byte[] bytes;
        public final int width, height;
        private final Store store;

        UploadedFile(Store store, String id, String ownerId, String name, String contentType, byte[] bytes, int[] size) {
            this.store = store;
            this.id = id;
            this.ownerId = ownerId;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
            this.width = size[0];
            this.height = size[1];
        }

        /** Where GET serves the bytes back, on the backend's host and port. */
        public String url() {
            return store.baseUrl + "files/" + id;
        }
    }

    private final Map<String, UploadedFile> files = new LinkedHashMap<>();
    private int nextFile = 1;

    /** Stores the bytes; the content type and the size are read from the image data (0 x 0 when it is no image). */
    public synchronized UploadedFile storeFile(String ownerId, String name, byte[] bytes) {
        String type = imageType(bytes);
        String ext = type.startsWith("image/") ? "." + type.substring(6) : "";
        UploadedFile f = new UploadedFile(this, "f" + nextFile++ + ext, ownerId, name, type, bytes, imageSize(bytes));
        files.put(f.id, f);
        return f;
    }

    public synchronized UploadedFile file(String id) {
        return id == null ? null : files.get(id);
    }

    // ---------- photo gallery (gallery part): each user's pictures, uploaded files put into a gallery ----------

    /** A picture of a user's gallery: an uploaded image that its owner put there. */
    public static final class Picture {
        public final String id, ownerId;
        public final UploadedFile file;

        Picture(String id, String ownerId, UploadedFile file) {
            this.id = id;
            this.ownerId = ownerId;
            this.file = file;
        }
    }

    /** All galleries' pictures, the newest first. */
    private final List<Picture> pictures = new ArrayList<>();
    private int nextPicture = 1;

    /** Puts an uploaded file into its owner's gallery, first; fails when no such file was uploaded. */
    public synchronized Picture addPicture(String ownerId, String fileId) {
        Picture p = new Picture("g" + nextPicture++, ownerId, filesOf(fileId).get(0));
        pictures.add(0, p);
        return p;
    }

    public synchronized Picture picture(String id) {
        for (Picture p : pictures) if (p.id.equals(id)) return p;
        return null;
    }

    /** A user's gallery, the newest picture first. */
    public synchronized List<Picture> picturesOf(String ownerId) {
        List<Picture> list = new ArrayList<>();
        for (Picture p : pictures) if (p.ownerId.equals(ownerId)) list.add(p);
        return list;
    }

    public synchronized boolean deletePicture(String id) {
        return pictures.remove(picture(id));
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 12 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        return "application/octet-stream";
    }

    private static int[] imageSize(byte[] bytes) {
        try (javax.imageio.stream.ImageInputStream in = javax.imageio.ImageIO.createImageInputStream(new java.io.ByteArrayInputStream(bytes))) {
            java.util.Iterator<javax.imageio.ImageReader> readers = javax.imageio.ImageIO.getImageReaders(in);
            if (!readers.hasNext()) return new int[2];
            javax.imageio.ImageReader reader = readers.next();
            reader.setInput(in);
            return new int[]{reader.getWidth(0), reader.getHeight(0)};
        } catch (java.io.IOException e) {
            return new int[2];
        }
    }

    private List<UploadedFile> filesOf(String... ids) {
        List<UploadedFile> list = new ArrayList<>();
        for (String id : ids) {
            UploadedFile f = files.get(id);
            if (f == null) throw new IllegalArgumentException("no uploaded file " + id);
            list.add(f);
        }
        return list;
    }

    // ---------- shared entities: groups (channels) ----------

    public static final class Group {
        public final String id;
        public String title, description, color;
        public UploadedFile avatar, cover;
        public int order;
        public final Set<String> subscribers = new LinkedHashSet<>();

        Group(String id) {
            this.id = id;
        }
    }

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private int nextGroup = 1;

    /** A group placed after the existing ones; avatar and cover are uploaded file ids or null. */
    public synchronized Group createGroup(String title, String description, String color, String avatarId, String coverId) {
        Group g = new Group(String.valueOf(nextGroup++));
        g.title = title;
        g.description = description;
        g.color = color;
        g.avatar = avatarId == null ? null : filesOf(avatarId).get(0);
        g.cover = coverId == null ? null : filesOf(coverId).get(0);
        g.order = groups.size() + 1;
        groups.put(g.id, g);
        return g;
    }

    public synchronized Group group(String id) {
        return id == null ? null : groups.get(id);
    }

    /** All groups by their order. */
    public synchronized List<Group> groups() {
        List<Group> list = new ArrayList<>(groups.values());
        list.sort(Comparator.comparingInt(g -> g.order));
        return list;
    }

    /** The groups a user subscribes to, by their order. */
    public synchronized List<Group> groupsOf(String userId) {
        List<Group> list = groups();
        list.removeIf(g -> !g.subscribers.contains(userId));
        return list;
    }

    /** False when the group does not exist. */
    public synchronized boolean subscribe(String groupId, String userId) {
        Group g = groups.get(groupId);
        if (g == null) return false;
        g.subscribers.add(userId);
        return true;
    }

    public synchronized boolean unsubscribe(String groupId, String userId) {
        Group g = groups.get(groupId);
        if (g == null) return false;
        g.subscribers.remove(userId);
        return true;
    }

    // ---------- shared entities: posts ----------

    public static final int ACCESS_PUBLIC = 0, ACCESS_FOLLOWERS = 1, ACCESS_PRIVATE = 2;

    public static final class Post {
        public final String id, ownerId;
        public String content, groupId, locality;
        /** BasePost.TYPE_*: regular, admin, promo, media. */
        public String type = "regular";
        /** Seconds since the epoch. */
        public double dateline;
        public final List<UploadedFile> images = new ArrayList<>();
        /** ACCESS_PUBLIC, ACCESS_FOLLOWERS or ACCESS_PRIVATE (BasePost.AccessLevel). */
        public int accessLevel = ACCESS_PUBLIC;
        public boolean pinned, denyComments;
        /** hidden_comments: the comments are shown only to the owner (posts part). */
        public boolean hiddenComments;
        public final Set<String> likes = new LinkedHashSet<>(), thanks = new LinkedHashSet<>();
        /** Users notified of new comments (is_notify_new_comments); the owner from the start. */
        public final Set<String> subscribers = new LinkedHashSet<>();
        /** Bookmarks: user id to bookmark collection id (null for none). */
        public final Map<String, String> bookmarks = new LinkedHashMap<>();
        /** Its comments and replies, oldest first; the comment counter is their number. */
        public final List<Comment> comments = new ArrayList<>();

        Post(String id, String ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }
    }

    private final Map<String, Post> posts = new LinkedHashMap<>();
    private int nextPost = 1;

    /** A public post by ownerId, dated now; groupId may be null, imageIds are uploaded file ids. */
    public synchronized Post createPost(String ownerId, String content, String groupId, String... imageIds) {
        if (users.get(ownerId) == null) throw new IllegalArgumentException("no user " + ownerId);
        if (groupId != null && groups.get(groupId) == null) throw new IllegalArgumentException("no group " + groupId);
        Post p = new Post(String.valueOf(nextPost++), ownerId);
        p.content = content;
        p.groupId = groupId;
        p.images.addAll(filesOf(imageIds));
        p.dateline = nowSeconds();
        p.subscribers.add(ownerId);
        posts.put(p.id, p);
        return p;
    }

    public synchronized Post post(String id) {
        return id == null ? null : posts.get(id);
    }

    /** Removes the post with its comments; false when there is none. */
    public synchronized boolean deletePost(String id) {
        Post p = posts.remove(id);
        if (p == null) return false;
        for (Comment c : p.comments) comments.remove(c.id);
        return true;
    }

    /** Every post, newest first. */
    public synchronized List<Post> posts() {
        List<Post> list = new ArrayList<>(posts.values());
        java.util.Collections.reverse(list);
        list.sort(Comparator.comparingDouble((Post p) -> p.dateline).reversed());
        return list;
    }

    /** A user's posts, newest first. */
    public synchronized List<Post> postsBy(String userId) {
        List<Post> list = posts();
        list.removeIf(p -> !p.ownerId.equals(userId));
        return list;
    }

    /** A group's posts, newest first. */
    public synchronized List<Post> postsInGroup(String groupId) {
        List<Post> list = posts();
        list.removeIf(p -> !groupId.equals(p.groupId));
        return list;
    }

    /**
     * One page of an ordered list, as the app's paging params ask: with an anchor id (post_id, comment_id),
     * "older" takes what follows it in the list and "newer" what precedes it (the nearest ones, list order kept);
     * then page (0 first) skips page * perPage items. perPage 0 or less means 20.
     */
    public static <T> List<T> page(List<T> list, Function<T, String> idOf, String anchorId, String direction, int perPage, int page) {
        int size = perPage > 0 ? perPage : 20;
        int from = 0, to = list.size();
        if (anchorId != null && !anchorId.isEmpty()) {
            int at = 0;
            while (at < list.size() && !anchorId.equals(idOf.apply(list.get(at)))) at++;
            if (at == list.size()) return new ArrayList<>();
            if ("newer".equals(direction)) {
                int end = Math.max(0, at - size * Math.max(page, 0));
                return new ArrayList<>(list.subList(Math.max(0, end - size), end));
            }
            from = at + 1;
        }
        from = Math.min(to, from + size * Math.max(page, 0));
        return new ArrayList<>(list.subList(from, Math.min(to, from + size)));
    }

    // ---------- shared entities: comments ----------

    public static final class Comment {
        public final String id, postId, ownerId;
        /** The comment this one answers, or null. */
        public final String parentId;
        public String content;
        /** Seconds since the epoch. */
        public double dateline;
        public final Set<String> likes = new LinkedHashSet<>(), thanks = new LinkedHashSet<>();
        public final List<UploadedFile> images = new ArrayList<>();

        Comment(String id, String postId, String ownerId, String parentId) {
            this.id = id;
            this.postId = postId;
            this.ownerId = ownerId;
            this.parentId = parentId;
        }
    }

    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private int nextComment = 1;

    /** A comment on postId, or a reply when parentId is set; the post's counter counts it. */
    public synchronized Comment createComment(String postId, String userId, String content, String parentId, String... imageIds) {
        Post p = posts.get(postId);
        if (p == null) throw new IllegalArgumentException("no post " + postId);
        if (users.get(userId) == null) throw new IllegalArgumentException("no user " + userId);
        if (parentId != null && (comments.get(parentId) == null || !postId.equals(comments.get(parentId).postId))) {
            throw new IllegalArgumentException("no comment " + parentId + " on post " + postId);
        }
        Comment c = new Comment(String.valueOf(nextComment++), postId, userId, parentId);
        c.content = content;
        c.images.addAll(filesOf(imageIds));
        c.dateline = nowSeconds();
        comments.put(c.id, c);
        p.comments.add(c);
        return c;
    }

    public synchronized Comment comment(String id) {
        return id == null ? null : comments.get(id);
    }

    /** Removes the comment and its replies; false when there is none. */
    public synchronized boolean deleteComment(String id) {
        Comment c = comments.get(id);
        if (c == null) return false;
        for (Comment reply : repliesOf(id)) deleteComment(reply.id);
        comments.remove(id);
        posts.get(c.postId).comments.remove(c);
        return true;
    }

    /** A post's top-level comments, oldest first. */
    public synchronized List<Comment> commentsOf(String postId) {
        Post p = posts.get(postId);
        List<Comment> list = new ArrayList<>();
        if (p != null) for (Comment c : p.comments) if (c.parentId == null) list.add(c);
        return list;
    }

    /** The replies to a comment, oldest first. */
    public synchronized List<Comment> repliesOf(String commentId) {
        Comment parent = comments.get(commentId);
        List<Comment> list = new ArrayList<>();
        if (parent == null) return list;
        for (Comment c : posts.get(parent.postId).comments) if (commentId.equals(c.parentId)) list.add(c);
        return list;
    }

    // ---------- shared entities: relations between users ----------

    /** UserShort.RELATION_TYPE_*: follow, blacklist and follow request; each has its "_BY" twin one bit up. */
    public static final int FOLLOW = 1, FOLLOWED_BY = 2, BLACKLIST = 4, BLACKLISTED_BY = 8, FOLLOW_REQUEST = 16, FOLLOW_REQUESTED_BY = 32;

    /** owner id to person id to the relation types the owner set on the person. */
    private final Map<String, Map<String, Set<Integer>>> relations = new LinkedHashMap<>();

    private static boolean isTwin(int type) {
        return type == FOLLOWED_BY || type == BLACKLISTED_BY || type == FOLLOW_REQUESTED_BY;
    }

    /** Sets a relation of ownerId to personId; a "_BY" type sets the person's relation to the owner. */
    public synchronized void addRelation(String ownerId, String personId, int type) {
        if (isTwin(type)) {
            addRelation(personId, ownerId, type >> 1);
            return;
        }
        relations.computeIfAbsent(ownerId, k -> new LinkedHashMap<>()).computeIfAbsent(personId, k -> new LinkedHashSet<>()).add(type);
    }

    /** Drops a relation as addRelation sets it; false when it was not set. */
    public synchronized boolean removeRelation(String ownerId, String personId, int type) {
        if (isTwin(type)) return removeRelation(personId, ownerId, type >> 1);
        Set<Integer> set = relations.getOrDefault(ownerId, Map.of()).get(personId);
        return set != null && set.remove(type);
    }

    /** The relations as the app reads them on a user's view (UserShort.relations): the viewer's own and their twins. */
    public synchronized List<Integer> relationsSeenBy(String viewerId, String userId) {
        List<Integer> list = new ArrayList<>(relations.getOrDefault(viewerId, Map.of()).getOrDefault(userId, Set.of()));
        for (int type : relations.getOrDefault(userId, Map.of()).getOrDefault(viewerId, Set.of())) list.add(type << 1);
        list.sort(null);
        return list;
    }

    /** The ids of the users on whom ownerId set the type, in the order set. */
    public synchronized List<String> relatedUsers(String ownerId, int type) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Set<Integer>> e : relations.getOrDefault(ownerId, Map.of()).entrySet()) {
            if (e.getValue().contains(type)) list.add(e.getKey());
        }
        return list;
    }

    // ---------- profiles (profile part): notes on users, new-post subscriptions, children, family members ----------

    /** A child on a user's profile (Child: sex 1 boy, 2 girl; dates in seconds, deathday 0 when alive). */
    public static final class Child {
        public final String id, ownerId;
        public String name, visibility, visibleOn;
        public int sex;
        public long birthday, deathday;
        public UploadedFile image;
        /** Whether the pregnancy calendar still counts this child (detach_child turns it off). */
        public boolean inCalendar = true;

        Child(String id, String ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }
    }

    /** A family member on a user's profile (FamilyMember.type: 1 husband, 100 cat, 101 dog, 254 other). */
    public static final class FamilyMember {
        public final String id, ownerId;
        public int type;
        public String name;
        public Long birthday;
        public UploadedFile image;

        FamilyMember(String id, String ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }
    }

    /** owner id to user id to the note the owner keeps on the user. */
    private final Map<String, Map<String, String>> notes = new LinkedHashMap<>();
    /** user id to the users told of that user's new posts. */
    private final Map<String, Set<String>> postSubscribers = new LinkedHashMap<>();
    private final Map<String, Child> children = new LinkedHashMap<>();
    private final Map<String, FamilyMember> familyMembers = new LinkedHashMap<>();
    private int nextChild = 1, nextFamilyMember = 1;

    /** Sets the note ownerId keeps on userId; null or empty text drops it. */
    public synchronized void setNote(String ownerId, String userId, String text) {
        if (text == null || text.isEmpty()) {
            notes.getOrDefault(ownerId, new LinkedHashMap<>()).remove(userId);
        } else {
            notes.computeIfAbsent(ownerId, k -> new LinkedHashMap<>()).put(userId, text);
        }
    }

    public synchronized String note(String ownerId, String userId) {
        return notes.getOrDefault(ownerId, Map.of()).get(userId);
    }

    /** Turns on or off telling subscriberId of userId's new posts. */
    public synchronized void subscribeToPosts(String subscriberId, String userId, boolean on) {
        Set<String> set = postSubscribers.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        if (on) set.add(subscriberId); else set.remove(subscriberId);
    }

    public synchronized boolean subscribedToPosts(String subscriberId, String userId) {
        return postSubscribers.getOrDefault(userId, Set.of()).contains(subscriberId);
    }

    /** The ids of the users who set the type on userId (FOLLOW: her followers), in the order they were set. */
    public synchronized List<String> relationOwners(String userId, int type) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Set<Integer>>> e : relations.entrySet()) {
            if (e.getValue().getOrDefault(userId, Set.of()).contains(type)) list.add(e.getKey());
        }
        return list;
    }

    public synchronized Child addChild(String ownerId, String name, int sex, long birthday) {
        Child c = new Child(String.valueOf(nextChild++), ownerId);
        c.name = name;
        c.sex = sex;
        c.birthday = birthday;
        children.put(c.id, c);
        return c;
    }

    public synchronized Child child(String id) {
        return id == null ? null : children.get(id);
    }

    public synchronized boolean deleteChild(String id) {
        return children.remove(id) != null;
    }

    /** A user's children, oldest first. */
    public synchronized List<Child> childrenOf(String ownerId) {
        List<Child> list = new ArrayList<>();
        for (Child c : children.values()) if (c.ownerId.equals(ownerId)) list.add(c);
        list.sort(Comparator.comparingLong(c -> c.birthday));
        return list;
    }

    public synchronized FamilyMember addFamilyMember(String ownerId, int type, String name, Long birthday) {
        FamilyMember f = new FamilyMember(String.valueOf(nextFamilyMember++), ownerId);
        f.type = type;
        f.name = name;
        f.birthday = birthday;
        familyMembers.put(f.id, f);
        return f;
    }

    public synchronized FamilyMember familyMember(String id) {
        return id == null ? null : familyMembers.get(id);
    }

    public synchronized boolean deleteFamilyMember(String id) {
        return familyMembers.remove(id) != null;
    }

    /** A user's family members, in the order added. */
    public synchronized List<FamilyMember> familyOf(String ownerId) {
        List<FamilyMember> list = new ArrayList<>();
        for (FamilyMember f : familyMembers.values()) if (f.ownerId.equals(ownerId)) list.add(f);
        return list;
    }

    /** A region of a country, as the location picker lists them. */
    public record Region(int id, String countryCode, String name) { }

    /** A city of a region. */
    public record City(int id, int regionId, String countryCode, String name) { }

    private final Map<Integer, Region> regions = new LinkedHashMap<>();
    private final Map<Integer, City> cities = new LinkedHashMap<>();

    public synchronized Region addRegion(String countryCode, String name) {
        Region r = new Region(regions.size() + 1, countryCode.toUpperCase(Locale.ROOT), name);
        regions.put(r.id(), r);
        return r;
    }

    public synchronized City addCity(int regionId, String name) {
        City c = new City(cities.size() + 1, regionId, regions.get(regionId).countryCode(), name);
        cities.put(c.id(), c);
        return c;
    }

    public synchronized Region region(int id) {
        return regions.get(id);
    }

    public synchronized City city(int id) {
        return cities.get(id);
    }

    /** A country's regions, by name. */
    public synchronized List<Region> regionsOf(String countryCode) {
        List<Region> list = new ArrayList<>();
        for (Region r : regions.values()) if (r.countryCode().equalsIgnoreCase(countryCode)) list.add(r);
        list.sort(Comparator.comparing(Region::name));
        return list;
    }

    /** A region's cities by name; region 0 means every city of the country. */
    public synchronized List<City> citiesOf(String countryCode, int regionId) {
        List<City> list = new ArrayList<>();
        for (City c : cities.values()) {
            if (c.countryCode().equalsIgnoreCase(countryCode) && (regionId == 0 || c.regionId() == regionId)) list.add(c);
        }
        list.sort(Comparator.comparing(City::name));
        return list;
    }

    // ---------- radar: where users are, the extensions (mini-apps) and who installed them ----------

    /** The place each user's app last reported (lat, lon of GET messenger/user/status): user id to {lat, lon}. */
    private final Map<String, double[]> locations = new LinkedHashMap<>();

    public synchronized void locate(String userId, double lat, double lon) {
        locations.put(userId, new double[]{lat, lon});
    }

    public synchronized double[] location(String userId) {
        return locations.get(userId);
    }

    /** Great-circle distance in metres. */
    static int metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(h)));
    }

    /** The other users with a known place, nearest to userId first; none while userId's own place is unknown. */
    public synchronized List<User> usersAround(String userId) {
        double[] here = locations.get(userId);
        List<User> list = new ArrayList<>();
        if (here == null) return list;
        for (User u : users.values()) if (!u.id.equals(userId) && locations.containsKey(u.id)) list.add(u);
        list.sort(Comparator.comparingInt(u -> metres(here, locations.get(u.id))));
        return list;
    }

    /** The users other than exceptId by the number of their followers, most first (ties keep the order of sign-up). */
    public synchronized List<User> topUsers(String exceptId) {
        Map<String, Integer> followers = new LinkedHashMap<>();
        for (Map<String, Set<Integer>> set : relations.values()) {
            for (Map.Entry<String, Set<Integer>> e : set.entrySet()) {
                if (e.getValue().contains(FOLLOW)) followers.merge(e.getKey(), 1, Integer::sum);
            }
        }
        List<User> list = new ArrayList<>(users.values());
        list.removeIf(u -> u.id.equals(exceptId));
        list.sort(Comparator.comparingInt(u -> -followers.getOrDefault(u.id, 0)));
        return list;
    }

    public static final class Extension {
        public final String id;
        public String name, description, confirmText;
        /** Where the apps lists put it (Application.order). */
        public int order;
        /** Whether opening it the first time asks the user to confirm (and installs it). */
        public boolean needConfirm;
        public final Set<String> installedBy = new LinkedHashSet<>();
        /** When each user last opened it, seconds. */
        public final Map<String, Double> openedBy = new LinkedHashMap<>();
        /** The tokens handed to its page (extension/app/api/auth): token to user id. */
        public final Map<String, String> tokens = new LinkedHashMap<>();

        Extension(String id) {
            this.id = id;
        }
    }

    private final Map<String, Extension> extensions = new LinkedHashMap<>();
    private int nextExtension = 1;

    /** The pregnancy calendar, whose pages the feed's pregnancy widget links to; the apps lists leave it out. */
    public final Extension pregnancyCalendar = new Extension("pregnancy_calendar");

    {
        pregnancyCalendar.name = "Pregnancy calendar";
        pregnancyCalendar.description = "Your pregnancy week by week";
    }

    public synchronized Extension createExtension(String name, String description) {
        Extension e = new Extension(String.valueOf(nextExtension));
        e.order = nextExtension++;
        e.name = name;
        e.description = description;
        extensions.put(e.id, e);
        return e;
    }

    public synchronized Extension extension(String id) {
        return pregnancyCalendar.id.equals(id) ? pregnancyCalendar : extensions.get(id);
    }

    /** Every extension in the order made. */
    public synchronized List<Extension> extensions() {
        return new ArrayList<>(extensions.values());
    }

    /** The address the extension's page is served at, on the backend's host and port. */
    public String extensionUrl(Extension e) {
        return baseUrl + "extension/app/" + e.id + "/";
    }

    // ---------- feed (main feed, its area and filters, post actions) ----------

    /** A user's feed settings (AlsaVio): the area, and whose posts the news feed shows. */
    public static final class FeedSettings {
        /** The area's centre and radius in metres (the map's visible radius); distance 0 means no area. */
        public double lat, lon;
        public int distance;
        public boolean onlyMyCountry, noGeoForTopPosts, usePopularModifier, useSentimentFilter;
        /** Audience filters: pregnant owners (weeks min..max), moms (child months min..max), planning. */
        public boolean pregnancy, mom, planning;
        public Integer pregnancyMin, pregnancyMax, childMonthMin, childMonthMax;
    }

    /** The branding shown over the first page of the feed, and how often it was pressed. */
    public static final class Branding {
        public final String id;
        public String text, url;
        public int clicks;

        Branding(String id) {
            this.id = id;
        }
    }

    /** What the pregnancy widget tells of one week (1 to 42): the fruit of its size with a picture, height, weight, heartbeat. */
    public static final class PregnancyWeek {
        public final int week;
        public String fruit, height, weight, heartbeat, gonadotropin;
        public UploadedFile fruitImage;

        PregnancyWeek(int week) {
            this.week = week;
        }
    }

    private final Map<String, FeedSettings> feedSettings = new LinkedHashMap<>();
    private final Map<Integer, PregnancyWeek> pregnancyWeeks = new LinkedHashMap<>();
    /** Where posts were written: post id to {lat, lon}. */
    private final Map<String, double[]> postPlaces = new LinkedHashMap<>();
    /** Promo posts seen and pressed: post id to the number of times. */
    public final Map<String, Integer> promoViews = new LinkedHashMap<>(), promoClicks = new LinkedHashMap<>();
    private Branding branding;
    private int nextBranding = 1;

    public synchronized FeedSettings feedSettings(String userId) {
        return feedSettings.computeIfAbsent(userId, k -> new FeedSettings());
    }

    /** Records where a post was written (the geo of feed/post/create). */
    public synchronized void placePost(String postId, double lat, double lon) {
        postPlaces.put(postId, new double[]{lat, lon});
    }

    /** Whether the post was written within distance metres of the point. */
    public synchronized boolean postWithin(String postId, double lat, double lon, int distance) {
        double[] at = postPlaces.get(postId);
        if (at == null) return false;
        double dLat = Math.toRadians(at[0] - lat), dLon = Math.toRadians(at[1] - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(at[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a)) <= distance;
    }

    /** Describes a week of pregnancy for the widget; the picture is an uploaded file id. */
    public synchronized PregnancyWeek describePregnancyWeek(int week, String fruit, String height, String weight, String heartbeat, String imageId) {
        PregnancyWeek w = new PregnancyWeek(week);
        w.fruit = fruit;
        w.height = height;
        w.weight = weight;
        w.heartbeat = heartbeat;
        w.fruitImage = filesOf(imageId).get(0);
        pregnancyWeeks.put(week, w);
        return w;
    }

    /** The described weeks, first to last. */
    public synchronized List<PregnancyWeek> pregnancyWeeks() {
        List<PregnancyWeek> list = new ArrayList<>(pregnancyWeeks.values());
        list.sort(Comparator.comparingInt(w -> w.week));
        return list;
    }

    /** The description of a week, or null when there is none. */
    public synchronized PregnancyWeek pregnancyWeek(int week) {
        return pregnancyWeeks.get(week);
    }

    /** Puts a new branding over the feed, in place of the one before. */
    public synchronized Branding brandFeed(String text, String url) {
        branding = new Branding("b" + nextBranding++);
        branding.text = text;
        branding.url = url;
        return branding;
    }

    public synchronized Branding branding() {
        return branding;
    }

    // ---------- deeplinks, push messages, analytics and the ban notice (part "links") ----------

    /** A ban of a user: its reason, and its end in seconds since the epoch (0: no end). */
    public static final class Ban {
        public final String reason;
        public final long expiration;

        Ban(String reason, long expiration) {
            this.reason = reason;
            this.expiration = expiration;
        }
    }

    private final Map<String, Ban> bans = new LinkedHashMap<>();
    private final List<Map<String, Object>> analyticsBatches = new ArrayList<>();

    /** Bans a user: their sign-in and their requests are refused with auth 544 until the ban ends. */
    public synchronized void banUser(String userId, String reason, long expiration) {
        bans.put(userId, new Ban(reason, expiration));
    }

    /** The ban of a user that is in force now, or null. */
    public synchronized Ban banOf(String userId) {
        Ban ban = userId == null ? null : bans.get(userId);
        return ban != null && (ban.expiration == 0 || ban.expiration > nowSeconds()) ? ban : null;
    }

    synchronized void addAnalyticsBatch(Map<String, Object> batch) {
        analyticsBatches.add(batch);
    }

    /** The analytics batches the app has sent over MQTT (AnalyticsEventBatchDto), oldest first. */
    public synchronized List<Map<String, Object>> analyticsBatches() {
        return new ArrayList<>(analyticsBatches);
    }

    // ---------- account: password reset mails, invite links, invited installs ----------

    /** The password of the invite link service's "admin" sign-in (the app's R.string.generate1). */
    public static final String INVITE_SERVICE_PASSWORD = "stand-in-invite-link-service";

    /** A link of the invite link service: its code stands for the inviting user. */
    public static final class InviteLink {
        public final String code, inviterId;
        public final List<String> installs = new ArrayList<>();
        public final List<String> registeredUserIds = new ArrayList<>();

        InviteLink(String code, String inviterId) {
            this.code = code;
            this.inviterId = inviterId;
        }
    }

    private final Map<String, String> resetTokens = new LinkedHashMap<>();
    private final Map<String, InviteLink> inviteLinks = new LinkedHashMap<>();
    private final Set<String> inviteServiceRefreshTokens = new LinkedHashSet<>();
    /** Who invited each user, as the app reported it (app_install_metric/firebase). */
    public final Map<String, String> invitedBy = new LinkedHashMap<>();

    /** Mails a password reset link: a new token that stands for the user until it is used. */
    public synchronized String mailPasswordReset(User u) {
        resetTokens.values().remove(u.id);
        String token = tokens.opaque();
        resetTokens.put(token, u.id);
        return token;
    }

    /** The token of the reset mail last sent to this address, or null. */
    public synchronized String resetTokenMailedTo(String email) {
        User u = userByLogin(email);
        for (Map.Entry<String, String> e : resetTokens.entrySet()) {
            if (u != null && e.getValue().equals(u.id)) return e.getKey();
        }
        return null;
    }

    synchronized User userOfResetToken(String token) {
        return token == null ? null : user(resetTokens.get(token));
    }

    synchronized void useResetToken(String token) {
        resetTokens.remove(token);
    }

    /** A new link of the inviter, under an 8-character code of letters and digits. */
    public synchronized InviteLink createInviteLink(String inviterId) {
        String code;
        do {
            code = tokens.opaque().replaceAll("[^A-Za-z0-9]", "");
            code = code.length() < 8 ? "" : code.substring(0, 8);
        } while (code.isEmpty() || inviteLinks.containsKey(code));
        InviteLink link = new InviteLink(code, inviterId);
        inviteLinks.put(code, link);
        return link;
    }

    public synchronized InviteLink inviteLink(String code) {
        return code == null ? null : inviteLinks.get(code);
    }

    synchronized String openInviteServiceSession() {
        String refresh = tokens.opaque();
        inviteServiceRefreshTokens.add(refresh);
        return refresh;
    }

    synchronized boolean swapInviteServiceRefreshToken(String refreshToken) {
        return inviteServiceRefreshTokens.remove(refreshToken);
    }

    // ---------- registration (auth part): where the known cities lie, for the place a new user signs up from ----------

    /** City id to the {lat, lon} of its centre. */
    private final Map<Integer, double[]> cityPlaces = new LinkedHashMap<>();

    public synchronized void placeCity(int cityId, double lat, double lon) {
        cityPlaces.put(cityId, new double[]{lat, lon});
    }

    /** The placed city nearest to (lat, lon), if one lies within 100 km; else null. */
    public synchronized City cityNear(double lat, double lon) {
        City nearest = null;
        int best = 100_000;
        for (Map.Entry<Integer, double[]> e : cityPlaces.entrySet()) {
            int d = metres(e.getValue(), new double[]{lat, lon});
            if (d <= best) {
                best = d;
                nearest = cities.get(e.getKey());
            }
        }
        return nearest;
    }

    // ---------- notifications, reactions and thanks, invites and sharing (notifications part) ----------

    /** BaseNotification.TYPE_*: what a notification tells of. */
    public static final int NOTIFY_FOLLOW = 1, NOTIFY_LIKE_POST = 2, NOTIFY_COMMENT = 3, NOTIFY_MENTION_POST = 4,
            NOTIFY_MENTION_COMMENT = 5, NOTIFY_INVITE = 8, NOTIFY_LIKE_COMMENT = 13, NOTIFY_THANK_POST = 20,
            NOTIFY_THANK_COMMENT = 21, NOTIFY_ANSWER_COMMENT = 22, NOTIFY_NEW_COMMENT = 24;

    /** A notification of a user: someone (initiatorId) did something (type) to her, her post or her comment. */
    public static final class Notification {
        public final String id, userId, initiatorId, postId, commentId;
        public final int type;
        /** Seconds since the epoch: when it happened, or when the store first saw it. */
        public final double dateline;
        public boolean read;

        Notification(String id, String userId, int type, String initiatorId, String postId, String commentId, double dateline) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.initiatorId = initiatorId;
            this.postId = postId;
            this.commentId = commentId;
            this.dateline = dateline;
        }
    }

    /** The notifications made so far, by what they tell of ("type:initiator:object"), so that each keeps its id. */
    private final Map<String, Notification> notifications = new LinkedHashMap<>();
    private int nextNotification = 1;

    /** UserCounters of a user's profile: thanks her posts and comments received, users who installed by her invite. */
    public synchronized Map<String, Object> countersOf(String userId) {
        int thanks = 0, invited = 0;
        for (Post p : posts.values()) {
            if (p.ownerId.equals(userId)) thanks += p.thanks.size();
            for (Comment c : p.comments) if (c.ownerId.equals(userId)) thanks += c.thanks.size();
        }
        for (String inviter : invitedBy.values()) if (inviter.equals(userId)) invited++;
        return Map.of("thanks_received", thanks, "invitedUsers", invited);
    }

    /**
     * A user's notifications, newest first, as the store's state now tells them: follows, likes, thanks,
     * comments and answers on her posts and comments, mentions of her login, comments on posts she is
     * notified of, and installs by her invite. What is undone (a like taken back, a comment deleted) goes.
     */
    public synchronized List<Notification> notificationsOf(String userId) {
        User me = users.get(userId);
        List<Notification> list = new ArrayList<>();
        if (me == null) return list;
        for (Map.Entry<String, Map<String, Set<Integer>>> e : relations.entrySet()) {
            Set<Integer> types = e.getValue().get(userId);
            if (types != null && types.contains(FOLLOW)) list.add(notification(userId, NOTIFY_FOLLOW, e.getKey(), null, null, 0));
        }
        for (Map.Entry<String, String> e : invitedBy.entrySet()) {
            if (userId.equals(e.getValue())) list.add(notification(userId, NOTIFY_INVITE, e.getKey(), null, null, 0));
        }
        String mention = "@" + me.login;
        for (Post p : posts.values()) {
            boolean mine = p.ownerId.equals(userId);
            if (mine) {
                for (String id : p.likes) list.add(notification(userId, NOTIFY_LIKE_POST, id, p.id, null, 0));
                for (String id : p.thanks) list.add(notification(userId, NOTIFY_THANK_POST, id, p.id, null, 0));
            } else if (p.content != null && p.content.contains(mention)) {
                list.add(notification(userId, NOTIFY_MENTION_POST, p.ownerId, p.id, null, p.dateline));
            }
            for (Comment c : p.comments) {
                if (c.ownerId.equals(userId)) {
                    for (String id : c.likes) list.add(notification(userId, NOTIFY_LIKE_COMMENT, id, p.id, c.id, 0));
                    for (String id : c.thanks) list.add(notification(userId, NOTIFY_THANK_COMMENT, id, p.id, c.id, 0));
                    continue;
                }
                Comment parent = comments.get(c.parentId);
                int type = parent != null && parent.ownerId.equals(userId) ? NOTIFY_ANSWER_COMMENT
                        : c.content != null && c.content.contains(mention) ? NOTIFY_MENTION_COMMENT
                        : mine ? NOTIFY_COMMENT : p.subscribers.contains(userId) ? NOTIFY_NEW_COMMENT : 0;
                if (type != 0) list.add(notification(userId, type, c.ownerId, p.id, c.id, c.dateline));
            }
        }
        list.removeIf(n -> n.initiatorId.equals(userId));
        list.sort(Comparator.comparingDouble((Notification n) -> n.dateline)
                .thenComparingInt(n -> Integer.parseInt(n.id.substring(1))).reversed());
        return list;
    }

    /** The notification of this event, made the first time it is seen; dateline 0 means now. */
    private Notification notification(String userId, int type, String initiatorId, String postId, String commentId, double dateline) {
        String key = userId + ":" + type + ":" + initiatorId + ":" + postId + ":" + commentId;
        return notifications.computeIfAbsent(key, k -> new Notification("n" + nextNotification++, userId, type, initiatorId,
                postId, commentId, dateline == 0 ? nowSeconds() : dateline));
    }

    /** The users who asked to follow userId and wait for her answer, in the order they asked. */
    public synchronized List<String> followRequestsTo(String userId) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Set<Integer>>> e : relations.entrySet()) {
            Set<Integer> types = e.getValue().get(userId);
            if (types != null && types.contains(FOLLOW_REQUEST)) list.add(e.getKey());
        }
        return list;
    }

    // ---------- search: bookmark collections, their subscribers, and the order of each user's bookmarks ----------

    /** A user's bookmark collection; the bookmarks themselves are Post.bookmarks (user id to collection id). */
    public static final class BookmarkCollection {
        public final String id, ownerId;
        public String title;
        public boolean isPublic;
        /** Seconds since the epoch. */
        public double created, modified;
        public final Set<String> subscribers = new LinkedHashSet<>();

        BookmarkCollection(String id, String ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }
    }

    private final Map<String, BookmarkCollection> collections = new LinkedHashMap<>();
    private int nextCollection = 1;
    /** Per user, the ids of the posts she bookmarked, the latest last. */
    private final Map<String, LinkedHashSet<String>> bookmarkOrder = new LinkedHashMap<>();

    /** Every user, in the order they were made (the user search goes through them). */
    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized BookmarkCollection createCollection(String ownerId, String title, boolean isPublic) {
        BookmarkCollection c = new BookmarkCollection(String.valueOf(nextCollection++), ownerId);
        c.title = title;
        c.isPublic = isPublic;
        c.created = c.modified = nowSeconds();
        collections.put(c.id, c);
        return c;
    }

    public synchronized BookmarkCollection collection(String id) {
        return id == null ? null : collections.get(id);
    }

    /** A user's collections, the latest first. */
    public synchronized List<BookmarkCollection> collectionsOf(String ownerId) {
        List<BookmarkCollection> list = new ArrayList<>();
        for (BookmarkCollection c : collections.values()) if (c.ownerId.equals(ownerId)) list.add(0, c);
        return list;
    }

    /** The collections a user subscribes to, the latest first. */
    public synchronized List<BookmarkCollection> subscriptionsOf(String userId) {
        List<BookmarkCollection> list = new ArrayList<>();
        for (BookmarkCollection c : collections.values()) if (c.subscribers.contains(userId)) list.add(0, c);
        return list;
    }

    /** Removes the collection; its bookmarks move to moveToId (null: they are deleted). */
    public synchronized void deleteCollection(String id, String moveToId) {
        BookmarkCollection c = collections.remove(id);
        if (c == null) return;
        for (Post p : posts.values()) {
            if (!id.equals(p.bookmarks.get(c.ownerId))) continue;
            if (moveToId == null) unbookmark(p.id, c.ownerId);
            else p.bookmarks.put(c.ownerId, moveToId);
        }
    }

    /** Bookmarks the post for the user into the collection (null: none), as her latest bookmark. */
    public synchronized void bookmark(String postId, String userId, String collectionId) {
        Post p = posts.get(postId);
        if (p == null) throw new IllegalArgumentException("no post " + postId);
        p.bookmarks.put(userId, collectionId);
        LinkedHashSet<String> order = bookmarkOrder.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        order.remove(postId);
        order.add(postId);
        BookmarkCollection c = collections.get(collectionId);
        if (c != null) c.modified = nowSeconds();
    }

    public synchronized void unbookmark(String postId, String userId) {
        Post p = posts.get(postId);
        if (p != null) p.bookmarks.remove(userId);
        LinkedHashSet<String> order = bookmarkOrder.get(userId);
        if (order != null) order.remove(postId);
    }

    /** The posts a user bookmarked, the latest bookmark first; with a collection id only those in it. */
    public synchronized List<Post> bookmarksOf(String userId, String collectionId) {
        List<Post> list = new ArrayList<>();
        for (String postId : bookmarkOrder.getOrDefault(userId, new LinkedHashSet<>())) {
            Post p = posts.get(postId);
            if (p != null && p.bookmarks.containsKey(userId)
                    && (collectionId == null || collectionId.equals(p.bookmarks.get(userId)))) list.add(0, p);
        }
        return list;
    }

    // ---------- settings part: complaints, feedback and deleting the account ----------

    /** A complaint about a user, post, comment or chat (kind), with the reason type and the text sent. */
    public record Complaint(String kind, String targetId, String fromUserId, String type, String description) { }

    private final List<Complaint> complaints = new ArrayList<>();

    synchronized void addComplaint(Complaint c) {
        complaints.add(c);
    }

    /** The complaints received so far, oldest first. */
    public synchronized List<Complaint> complaints() {
        return new ArrayList<>(complaints);
    }

    /** A message to the support team (POST help): the sender, the text, an uploaded file's id, and the app and device it came from. */
    public record Feedback(String fromUserId, String text, String file, String email, String version, String platform,
                           String locale, String deviceId) { }

    private final List<Feedback> feedback = new ArrayList<>();

    synchronized void addFeedback(Feedback f) {
        feedback.add(f);
    }

    /** The feedback received so far, oldest first. */
    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Removes the user with their posts, comments and relations, and closes all of their sessions. */
    synchronized void deleteUser(String userId) {
        for (Post p : postsBy(userId)) deletePost(p.id);
        for (Comment c : new ArrayList<>(comments.values())) {
            if (c.ownerId.equals(userId) && comments.containsKey(c.id)) deleteComment(c.id);
        }
        relations.remove(userId);
        for (Map<String, Set<Integer>> seen : relations.values()) seen.remove(userId);
        users.remove(userId);
        sessions.values().removeIf(s -> s.userId.equals(userId));
    }

    static double nowSeconds() {
        return System.currentTimeMillis() / 1000.0;
    }
}
