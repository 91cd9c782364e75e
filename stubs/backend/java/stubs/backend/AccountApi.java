// Stand-in backend: password reminder, reset and change, group subscription at sign-up, invited installs and the invite link service.
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

/**
 * Field codes: reg/reminder answers 404 for an unknown address; a reset token that is not (or no
 * longer) valid gets 400 + token 404; a wrong current password gets 401 + auth 541, a new password
 * shorter than 6 characters 400 + new_password1 501 (password 400 on reset), two different new
 * passwords 400 + new_password1 550.
 */
final class AccountApi {

    static final int NOT_FOUND = 404, TOO_SHORT = 501, PASSWORDS_DIFFER = 550;
    private static final String INVITE_SERVICE_USER = "invite-link-admin";

    private final Store store;
    private final AuthApi auth;

    AccountApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("POST", "reg/reminder", this::remind)
         .add("GET", "reg/change_password/{token}", this::checkToken)
         .add("POST", "reg/change_password/{token}", this::resetPassword)
         .add("PUT", "profile/edit/password", this::changePassword)
         .add("POST", "group/membership/{groupId}/user/subscribe", this::subscribeGroup)
         .add("POST", "app_install_metric/firebase", this::invitedBy)
         .add("POST", "invite-link/auth/login", this::inviteServiceLogin)
         .add("POST", "invite-link/auth/refresh", this::inviteServiceRefresh)
         .add("POST", "invite-link/events/install", this::installEvent)
         .add("GET", "invite-link/links/{code}", this::inviteLink)
         .add("POST", "invite-link/events/register", this::registerEvent)
         .add("POST", "invite-link/links", this::createInviteLink);
    }

    /** AnswerRecoveryPassword{email}: mails a reset link to the user of this address. */
    private Object remind(Call call) throws Exception {
        Store.User u = store.userByLogin(call.str("email"));
        if (u == null) throw new ApiError(404, Map.of("email", NOT_FOUND), "no user with this email");
        store.mailPasswordReset(u);
        return Map.of("email", u.email);
    }

    private Store.User resetUser(Call call) {
        Store.User u = store.userOfResetToken(call.path.get("token"));
        if (u == null) throw new ApiError(400, Map.of("token", NOT_FOUND), "reset link is not valid");
        return u;
    }

    /** BaseAnswer: whether the reset link still holds. */
    private Object checkToken(Call call) {
        resetUser(call);
        return Map.of("status", 0);
    }

    /** AnswerAuth: the new password is set, the link used up, and the user signed in on the device. */
    private Object resetPassword(Call call) throws Exception {
        Store.User u = resetUser(call);
        Store.Device device = store.device(call.query.get("device_id"));
        if (device == null) throw AuthApi.authError(AuthApi.DEVICE_UNKNOWN, "device unknown");
        String password = call.str("password");
        if (password == null || password.length() < 6) throw new ApiError(400, Map.of("password", AuthApi.PASSWORD_TOO_SHORT), "password too short");
        u.password = password;
        store.useResetToken(call.path.get("token"));
        return auth.authAnswer(store.openSession(u.id, device.id));
    }

    /** {}: password (the current one), new_password1 and new_password2. */
    private Object changePassword(Call call) throws Exception {
        Store.User u = auth.user(call);
        if (!u.password.equals(call.str("password"))) throw AuthApi.authError(AuthApi.WRONG_CREDENTIALS, "wrong password");
        String next = call.str("new_password1");
        if (next == null || next.length() < 6) throw new ApiError(400, Map.of("new_password1", TOO_SHORT), "password too short");
        if (!next.equals(call.str("new_password2"))) throw new ApiError(400, Map.of("new_password1", PASSWORDS_DIFFER), "passwords differ");
        u.password = next;
        return Map.of();
    }

    /** AnswerGroupMembership{membership}: the caller subscribes to the group. */
    private Object subscribeGroup(Call call) {
        Store.User u = auth.user(call);
        if (!store.subscribe(call.path.get("groupId"), u.id)) throw new ApiError(404, null, "no such group");
        return Map.of("membership", List.of(Views.GROUP_SUBSCRIBER));
    }

    /** InviteInstallInfoAnswer{inviter_user_id, inviter_login}: the caller was invited by the user invitedby. */
    private Object invitedBy(Call call) throws Exception {
        Store.User u = auth.user(call);
        Store.User inviter = store.user(call.str("invitedby"));
        if (inviter == null) throw new ApiError(404, null, "no such inviter");
        synchronized (store) {
            store.invitedBy.put(u.id, inviter.id);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("inviter_user_id", inviter.id);
        m.put("inviter_login", inviter.login);
        return m;
    }

    // ---------- the invite link service ----------

    /** AuthResponse{token, refreshToken, expiresIn}. */
    private Object inviteServiceAnswer() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", store.tokens.access(INVITE_SERVICE_USER, null, INVITE_SERVICE_USER));
        m.put("refreshToken", store.openInviteServiceSession());
        m.put("expiresIn", store.tokens.accessTtlSeconds);
        return m;
    }

    private Object inviteServiceLogin(Call call) throws Exception {
        if (!"admin".equals(call.str("username")) || !Store.INVITE_SERVICE_PASSWORD.equals(call.str("password"))) {
            throw new ApiError(401, null, "wrong login or password");
        }
        return inviteServiceAnswer();
    }

    private Object inviteServiceRefresh(Call call) throws Exception {
        if (!store.swapInviteServiceRefreshToken(call.str("refreshToken"))) throw new ApiError(401, null, "refresh token not valid");
        return inviteServiceAnswer();
    }

    private void inviteServiceSession(Call call) {
        Map<String, Object> claims = store.tokens.claims(call.bearer());
        if (claims == null || Tokens.expired(claims) || !INVITE_SERVICE_USER.equals(claims.get("user"))) {
            throw new ApiError(401, null, "no valid invite service token");
        }
    }

    private Store.InviteLink knownLink(String code) {
        Store.InviteLink link = store.inviteLink(code);
        if (link == null) throw new ApiError(404, null, "no such invite link");
        return link;
    }

    /** An install that came from the link of this code. */
    private Object installEvent(Call call) throws Exception {
        inviteServiceSession(call);
        Store.InviteLink link = knownLink(call.str("code"));
        synchronized (store) {
            link.installs.add(String.valueOf(call.body().get("platform")));
        }
        return Map.of();
    }

    /** {code, inviterId}. */
    private Object linkAnswer(Store.InviteLink link) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", link.code);
        m.put("inviterId", link.inviterId);
        return m;
    }

    private Object inviteLink(Call call) {
        inviteServiceSession(call);
        return linkAnswer(knownLink(call.path.get("code")));
    }

    /** A user who registered after installing from the link of this code. */
    private Object registerEvent(Call call) throws Exception {
        inviteServiceSession(call);
        Store.InviteLink link = knownLink(call.str("code"));
        synchronized (store) {
            link.registeredUserIds.add(call.str("inviteeId"));
        }
        return Map.of();
    }

    private Object createInviteLink(Call call) throws Exception {
        inviteServiceSession(call);
        String inviterId = call.str("inviterId");
        if (store.user(inviterId) == null) throw new ApiError(404, null, "no such inviter");
        return linkAnswer(store.createInviteLink(inviterId));
    }
}
