package app.radar;

import Oa.r_2;

import android.os.Bundle;

public interface RadarListPresenter extends app.radar.list.BaseRadarListPresenter {
    /**
     * Restores the saved filter, if any, before delegating to the base attach.
     */
    void attachView(RadarListView view, Bundle savedInstanceState);

    void bindRelations(r_2 relations);

    /**
     * Each emission is a user whose follow state should be toggled.
     */
    void bindFollowStatus(r_2 relations);
}
