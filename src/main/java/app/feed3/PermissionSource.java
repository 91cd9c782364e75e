package app.feed3;

import kotlinx.coroutines.flow.Flow;

public interface PermissionSource {
    Flow getPermissions();
    /**
     * requestCode identifies the request.
     */
    void requestPermission(int requestCode);
}
