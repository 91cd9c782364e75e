/*
 * Per-fragment graph that injects the app's fragments and dialogs. Its own methods cover the home,
 * feed, radar, profile, list and dialog screens, and the screen-group interfaces it implements
 * supply the rest as default methods. Those defaults reach dependencies only through module(),
 * activity() and fragment(), which return the fields set here. Most fragment injections run
 * injectBaseFragment first, then set a presenter or toolbar, while dialogs and UI targets receive
 * a DialogResultHandler wrapping themselves. It also serves Hilt's fragment entry point by
 * delegating the view-model factory to the activity graph.
 */
package com.dorriren.preggie.di;

import androidx.fragment.app.Fragment;

import com.dorriren.preggie.ui.base.DialogResultHandler;
import com.dorriren.preggie.ui.base.PresenterInjector;

import com.dorriren.preggie.ui.feed.FeedFragment;
import com.dorriren.preggie.ui.feed.FeedFragmentFieldInjector;
import com.dorriren.preggie.ui.feed.FeedFragmentInjector;
import com.dorriren.preggie.ui.feed.FeedPresenter;
import com.dorriren.preggie.ui.home.HomeFragment;
import com.dorriren.preggie.ui.profile_new.my.ProfileNewMyComponent;
import com.dorriren.preggie.ui.profile_new.my.ProfileNewMyFragment;
import com.dorriren.preggie.ui.profile_new.my.ProfileNewMyFragmentMembersInjector;
import com.dorriren.preggie.ui.profile_new.my.ProfileNewMyPresenterImpl;
import com.dorriren.preggie.ui.radar.RadarFragment;
import com.dorriren.preggie.ui.radar.RadarFragmentComponent;
import com.dorriren.preggie.ui.radar.RadarFragmentMembersInjector;
import com.dorriren.preggie.ui.radar.RadarPresenterFactory;
import com.dorriren.preggie.ui.home.HomeFragmentFieldInjector;
import com.dorriren.preggie.ui.home.HomeFragmentInjector;

import notifications.ui.NotificationsFragment;
import notifications.ui.NotificationsFragmentInjector;
import ui.chats.ChatListFragment;

