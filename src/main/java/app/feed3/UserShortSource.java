package app.feed3;

import kotlinx.coroutines.flow.Flow;

public interface UserShortSource {

    /**
     * Looks up by user id.
     */
    Flow getUserShort(String userId);
}
