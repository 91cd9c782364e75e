package app.feed3;

import io.reactivex.rxjava3.core.Single;

public interface ResourceCleaner {

    void clear();

    /**
     * Unlike dispose, this returns a Single.
     */
    Single getFirstRegistration();
}
