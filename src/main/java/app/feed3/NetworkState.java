/*
 * Declares Boolean Observables for network and VPN state and an init taking the application;
 * static helpers build or fetch NetworkStateImpl instances.
 */
package app.feed3;

import com.dorriren.preggie.PreggieApplication;

import io.reactivex.rxjava3.core.Observable;
import app.network.NetworkStateImpl;

public interface NetworkState {
    void init(PreggieApplication application);
    Observable<Boolean> observeNetwork();
    Observable<Boolean> observeVpn();

    static NetworkState create() {
        // Each call makes a new object.
        return new NetworkStateImpl();
    }

    /**
     * The one instance the app shares.
     */
    static NetworkState getInstance() {
        return NetworkStateImpl.getInstance();
    }
}
