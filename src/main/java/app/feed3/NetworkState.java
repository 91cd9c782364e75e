package app.feed3;

import com.dorriren.preggie.PreggieApplication;

import Oa.r_2;
import app.network.NetworkStateImpl;

public interface NetworkState {
    void init(PreggieApplication application);
    r_2 observeConnection();
    r_2 observeState();

    /**
     * Factory method that always returns a new NetworkStateImpl; call init before observing.
     */
    static NetworkState create() {
        return new NetworkStateImpl();
    }
}
