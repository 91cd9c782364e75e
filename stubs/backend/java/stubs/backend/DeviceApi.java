// Stand-in backend: the device record (POST device, GET device/info, PUT device/edit).
package stubs.backend;

import java.util.Map;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

/** Answers AnswerDeviceInfo{device}. A device is known by the bearer token's device claim, else by device_id in the query or body. */
final class DeviceApi {

    private static final String[] KEYS = {"os", "os_version", "maker", "model", "locale", "app_version", "push_token", "adv_id"};

    private final Store store;
    private final AuthApi auth;

    DeviceApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("POST", "device", this::create)
         .add("GET", "device/info", this::info)
         .add("PUT", "device/edit", this::edit);
    }

    /** DeviceInfoRequestDto: device_id, os, os_version, maker, model, locale[], app_version, push_token, adv_id. Sending a known id again updates it. */
    private Object create(Call call) throws Exception {
        String id = call.str("device_id");
        if (id == null || id.isEmpty()) throw new ApiError(400, Map.of("device_id", 400), "device_id missing");
        Store.Device d = store.createDevice(id);
        copy(call.body(), d);
        return Map.of("device", Views.device(d));
    }

    private Object info(Call call) throws Exception {
        return Map.of("device", Views.device(target(call)));
    }

    /** Only the keys sent are changed (the app sends push_token alone, adv_id alone, or the whole record). */
    private Object edit(Call call) throws Exception {
        Store.Device d = target(call);
        copy(call.body(), d);
        return Map.of("device", Views.device(d));
    }

    private Store.Device target(Call call) throws Exception {
        String id;
        if (call.bearer() != null) {
            id = auth.session(call).deviceId;
        } else {
            id = call.query.get("device_id");
            if (id == null) id = call.str("device_id");
        }
        Store.Device d = store.device(id);
        if (d == null) throw AuthApi.authError(AuthApi.DEVICE_UNKNOWN, "device unknown");
        return d;
    }

    private static void copy(Map<String, Object> body, Store.Device d) {
        for (String key : KEYS) {
            if (body.containsKey(key)) d.info.put(key, body.get(key));
        }
    }
}
