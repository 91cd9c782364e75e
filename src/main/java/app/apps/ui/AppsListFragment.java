/*
 * Shows the apps radar list and forwards its two item streams to the presenter. newInstance stores
 * the chosen RadarFilter under ARGUMENT_TYPE. initContent registers an ExtensionView that emits
 * into loadEvents and installEvents. onViewCreated attaches the presenter and subscribes it to
 * both subjects. The presenter field must be set through AppsListInjector before the view is
 * created.
 */
package app.apps.ui;

import android.os.Bundle;
import android.view.View;

import app.radar.list.RadarListPresenter;

import extensionlist.ExtensionView;

import app.tabs.RadarFilter;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Set;

public class AppsListFragment extends InjectableFragment implements AppsListView {
    public AppsListPresenter presenter;
    /**
     * The only request code this screen claims, and the same one the presenter uses for its bottom
     * menu.
     */
    private final Set requestCodes = SingletonSets.singleton("REQUEST_CODE_MENU_BOTTOM");
    /**
     * The presenter treats each item emitted here as an app to open; installEvents items may open
     * the menu.
     */
    private final PublishSubject loadEvents = PublishSubject.create();
    private final PublishSubject installEvents = PublishSubject.create();

    public static AppsListFragment newInstance(boolean allApps) {
        AppsListFragment appsListFragment = new AppsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARGUMENT_TYPE", allApps ? RadarFilter.APPS_ALL : RadarFilter.APPS_MY);
        appsListFragment.setArguments(bundle);
        return appsListFragment;
    }

    @Override
    protected RadarListPresenter getRadarPresenter() {
        return this.presenter;
    }

    @Override
    protected void initContent() {
        pagingState.addDelegate(new ExtensionView(loadEvents, installEvents));
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952711);
    }

    @Override
    public Set getRequestCodes() {
        return this.requestCodes;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.presenter.attachView(this, bundle);
        // A PublishSubject does not replay, so anything ExtensionView emits before these
        // subscriptions is lost.
        this.presenter.observeApps(loadEvents);
        this.presenter.observeInstalled(installEvents);
    }
}
