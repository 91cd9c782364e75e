package app.feed3;

import Oa.r_2;

public interface ReadStatusApi {

    void markRead(int id);

    /**
     * Returns an r_2 rather than a plain value, unlike markRead, which returns nothing.
     */
    r_2 fetchStatus();
}
