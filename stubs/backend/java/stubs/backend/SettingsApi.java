// Stand-in backend: complaints (complain/for/{kind}/{id}), feedback (help) and deleting the account (DELETE profile/delete).
package stubs.backend;

import java.util.Map;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

/** Answers with no body on success, as the app reads only the status of these calls. */
final class SettingsApi {

    private final Store store;
    private final AuthApi auth;

    SettingsApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("POST", "complain/for/{kind}/{id}", this::complain)
         .add("POST", "help", this::help)
         .add("DELETE", "profile/delete", this::deleteProfile);
    }

    /** Body: type ("spam" or "other"), description (optional). Kinds: user, post, comment, topic. */
    private Object complain(Call call) throws Exception {
        Store.User u = auth.user(call);
        String kind = call.path.get("kind");
        if (!kind.matches("user|post|comment|topic")) throw new ApiError(404, null, "no such kind " + kind);
        String type = call.str("type");
        if (type == null || type.isEmpty()) throw new ApiError(400, Map.of("type", 400), "type missing");
        if (kind.equals("user") && store.user(call.path.get("id")) == null) throw new ApiError(404, null, "no such user");
        store.addComplaint(new Store.Complaint(kind, call.path.get("id"), u.id, type, call.str("description")));
        return Map.of();
    }

    /** Body: text, file (an upload's id, optional), version, email, device_id, platform, locale; kept in Store.feedback(). */
    private Object help(Call call) throws Exception {
        Store.User u = auth.user(call);
        store.addFeedback(new Store.Feedback(u.id, call.str("text"), call.str("file"), call.str("email"), call.str("version"),
                call.str("platform"), call.str("locale"), call.str("device_id")));
        return Map.of();
    }

    /** Body: password, description (the reason). A wrong password answers 400 + password 541 and keeps the account. */
    private Object deleteProfile(Call call) throws Exception {
        Store.User u = auth.user(call);
        String password = call.str("password");
        if (password == null || !password.equals(u.password)) {
            throw new ApiError(400, Map.of("password", AuthApi.WRONG_CREDENTIALS), "wrong password");
        }
        store.deleteUser(u.id);
        return Map.of();
    }
}
