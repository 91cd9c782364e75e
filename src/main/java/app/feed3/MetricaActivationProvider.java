package app.feed3;

import Oa.r_2;

public interface MetricaActivationProvider {

    void deactivate();

    /**
     * activate returns an r_2, while deactivate returns nothing.
     */
    r_2 activate();
}
