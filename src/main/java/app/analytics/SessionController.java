package app.analytics;

import app.contract.SessionContract;

import app.core.AppConfig;
import app.core.AppInitializer;
import app.core.AuthDataSource;
import app.core.DeviceInfoRepository;
import app.core.ResourceCleaner;
import app.core.ScreenRefresher;

/**
 * Routes session actions to their collaborators. The device info repository is accepted but not
 * kept.
 */
public class SessionController implements SessionContract {
    private final AppInitializer appInitializer;
    private final AppConfig navigator;
    private final AuthDataSource session;
    private final ScreenRefresher refresher;
    private final ResourceCleaner resourceCleaner;

    public SessionController(AppInitializer appInitializer, AppConfig navigator, AuthDataSource session, DeviceInfoRepository deviceInfoRepository, ScreenRefresher refresher, ResourceCleaner resourceCleaner) {
        this.appInitializer = appInitializer;
        this.navigator = navigator;
        this.session = session;
        this.refresher = refresher;
        this.resourceCleaner = resourceCleaner;
    }

    @Override
    public boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    @Override
    public void clearCache() {
        resourceCleaner.clear();
    }

    @Override
    public void openStartScreen() {
        // Logged-in users go straight to the main screen, everyone else to the welcome screen.
        if (session.isLoggedIn()) {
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
}
