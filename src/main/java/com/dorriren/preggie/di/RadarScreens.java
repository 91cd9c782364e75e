package com.dorriren.preggie.di;

import app.apps.ui.AppsListComponent;
import app.apps.ui.AppsListFragment;
import app.apps.ui.AppsListInjector;
import app.apps.ui.AppsListPresenterImpl;
import app.radar.RadarListFragment;
import app.radar.RadarListFragmentComponent;
import app.radar.RadarListMembersInjector;
import app.radar.RadarListPresenterImpl;
import app.tabs.PresenterInjector;
import app.tabs.RadarIntents;
import app.tabs.TabsPresenterFactory;
import ui.channels.ChannelsListFragment;
import ui.channels.FieldInjector;
import ui.channels.RadarListsPresenter;
import ui.radar.moms.MomsRadarFragment;
import ui.radar.moms.MomsRadarFragmentInjector;
import ui.radar.moms.MomsRadarPresenterImpl;
import ui.radar.moms.PresenterBinder;

/** The screen injectors of the radar, channels, groups and extensions. */
interface RadarScreens extends FragmentGraph, app.tabs.FragmentComponent, RadarListFragmentComponent,
        MomsRadarFragmentInjector, ui.channels.FragmentComponent, AppsListComponent {

    @Override
    default void inject(RadarIntents fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        PresenterInjector.injectPresenter(fragment, TabsPresenterFactory.create(m.deeplinkHandler(), m.userRepository(),
                m.dimensionUtils()));
    }

    @Override
    default void inject(RadarListFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        RadarListMembersInjector.injectPresenter(fragment, new RadarListPresenterImpl(m.familyUseCase(), m.radar.momsTop(),
                m.radarRepository(), m.analyticsTracker(), m.deeplinkHandler(), m.userRepository(), m.dimensionUtils(),
                m.savedStateStore()));
    }

    @Override
    default void inject(MomsRadarFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        PresenterBinder.bindPresenter(fragment, new MomsRadarPresenterImpl(m.familyUseCase(), m.radar.momsAround(),
                m.radarRepository(), m.analyticsTracker(), m.deeplinkHandler(), m.userRepository(), m.dimensionUtils(),
                m.savedStateStore()));
    }

    @Override
    default void injectFragment(ChannelsListFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        FieldInjector.injectPresenter(fragment, new RadarListsPresenter(m.radar.channels(), m.analyticsTracker(),
                m.deeplinkHandler(), m.userRepository(), m.dimensionUtils(), m.savedStateStore()));
    }

    @Override
    default void inject(AppsListFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        AppsListInjector.injectPresenter(fragment, new AppsListPresenterImpl(m.radar.apps(), m.radar.radarApi(),
                m.analyticsTracker(), m.deeplinkHandler(), m.userRepository(), m.dimensionUtils(), m.savedStateStore()));
    }
}
