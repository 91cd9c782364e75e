/*
 * Lazily created singleton that mirrors connectivity into two BehaviorSubjects, one for
 * availability and one for VPN transport. init reads the active network once, then registers a
 * default-network callback that keeps both subjects current. Every update writes both subjects
 * together. Observers get the latest value at once and after that only actual changes, because
 * both streams pass through distinctUntilChanged.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.feed3.NetworkState;

import com.dorriren.preggie.PreggieApplication;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * Follows the default network through ConnectivityManager: whether one is available and whether
 * it runs over a VPN. Until init, the network counts as available and not a VPN.
 */
public class NetworkStateImpl implements NetworkState {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile NetworkStateImpl instance;

    private final BehaviorSubject<Boolean> networkAvailable = BehaviorSubject.createDefault(true);

    private final BehaviorSubject<Boolean> vpnActive = BehaviorSubject.createDefault(false);

    private boolean initialized;

    public static NetworkState getInstance() {
        if (instance == null) {
            synchronized (NetworkStateImpl.class) {
                if (instance == null) {
                    instance = new NetworkStateImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void init(PreggieApplication application) {
        // Only the first call can register a callback. Later calls return at once, even when the
        // first call found no ConnectivityManager.
        if (initialized) return;
        initialized = true;
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return;
        Network active = manager.getActiveNetwork();
        // With no active network the capabilities are null, which sets the VPN flag to false.
        update(active != null, active != null ? manager.getNetworkCapabilities(active) : null);
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                // A capabilities change on the default network means a network is present; the VPN
                // flag follows that network's transports.
                update(true, capabilities);
            }

            @Override
            public void onLost(Network network) {
                // Losing the default network clears both flags.
                update(false, null);
            }
        });
    }

    private void update(boolean available, NetworkCapabilities capabilities) {
        networkAvailable.onNext(available);
        vpnActive.onNext(capabilities != null
                && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
    }

    /**
     * Emits the current availability, then each change.
     */
    @Override
    public Observable observeNetwork() {
        return networkAvailable.distinctUntilChanged();
    }

    @Override
    public Observable observeVpn() {
        return vpnActive.distinctUntilChanged();
    }
}
