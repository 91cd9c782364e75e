/*
 * Presenter contract for the apps list: it attaches the view and consumes the fragment's open and
 * menu event streams.
 */
package app.apps.ui;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import app.radar.list.RadarListPresenter;

public interface AppsListPresenter extends RadarListPresenter {
    void observeInstalled(Observable observable);

    void observeApps(Observable observable);

    void attachView(AppsListView appsListView, Bundle bundle);
}
