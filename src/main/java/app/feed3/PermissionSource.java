package app.feed3;

import ed.f_2;

public interface PermissionSource {
    f_2 getPermissions();
    /**
     * requestCode identifies the request.
     */
    void requestPermission(int requestCode);
}
