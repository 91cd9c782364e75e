package app.feed3;

import Oa.r_2;

public interface AlsaVioSource {
    /**
     * Feed settings are handed back wrapped in r_2.
     */
    r_2 getAlsaVio();
}
