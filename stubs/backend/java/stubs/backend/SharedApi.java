// Stand-in backend: the shared entities' own calls: file upload and serving, profile edit (PUT profile), relations between users.
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

/**
 * Registers five routes on the Router. These routes store and serve uploaded files, edit the
 * calling user's profile, and set or drop relations between users. Each handler except serve first
 * resolves the caller through AuthApi, then reads or changes the shared Store. Profile edits and
 * relations answer with views built from the updated Store.
 */
final class SharedApi {

    private final Store store;
    private final AuthApi auth;

    SharedApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("POST", "file/upload", this::upload)
         .add("GET", "files/{fileId}", this::serve)
         .add("PUT", "profile", this::editProfile)
         .add("POST", "profile/relation/{person}/{type}", this::addRelation)
         .add("DELETE", "profile/relation/{person}/{type}", this::removeRelation);
    }

    /** Multipart part "file" (GalleryImageProvider); answers UploadedFileAnswer{url, filename}, the filename being the id the app sends back. */
    private Object upload(Call call) throws Exception {
        Store.User u = auth.user(call);
        Router.Part part = call.parts().get("file");
        if (part == null) throw new ApiError(400, Map.of("file", 400), "no file part");
        Store.UploadedFile f = store.storeFile(u.id, part.filename(), part.bytes());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", f.url());
        m.put("filename", f.id);
        return m;
    }

    /** The stored bytes with their content type, without a token (image loaders send none). */
    private Object serve(Call call) {
        Store.UploadedFile f = store.file(call.path.get("fileId"));
        if (f == null) throw new ApiError(404, null, "no such file");
        return new Router.Raw(f.contentType, f.bytes);
    }

    /**
     * The keys UserRemoteRepository sends: name, login, about, avatar (an uploaded filename, null clears), birthday (seconds),
     * country_id, region_id, city_id, locale[], pregnancy_week, pregnancy_day, fetuses, messenger_settings{},
     * privacy_settings{}, notify_settings{}. Answers CurrentUserAnswer as GET profile does.
     */
    @SuppressWarnings("unchecked")
    private Object editProfile(Call call) throws Exception {
        Store.User u = auth.user(call);
        Map<String, Object> body = call.body();
        if (body.get("name") != null) u.name = call.str("name");
        if (body.get("login") != null) {
            Store.User other = store.userByLogin(call.str("login"));
            if (other != null && other != u) throw new ApiError(409, Map.of("login", AuthApi.ENTITY_EXISTS), "login is taken");
            u.login = call.str("login");
        }
        if (body.containsKey("about")) u.about = call.str("about");
        if (body.containsKey("avatar")) {
            Store.UploadedFile avatar = store.file(call.str("avatar"));
            if (avatar == null && body.get("avatar") != null) throw new ApiError(400, Map.of("avatar", 404), "no such file");
            u.avatar = avatar;
        }
        if (body.get("birthday") instanceof Number n) u.birthday = n.longValue();
        if (body.containsKey("country_id")) u.countryId = call.str("country_id");
        if (body.containsKey("region_id")) u.regionId = body.get("region_id") instanceof Number n ? n.intValue() : 0;
        if (body.containsKey("city_id")) u.cityId = body.get("city_id") instanceof Number n ? n.intValue() : 0;
        if (body.get("locale") instanceof List<?> locales) {
            u.locale.clear();
            for (Object l : locales) u.locale.add(String.valueOf(l));
        }
        if (body.get("pregnancy_week") instanceof Number n) u.pregnancyWeek = n.intValue();
        if (body.get("pregnancy_day") instanceof Number n) u.pregnancyDay = n.intValue();
        if (body.get("fetuses") instanceof Number n) u.fetuses = n.intValue();
        if (body.get("messenger_settings") instanceof Map<?, ?> s) u.messengerSettings.putAll((Map<String, Object>) s);
        if (body.get("privacy_settings") instanceof Map<?, ?> s) u.privacySettings.putAll((Map<String, Object>) s);
        if (body.get("notify_settings") instanceof Map<?, ?> s) u.notifySettings.putAll((Map<String, Object>) s);
        return ProfileApi.currentUserAnswer(store, u);
    }

    private int relationType(Call call) {
        try {
            int type = Integer.parseInt(call.path.get("type"));
            if (Integer.bitCount(type) == 1 && type <= Store.FOLLOW_REQUESTED_BY) return type;
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new ApiError(400, Map.of("type", 400), "no such relation type");
    }

    private Store.User person(Call call) {
        Store.User p = store.user(call.path.get("person"));
        if (p == null) throw new ApiError(404, Map.of("person", 404), "no such user");
        return p;
    }

    /** AnswerRelation{relation{person, owner, type}}: both users as the caller now sees them. */
    private Object addRelation(Call call) {
        Store.User me = auth.user(call);
        Store.User person = person(call);
        int type = relationType(call);
        store.addRelation(me.id, person.id, type);
        Map<String, Object> relation = new LinkedHashMap<>();
        relation.put("person", Views.userShort(store, person, me.id));
        relation.put("owner", Views.userShort(store, me, me.id));
        relation.put("type", type);
        return Map.of("relation", relation);
    }

    /** Answers {} whether or not the relation was set. */
    private Object removeRelation(Call call) {
        Store.User me = auth.user(call);
        store.removeRelation(me.id, person(call).id, relationType(call));
        return Map.of();
    }
}
