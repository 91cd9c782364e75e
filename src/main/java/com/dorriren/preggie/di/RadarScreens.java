/*
 * Gives each radar, channel, group and extension fragment its presenter. Every default method
 * first runs injectBaseFragment, then reads the app module through module() and hands a newly
 * built presenter to that screen's static binder. The implementing graph supplies module() and
 * injectBaseFragment through FragmentGraph. Presenters and list sources are new per injection,
 * while repositories such as radarApi() and webCookies() are the cached instances of the radar
 * part. So two screens share one backend repository but never share a list source.
 */
package com.dorriren.preggie.di;

import app.apps.ui.AppsListComponent;
import app.apps.ui.AppsListFragment;
import app.apps.ui.AppsListInjector;
import app.apps.ui.AppsListPresenterImpl;
import app.channel.feed.ChannelFeedBinder;
import app.channel.feed.ChannelFeedFragment;
import app.channel.feed.ChannelFeedInjector;
import app.channel.feed.GroupIntents;
import app.extension2.ExtensionFragmentInjector;
import app.extension2.ExtensionIntents;
import app.extension2.ExtensionPresenter;
import app.extension2.WebViewBinder;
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
import ui.group.GroupDetailFragment;
import ui.group.GroupDetailFragmentInjector;
import ui.group.GroupDetailInjectionHelper;
import ui.group.GroupPresenterImpl;
import ui.radar.moms.MomsRadarFragment;
import ui.radar.moms.MomsRadarFragmentInjector;
import ui.radar.moms.MomsRadarPresenterImpl;
import ui.radar.moms.PresenterBinder;

/** The screen injectors of the radar, channels, groups and extensions. */
interface RadarScreens extends FragmentGraph, app.tabs.FragmentComponent, RadarListFragmentComponent,
        MomsRadarFragmentInjector, ui.channels.FragmentComponent, AppsListComponent, ChannelFeedInjector,
        GroupDetailFragmentInjector, ExtensionFragmentInjector {

    @Override
    default void inject(RadarIntents fragment) {
        // Base injection runs before the presenter is set, the same order every method in this
        // interface keeps.
        injectBaseFragment(fragment);
        AppModule m = module();
        // The tabs presenter comes from a factory and needs only links, the user and dimensions,
        // with no radar source.
        PresenterInjector.injectPresenter(fragment, TabsPresenterFactory.create(m.deeplinkHandler(), m.userRepository(),
                m.dimensionUtils()));
    }

    @Override
    default void inject(RadarListFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // momsTop() returns a new RadarAllItemsSource on each call, so this presenter owns its
        // list and paging state.
        RadarListMembersInjector.injectPresenter(fragment, new RadarListPresenterImpl(m.familyUseCase(), m.radar.momsTop(),
                m.radarRepository(), m.analyticsTracker(), m.deeplinkHandler(), m.userRepository(), m.dimensionUtils(),
                m.savedStateStore()));
    }

    @Override
    default void inject(MomsRadarFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // momsAround() is called once per injection, so each moms radar screen gets its own paging
        // state, as that method requires.
        PresenterBinder.bindPresenter(fragment, new MomsRadarPresenterImpl(m.familyUseCase(), m.radar.momsAround(),
                m.radarRepository(), m.analyticsTracker(), m.deeplinkHandler(), m.userRepository(), m.dimensionUtils(),
                m.savedStateStore()));
    }

    @Override
    default void injectFragment(ChannelsListFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Only the channels source comes from the radar part; every other argument is app-wide.
        FieldInjector.injectPresenter(fragment, new RadarListsPresenter(m.radar.channels(), m.analyticsTracker(),
                m.deeplinkHandler(), m.userRepository(), m.dimensionUtils(), m.savedStateStore()));
    }

    @Override
    default void inject(AppsListFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Gets both its own apps source and the shared radarApi(), the same instance that source
        // was built with.
        AppsListInjector.injectPresenter(fragment, new AppsListPresenterImpl(m.radar.apps(), m.radar.radarApi(),
                m.analyticsTracker(), m.deeplinkHandler(), m.userRepository(), m.dimensionUtils(), m.savedStateStore()));
    }

    @Override
    default void inject(GroupIntents fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The group feed's presenter is wired from app-wide feed, media, image, collection,
        // radar-data and tracking objects; nothing from the radar part is used here.
        ChannelFeedBinder.bindPresenter(fragment, new ChannelFeedFragment(m.feedRepository(), m.userRepository(),
                m.familyUseCase(), m.dimensionUtils(), m.analyticsTracker(), m.deeplinkHandler(), m.context(),
                m.mainActivityStateManager(), m.postMediaSource(), m.imageRepository(), m.collectionRepository(),
                m.radarData(), m.screenTracker(), m.savedStateStore()));
    }

    @Override
    default void injectFragment(GroupDetailFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Group details need only the feed repository plus the common link, user, dimension and
        // analytics objects.
        GroupDetailInjectionHelper.setPresenter(fragment, new GroupPresenterImpl(m.feedRepository(), m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.analyticsTracker()));
    }

    @Override
    default void injectExtensionFragment(ExtensionIntents fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Takes the cached radarApi() and webCookies(), so extension calls and web-page cookies go
        // through single instances across every extension screen.
        WebViewBinder.bindPresenter(fragment, new ExtensionPresenter(m.userRepository(), m.radar.radarApi(),
                m.dimensionUtils(), m.deeplinkHandler(), m.radar.webCookies()));
    }
}
