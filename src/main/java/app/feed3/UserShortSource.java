package app.feed3;

import ed.f_2;

public interface UserShortSource {

    /**
     * Looks up by user id.
     */
    f_2 getUserShort(String userId);
}
