package app.feed3;

import Oa.r_2;

public interface TokenManager {
    /**
     * Token handed back wrapped in r_2.
     */
    r_2 getToken();
}
