package app.feed3;

import com.dorriren.preggie.PreggieApplication;

import io.reactivex.rxjava3.core.Observable;
import app.network.NetworkStateImpl;

public interface NetworkState {
    void init(PreggieApplication application);
    Observable observeConnection();
    Observable observeState();

    /**
     * Factory method that always returns a new NetworkStateImpl; call init before observing.
     */
    static NetworkState create() {
        return new NetworkStateImpl();
    }
}
