package app.feed3;

import Oa.y_2;

public interface ResourceCleaner {

    void dispose();

    /**
     * Unlike dispose, this returns a y_2.
     */
    y_2 cleanUp();
}
