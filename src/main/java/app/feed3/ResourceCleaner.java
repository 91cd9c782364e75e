package app.feed3;

import io.reactivex.rxjava3.core.Single;

public interface ResourceCleaner {

    void dispose();

    /**
     * Unlike dispose, this returns a Single.
     */
    Single cleanUp();
}