import app.hilt5.ComponentInjector;
import app.hilt5.InjectedFragment;
import app.hilt5.InjectionHelper;
import app.ui.search.LayoutFragmentComponent;
import app.ui.search.SearchRootFragment;
import app.hilt.BaseComponent;
import app.hilt.DetailComponent;
import app.hilt.FetusesPickerDialog;
import app.hilt.ListComponent;
import app.hilt.PregnancyChooserScreen;
import app.hilt.UiComponent;
import app.hilt.UiTarget;
import auth.start.AuthStartFragment;
import invites.InvitesDialog;
import invites.ScreenFieldInjectors;
import auth.start.AuthStartFragmentComponent;
import auth.start.AuthStartFragmentInjector;
import auth.start.AuthStartPresenterModule;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/** The graph of one fragment (Hilt's FragmentC): it implements the fragment injectors. */
final class FragmentComponentImpl implements FragmentComponent, dagger.hilt.internal.GeneratedComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        AuthStartFragmentComponent, HomeFragmentInjector, FeedFragmentInjector,
        RadarFragmentComponent, ui.chats.InjectorComponent, NotificationsFragmentInjector,
        LayoutFragmentComponent, ComponentInjector, ProfileNewMyComponent, invites.ScreenInjector,
        app.hilt.FragmentComponent, ListComponent, DetailComponent, BaseComponent,
        AccountScreens, FeedScreens, CommentScreens, PostScreens, ProfileScreens, GalleryScreens, ChatScreens,
        RadarScreens, SearchScreens, NotificationScreens, SettingsScreens, LinkScreens {

    /**
     * The app graph, the owning activity graph and the fragment are fixed for the component's
     * life.
     */
    final AppComponent app;
    final ActivityComponentImpl activity;
    final Fragment fragment;

    final AppModule module;

    /**
     * The app graph is taken from the activity graph, so a fragment's component always shares its
     * activity's app graph.
     */
    FragmentComponentImpl(ActivityComponentImpl activity, Fragment fragment) {
        this.app = activity.app;
        this.activity = activity;
        this.fragment = fragment;
        // Read once from the app graph, so every fragment component of that app uses the same
        // AppModule and therefore the same lazy singletons.
        this.module = app.module;
    }

    @Override
    public AppModule module() {
        return module;
    }

    @Override
    public ActivityComponentImpl activity() {
        return activity;
    }

    @Override
    public Fragment fragment() {
        return fragment;
    }

    @Override
    public void inject(AuthStartFragment authStartFragment) {
        injectBaseFragment(authStartFragment);
        // The presenter comes from AuthStartPresenterModule's provider method and includes the
        // module's profile view.
        AuthStartFragmentInjector.injectPresenter(authStartFragment, AuthStartPresenterModule.provideAuthStartPresenter(
                module.deeplinkHandler(), module.userRepository(), module.dimensionUtils(), module.analyticsTracker(),
                module.profileView()));
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Hands back the factory the activity graph builds from the app graph.
        return ActivityComponentImpl.viewModelFactoryFactory(app);
    }

    @Override
    public void injectHomeFragment(HomeFragment homeFragment) {
        injectBaseFragment(homeFragment);
        HomeFragmentFieldInjector.setFeedHelperProvider(homeFragment, module.feedHelper());
        HomeFragmentFieldInjector.setHomeItemsLoadManager(homeFragment, module.homeItemsLoader());
        HomeFragmentFieldInjector.setCurrentlyVisibleTabFragmentProvider(homeFragment, module.currentTabStore());
    }

    @Override
    public void injectFeedFragment(FeedFragment feedFragment) {
        injectBaseFragment(feedFragment);
        FeedFragmentFieldInjector.setBottomBarInfoProvider(feedFragment, module.bottomBarInfo());
        // Beyond the twelve dependencies the post-comments presenter also takes, this one gets the
        // unread counters and the FeedModule's native-ad and pregnancy-widget providers.
        FeedFragmentFieldInjector.setPresenter(feedFragment, new FeedPresenter(module.feedRepository(),
                module.deeplinkHandler(), module.userRepository(), module.familyUseCase(), module.dimensionUtils(),
                module.analyticsTracker(), module.context(), module.mainActivityStateManager(),
                module.postMediaSource(), module.imageRepository(), module.collectionRepository(),
                module.screenTracker(), module.unreadCounters(), module.feed.nativeAds(), module.feed.pregnancyWidgets()));
    }

    @Override
    public void injectRadarFragment(RadarFragment radarFragment) {
        injectBaseFragment(radarFragment);
        // RadarPresenterFactory creates the presenter from the radar repository, the family use
        // case and the saved-state store among the shared dependencies.
        RadarFragmentMembersInjector.injectPresenter(radarFragment, RadarPresenterFactory.create(module.deeplinkHandler(),
                module.userRepository(), module.dimensionUtils(), module.radarRepository(), module.familyUseCase(),
                module.analyticsTracker(), module.savedStateStore()));
    }

    @Override
    public void inject(ChatListFragment chatListFragment) {
        injectBaseFragment(chatListFragment);
        // Receives the activity graph's toolbar() manager, not a new ToolbarViewModel as the chat
        // screens do.
        chatListFragment.setToolbarManager(activity.toolbar());
    }

    @Override
    public void injectNotificationsFragment(NotificationsFragment notificationsFragment) {
        injectBaseFragment(notificationsFragment);
        notificationsFragment.setToolbarManager(activity.toolbar());
    }

    @Override
    public void inject(SearchRootFragment searchRootFragment) {
        // Search gets only the activity's toolbar manager; injectBaseFragment does not run for it.
        searchRootFragment.setToolbarManager(activity.toolbar());
    }

    @Override
    public void inject(InjectedFragment injectedFragment) {
        // The handler is built around the fragment itself, and the feed helper is then handed to
        // InjectionHelper.
        PresenterInjector.injectPresenter(injectedFragment, new DialogResultHandler(injectedFragment));
        InjectionHelper.setComponent(injectedFragment, module.feedHelper());
    }

    @Override
    public void injectProfileNewMyFragment(ProfileNewMyFragment profileFragment) {
        injectBaseFragment(profileFragment);
        // The last argument is a bound method reference: remoteConfig() runs once, here, and the
        // presenter later calls getThanksAndInvitesTiers on that instance. A null result would
        // throw NullPointerException at this line.
        ProfileNewMyFragmentMembersInjector.injectPresenter(profileFragment, new ProfileNewMyPresenterImpl(
                module.feedRepository(), module.deeplinkHandler(), module.userRepository(), module.familyUseCase(),
                module.dimensionUtils(), module.analyticsTracker(), module.context(), module.mainActivityStateManager(),
                module.postMediaSource(), module.imageRepository(), module.collectionRepository(), module.screenTracker(),
                module.usersRepository(), module.remoteConfig()::getThanksAndInvitesTiers));
    }

    /**
     * This is an overload of the injectScreen(BaseFragment) default in ChatScreens; the compiler
     * picks between them by the argument's declared type.
     */
    @Override
    public void injectScreen(InvitesDialog invitesDialog) {
        PresenterInjector.injectPresenter(invitesDialog, new DialogResultHandler(invitesDialog));
        // The dialog also gets the activity's toolbar and the analytics tracker through static
        // field injectors.
        ScreenFieldInjectors.injectToolbarManager(invitesDialog, activity.toolbar());
        ScreenFieldInjectors.injectAnalyticsInteractor(invitesDialog, module.analyticsTracker());
    }

    @Override
    public void inject(PregnancyChooserScreen pregnancyChooserScreen) {
        // Only the activity's toolbar manager is set; there is no result handler and no base
        // injection.
        pregnancyChooserScreen.setToolbarManager(activity.toolbar());
    }

    @Override
    public void inject(FetusesPickerDialog fetusesPickerDialog) {
        PresenterInjector.injectPresenter(fetusesPickerDialog, new DialogResultHandler(fetusesPickerDialog));
    }

    @Override
    public void inject(UiTarget uiTarget) {
        PresenterInjector.injectPresenter(uiTarget, new DialogResultHandler(uiTarget));
    }

    @Override
    public void injectBase(UiComponent uiComponent) {
        // The same self-wrapping DialogResultHandler as the dialogs above, for any UiComponent.
        PresenterInjector.injectPresenter(uiComponent, new DialogResultHandler(uiComponent));
    }
}
