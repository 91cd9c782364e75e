/*
 * Implements the session contract by handing each call to one collaborator. Login state and the
 * start-screen choice come from the auth data source and navigation from the app config, while
 * setup, refresh and cache clearing go to their own services.
 */
package app.analytics;

import app.contract.SessionContract;

import app.core.AppConfig;
import app.feed3.AppInitializer;
import com.dorriren.preggie.data.AuthDataSource;
import app.feed3.DeviceInfoRepository;
import app.feed3.ResourceCleaner;
import app.feed3.ScreenRefresher;

public class SessionController implements SessionContract {
    private final AppInitializer appInitializer;
    private final AppConfig navigator;
    private final AuthDataSource session;
    private final ScreenRefresher refresher;
    private final ResourceCleaner resourceCleaner;
    /**
     * A different ScreenRefresher type from the refresher field; here it acts as the
     * pending-toggle flag.
     */
    private final di.ScreenRefresher toggle;

    public SessionController(AppInitializer appInitializer, AppConfig navigator, AuthDataSource session, DeviceInfoRepository deviceInfoRepository, ScreenRefresher refresher, ResourceCleaner resourceCleaner, di.ScreenRefresher toggle) {
        this.appInitializer = appInitializer;
        this.navigator = navigator;
        this.session = session;
        this.refresher = refresher;
        this.resourceCleaner = resourceCleaner;
        this.toggle = toggle;
    }

    @Override
    public boolean isLoggedIn() {
        return session.hasAuthToken();
    }

    @Override
    public void clearCache() {
        resourceCleaner.clear();
    }

    @Override
    public void openStartScreen() {
        // A stored auth token leads to the main screen, otherwise to the welcome screen, using the
        // same check as isLoggedIn.
        if (session.hasAuthToken()) {
            navigator.openMainScreen();
        } else {
            navigator.openWelcomeScreen();
        }
    }

    @Override
    public void initialize() {
        appInitializer.init();
    }

    @Override
    public void refresh() {
        refresher.refresh();
    }

    @Override
    public boolean hasPendingToggle() {
        return toggle.isActive();
    }

    @Override
    public void clearPendingToggle() {
        toggle.markDismissed();
    }

    /**
     * The toggle lives in memory, so clearing it needs nothing written.
     */
    @Override
    public void commit() {
    }
}
