// Stand-in backend: the photo gallery (GET gallery, GET gallery/{userId}, POST gallery, DELETE gallery/{pictureId}).
package stubs.backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.Router.ApiError;
import stubs.backend.Router.Call;

final class GalleryApi {

    private final Store store;
    private final AuthApi auth;

    GalleryApi(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void register(Router r) {
        r.add("GET", "gallery", this::mine)
         .add("GET", "gallery/{userId}", this::users)
         .add("POST", "gallery", this::add)
         .add("DELETE", "gallery/{pictureId}", this::delete);
    }

    /** PicturesAnswer of the caller's gallery. */
    private Object mine(Call call) {
        return page(store.picturesOf(auth.user(call).id), call);
    }

    /** PicturesAnswer of a user's gallery. */
    private Object users(Call call) {
        auth.session(call);
        Store.User u = store.user(call.path.get("userId"));
        if (u == null) throw new ApiError(404, null, "no such user");
        return page(store.picturesOf(u.id), call);
    }

    /** count (the whole gallery) and pictures: the page after picture_id (older) or before it (newer), per_page long. */
    private static Object page(List<Store.Picture> gallery, Call call) {
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (Store.Picture p : Store.page(gallery, p -> p.id, call.query.get("picture_id"), call.queryOr("direction", "older"),
                call.queryInt("per_page", 20), 0)) {
            pictures.add(Views.picture(p));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", gallery.size());
        m.put("pictures", pictures);
        return m;
    }

    /** PictureAnswer: the caller's uploaded file (body "image", its filename) put into the caller's gallery. */
    private Object add(Call call) throws IOException {
        Store.User u = auth.user(call);
        Store.UploadedFile f = store.file(call.str("image"));
        if (f == null) throw new ApiError(400, Map.of("image", 400), "no uploaded file " + call.str("image"));
        if (!u.id.equals(f.ownerId)) throw new ApiError(403, null, "not the caller's file");
        return Map.of("picture", Views.picture(store.addPicture(u.id, f.id)));
    }

    /** Only the owner deletes a picture. */
    private Object delete(Call call) {
        Store.User u = auth.user(call);
        Store.Picture p = store.picture(call.path.get("pictureId"));
        if (p == null) throw new ApiError(404, null, "no such picture");
        if (!p.ownerId.equals(u.id)) throw new ApiError(403, null, "not the owner's picture");
        store.deletePicture(p.id);
        return Map.of();
    }
}
