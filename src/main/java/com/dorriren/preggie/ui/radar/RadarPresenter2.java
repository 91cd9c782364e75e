package com.dorriren.preggie.ui.radar;

import Oa.r_2;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

/**
 * Radar presenter; each bind takes a tap stream from the adapter.
 */
public interface RadarPresenter2 extends BaseFragmentPresenter {
    /**
     * The parameter names do not always match the streams that RadarFragment passes in.
     */
    void bindSeeAllClicks(r_2 userLongTap);

    void bindAppClicks(r_2 extensionTap);

    void bindBrandClicks(r_2 brandTap);

    void bindChannelClicks(r_2 channelTap);

    void bindFollowClicks(r_2 userLongTap);

    void bindThumbAvatar(r_2 userTap);

    void bindArticleClicks(r_2 articleTap);

    void bindChannelsSeeAll(r_2 channelAvatarTap);

    void bindTitleSeeAll(r_2 button);

    void bindPregnancyBook(r_2 shareTap);

    void bindWeekClicks(r_2 weekTap);

    void bindWeightClicks(r_2 weightTap);

    void bindLocationPermission(r_2 linkTap);

    void bindSettings(r_2 events);

    void bindItemsIf(r_2 moreTap);

    void bindWeekChanged(r_2 weekChangeEvent);

    void loadData();

    /**
     * Called after the binds, once the view exists; the bundle may be null.
     */
    void attachView(RadarView radarView, Bundle savedInstanceState);
}
