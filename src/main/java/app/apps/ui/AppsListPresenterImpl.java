/*
 * Drives the apps radar list, which has two tabs: all apps and the user's own apps. Items arriving
 * through observeApps open their extension screen and send two analytics events. Installed items
 * arriving through observeInstalled open a one-entry bottom menu. That menu's result comes back
 * through handleFragmentResult and calls uninstallApp, which shows a progress dialog until the
 * repository call finishes either way.
 */
package app.apps.ui;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import datasource.AuthTokenRepository;

import app.radar.list.RadarTabsPresenter;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.domain.models.radar.RadarButtons;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.radar2.RadarApi;

import app.helpers.RxHelper;

import app.tabs.RadarFilter;

import app.error.ErrorViewBuilder;

import menu.MenuFragment;

import app.extension2.ExtensionIntents;

public class AppsListPresenterImpl extends RadarTabsPresenter implements AppsListPresenter {
    /**
     * Tab order is all apps, then the user's apps; getAllowedTypes returns this list as is.
     */
    private final List tabTypes = Arrays.asList(new RadarFilter[]{RadarFilter.APPS_ALL, RadarFilter.APPS_MY});
    private final AuthTokenRepository repository;

    public AppsListPresenterImpl(RadarApi radarApi, AuthTokenRepository authTokenRepository, AnalyticsTracker analyticsTracker, DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, SavedStateStore savedStateStore) {
        super(radarApi, analyticsTracker, deeplinkHandler, userRepository, dimensionUtils, savedStateStore);
        this.repository = authTokenRepository;
        // Starts on the all-apps tab; attachView may replace this with a saved type.
        this.radarType = getDefaultType();
    }

    /**
     * Navigation happens first, then the click is logged with the current tab's resource name and
     * the app id, plus an extension start tagged RADAR.
     */
    private void onAppOpened(Application application) {
        navigateToFragment(ExtensionIntents.newInstance(application));
        Map map = new HashMap<>();
        map.put("resource", getTypeResource());
        map.put("value", application.id);
        this.analytics.sendUIActionToAnalytics("RADAR_LISTS_CLICK", map);
        this.analytics.sendExtensionStartAction(application.id, AnalyticsTracker.AnalyticsSource.RADAR);
    }

    private static boolean isInstalled(Application application) {
        return application.installed;
    }

    private void showAppMenu(Application application) {
        ArrayList menuItems = new ArrayList();
        String title = AppResources.getString(2131952313);
        menuItems.add(new MenuBottomItem(title, 2131231394, 1));
        showFragment(MenuFragment.newInstance(application.name, menuItems, application), "REQUEST_CODE_MENU_BOTTOM");
    }

    private void onUninstallDone(BaseAnswer baseAnswer) {
        ((AppsListView) getAttachedView()).hideProgressDialog();
    }

    private static void logUninstallError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess fragmentResultToProcess) {
        // The menu result's Application is read from result_object; a missing entry gives null,
        // and uninstallApp then returns at once.
        if (fragmentResultToProcess.getRequestCode().equals("REQUEST_CODE_MENU_BOTTOM")) {
            uninstallApp((Application) fragmentResultToProcess.getResult().getSerializable("result_object"));
        } else {
            super.handleFragmentResult(fragmentResultToProcess);
        }
    }

    @Override
    protected RadarFilter getDefaultType() {
        return RadarFilter.APPS_ALL;
    }

    @Override
    protected ErrorViewBuilder getFooterItem() {
        return ErrorViewBuilder.builder().setMessageRes(2131953605).setTitleRes(2131953604);
    }

    @Override
    protected RadarButtons getFilterButtons() {
        return null;
    }

    @Override
    protected void updateCurrentUser(CurrentUser currentUser) {
    }

    @Override
    protected String getTypeResource() {
        // Every type other than APPS_ALL, including null, maps to apps_my.
        return this.radarType == RadarFilter.APPS_ALL ? "apps_all" : "apps_my";
    }

    @Override
    public List getAllowedTypes() {
        return this.tabTypes;
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(2131953391);
    }

    // Only installed apps open the bottom menu
    @Override
    public void observeInstalled(Observable observable) {
        // Items whose installed flag is false are dropped. Any error, including one from the
        // RxHelper transformer, is only printed, and it ends the subscription.
        addRequest(observable.filter(app -> AppsListPresenterImpl.isInstalled((Application) app)).compose(RxHelper.getTimeoutTransformer()).subscribe(app -> showAppMenu((Application) app), error -> ((Throwable) error).printStackTrace()));
    }

    @Override
    public void observeApps(Observable observable) {
        // Every item is opened with no installed check; an error ends this subscription, and later
        // clicks are then ignored.
        addRequest(observable.compose(RxHelper.getTimeoutTransformer()).subscribe(app -> onAppOpened((Application) app), error -> ((Throwable) error).printStackTrace()));
    }

    @Override
    public void attachView(AppsListView appsListView, Bundle bundle) {
        // On first creation the bundle is null and the constructor's default stays; on recreation
        // SAVED_TYPE restores the tab before the base attach runs.
        if (bundle != null) {
            setInitialType((RadarFilter) bundle.getSerializable("SAVED_TYPE"));
        }
        super.attachView(appsListView, bundle);
    }

    public void uninstallApp(Application application) {
        if (application == null) {
            return;
        }

        ((AppsListView) getAttachedView()).showProgressDialog(2131952127);
        // Both the success and the failure path hide the dialog shown above; failure also prints
        // the stack trace.
        addRequest(this.repository.unInstallExtension(application.id).toObservable().subscribe(answer -> onUninstallDone(answer), error -> {
            logUninstallError(error);
            ((AppsListView) getAttachedView()).hideProgressDialog();
        }));
    }
}
