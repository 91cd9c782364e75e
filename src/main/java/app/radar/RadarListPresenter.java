/*
 * Presenter contract for RadarListFragment: attach a view with its saved state, then bind the
 * tapped-user and follow-toggle streams.
 */
package app.radar;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

public interface RadarListPresenter extends app.radar.list.RadarListPresenter {
    void attachView(RadarListView view, Bundle savedInstanceState);

    void bindRelations(Observable relations);

    void bindFollowStatus(Observable relations);
}
