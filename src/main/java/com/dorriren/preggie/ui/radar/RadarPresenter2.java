/*
 * Presenter contract for the radar screen. Its sixteen bind methods each receive one raw
 * Observable of UI events, loadData reloads the content, and attachView connects the view together
 * with its saved state. RadarFragment calls every bind method before attachView on each view
 * creation.
 */
package com.dorriren.preggie.ui.radar;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface RadarPresenter2 extends BaseFragmentPresenter {
    void bindSeeAllClicks(Observable userLongTap);

    void bindAppClicks(Observable extensionTap);

    void bindBrandClicks(Observable brandTap);

    void bindChannelClicks(Observable channelTap);

    void bindFollowClicks(Observable userLongTap);

    void bindThumbAvatar(Observable userTap);

    void bindArticleClicks(Observable articleTap);

    void bindChannelsSeeAll(Observable channelAvatarTap);

    void bindTitleSeeAll(Observable button);

    void bindPregnancyBook(Observable shareTap);

    void bindWeekClicks(Observable weekTap);

    void bindWeightClicks(Observable weightTap);

    void bindLocationPermission(Observable linkTap);

    void bindSettings(Observable events);

    void bindItemsIf(Observable moreTap);

    void bindWeekChanged(Observable weekChangeEvent);

    /**
     * Invoked by RadarFragment's pull-to-refresh listener.
     */
    void loadData();

    void attachView(RadarView radarView, Bundle savedInstanceState);
}
