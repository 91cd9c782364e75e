// Stand-in backend: sign-in, registration, token refresh and logout (auth/*, reg/*), and the access check the other areas use.
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.ibm.icu.util.ULocale;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

/**
 * Field codes the app reads (BaseRepository, RemoteRequestHelper, SignInPresenter, SignUpAccountPresenter):
 * 401 + auth 541 wrong credentials, 542 token expired (refresh), 543 token or refresh token not valid (log out),
 * 545 device unknown (POST device, then retry); 400 + email 503 mistyped address; 409 email taken.
 */
final class AuthApi {

    static final int WRONG_CREDENTIALS = 541, TOKEN_EXPIRED = 542, TOKEN_INVALID = 543, DEVICE_UNKNOWN = 545;
    static final int EMAIL_MISTYPED = 503, ENTITY_EXISTS = 546, PASSWORD_TOO_SHORT = 400;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Store store;
    private final Tokens tokens;

    AuthApi(Store store) {
        this.store = store;
        this.tokens = store.tokens;
    }

    void register(Router r) {
        r.add("POST", "auth/login", this::login)
         .add("POST", "reg/full", this::registerFull)
         .add("GET", "reg/check/email", this::checkEmail)
         .add("POST", "reg/check/password", this::checkPassword)
         .add("POST", "auth/token/refresh", this::refresh)
         .add("GET", "auth/logout", this::logout);
    }

    /** The session of a request's bearer token; fails with 401 and the auth code the app acts on. */
    Store.Session session(Call call) {
        Map<String, Object> claims = tokens.claims(call.bearer());
        if (claims == null || claims.get("sid") == null) throw authError(TOKEN_INVALID, "no valid access token");
        if (Tokens.expired(claims)) throw authError(TOKEN_EXPIRED, "access token expired");
        Store.Session s = store.session(String.valueOf(claims.get("sid")));
        if (s == null || store.user(s.userId) == null) throw authError(TOKEN_INVALID, "session closed");
        if (store.device(s.deviceId) == null) throw authError(DEVICE_UNKNOWN, "device unknown");
        LinksApi.refuseBanned(store, s.userId);
        return s;
    }

    Store.User user(Call call) {
        return store.user(session(call).userId);
    }

    static ApiError authError(int code, String description) {
        return new ApiError(401, Map.of("auth", code), description);
    }

    private Store.Device knownDevice(String deviceId) {
        Store.Device d = store.device(deviceId);
        if (d == null) throw authError(DEVICE_UNKNOWN, "device unknown");
        return d;
    }

    /** AnswerAuth: user, token, refresh_token, screens. */
    Map<String, Object> authAnswer(Store.Session s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", Views.currentUser(store.user(s.userId)));
        m.put("token", tokens.access(s.userId, s.deviceId, s.id));
        m.put("refresh_token", s.refreshToken);
        m.put("screens", List.of());
        return m;
    }

    private Object login(Call call) throws Exception {
        Store.Device device = knownDevice(call.str("device_id"));
        if (call.str("google_id_token") != null) throw authError(WRONG_CREDENTIALS, "no Google accounts here");
        Store.User u = store.userByLogin(call.str("login"));
        String password = call.str("password");
        if (u == null || password == null || !password.equals(u.password)) throw authError(WRONG_CREDENTIALS, "wrong login or password");
        LinksApi.refuseBanned(store, u.id);
        if (call.str("push_token") != null) device.info.put("push_token", call.str("push_token"));
        return authAnswer(store.openSession(u.id, device.id));
    }

    private void checkEmailFree(String email) {
        if (email == null || !EMAIL.matcher(email).matches()) throw new ApiError(400, Map.of("email", EMAIL_MISTYPED), "email is not valid");
        if (store.userByLogin(email) != null) throw new ApiError(409, Map.of("email", ENTITY_EXISTS), "email is taken");
    }

    /** RegistrationParams: email, device_id, name, password, pregnancy_week, pregnancy_day, business, push_token, geo{lat, lon}, children[{name, birthday (seconds), sex}], ... */
    private Object registerFull(Call call) throws Exception {
        Store.Device device = knownDevice(call.str("device_id"));
        String email = call.str("email");
        checkEmailFree(email);
        String password = call.str("password");
        if (password == null || password.length() < 6) throw new ApiError(400, Map.of("password", PASSWORD_TOO_SHORT), "password too short");
        Store.User u = store.createUser(email, password, call.str("name"));
        Map<String, Object> body = call.body();
        if (body.get("pregnancy_week") instanceof Number n) u.pregnancyWeek = n.intValue();
        if (body.get("pregnancy_day") instanceof Number n) u.pregnancyDay = n.intValue();
        if (body.get("business") instanceof Number n && n.intValue() == 1) u.type = "business";
        // The place she signs up from: kept as her last known one, and the nearest known city gives her city, region and country.
        if (body.get("geo") instanceof Map<?, ?> geo && geo.get("lat") instanceof Number lat && geo.get("lon") instanceof Number lon) {
            store.locate(u.id, lat.doubleValue(), lon.doubleValue());
            Store.City city = store.cityNear(lat.doubleValue(), lon.doubleValue());
            if (city != null) {
                u.countryId = city.countryCode();
                u.regionId = city.regionId();
                u.cityId = city.id();
            }
        }
        if (body.get("children") instanceof List<?> children) {
            for (Object o : children) {
                Map<?, ?> c = (Map<?, ?>) o;
                store.addChild(u.id, (String) c.get("name"), ((Number) c.get("sex")).intValue(), ((Number) c.get("birthday")).longValue());
            }
        }
        if (device.info.get("locale") instanceof List<?> locales) {
            for (Object l : locales) u.locale.add(String.valueOf(l));
        }
        // With no known city to go by, her country is the one where her device's first language is most likely spoken
        // (CLDR's likely subtags: en gives US, ru RU), as the app takes it that every user has one.
        if (u.countryId == null && !u.locale.isEmpty()) {
            String country = ULocale.addLikelySubtags(new ULocale(u.locale.get(0))).getCountry();
            if (!country.isEmpty()) u.countryId = country;
        }
        if (call.str("push_token") != null) device.info.put("push_token", call.str("push_token"));
        return authAnswer(store.openSession(u.id, device.id));
    }

    /** AnswerCheckEmail{logins}: a free address answers an empty list. */
    private Object checkEmail(Call call) {
        checkEmailFree(call.query.get("email"));
        return Map.of("logins", List.of());
    }

    /** AnswerResult{result}: form field password; false when shorter than 6 characters. */
    private Object checkPassword(Call call) throws Exception {
        String password = call.str("password");
        return Map.of("result", password != null && password.length() >= 6);
    }

    private Object refresh(Call call) throws Exception {
        Store.Session s = store.refresh(call.str("refresh_token"));
        if (s == null) throw authError(TOKEN_INVALID, "refresh token not valid");
        return authAnswer(s);
    }

    /** Closes the session of the bearer token, if any; always answers {}. */
    private Object logout(Call call) {
        Map<String, Object> claims = tokens.claims(call.bearer());
        if (claims != null && claims.get("sid") != null) store.closeSession(String.valueOf(claims.get("sid")));
        return Map.of();
    }
}
