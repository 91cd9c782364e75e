package com.dorriren.preggie.di;

import androidx.fragment.app.Fragment;

import com.dorriren.preggie.ui.base.BaseActivityInjector;
import com.dorriren.preggie.ui.base.BaseFragment;
import com.dorriren.preggie.ui.base.BaseToolbarFragment;
import com.dorriren.preggie.ui.base.ToolbarInjector;

import com.dorriren.preggie.ui.feed.FeedFragment;
import com.dorriren.preggie.ui.feed.FeedFragmentFieldInjector;
import com.dorriren.preggie.ui.feed.FeedFragmentInjector;
import com.dorriren.preggie.ui.feed.FeedPresenter;
import com.dorriren.preggie.ui.home.HomeFragment;
import com.dorriren.preggie.ui.home.HomeFragmentFieldInjector;
import com.dorriren.preggie.ui.home.HomeFragmentInjector;

import auth.start.AuthStartFragment;
import auth.start.AuthStartFragmentComponent;
import auth.start.AuthStartFragmentInjector;
import auth.start.AuthStartPresenterModule;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/** The graph of one fragment (Hilt's FragmentC): it implements the fragment injectors. */
final class FragmentComponentImpl implements FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        AuthStartFragmentComponent, HomeFragmentInjector, FeedFragmentInjector {

    final AppComponent app;
    final ActivityComponentImpl activity;
    final Fragment fragment;

    final AppModule module;

    FragmentComponentImpl(ActivityComponentImpl activity, Fragment fragment) {
        this.app = activity.app;
        this.activity = activity;
        this.fragment = fragment;
        this.module = app.module;
    }

    /** What every screen of the app is injected with, as the Hilt bases of its superclasses would. */
    private void injectBaseFragment(BaseFragment baseFragment) {
        BaseActivityInjector.injectNavigationManager(baseFragment, module.deeplinkHandler());
        if (baseFragment instanceof BaseToolbarFragment) {
            ToolbarInjector.injectToolbarManager((BaseToolbarFragment) baseFragment, activity.toolbar());
        }
    }

    @Override
    public void inject(AuthStartFragment authStartFragment) {
        injectBaseFragment(authStartFragment);
        AuthStartFragmentInjector.injectPresenter(authStartFragment, AuthStartPresenterModule.provideAuthStartPresenter(
                module.deeplinkHandler(), module.userRepository(), module.dimensionUtils(), module.analyticsTracker(),
                module.profileView()));
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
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
        FeedFragmentFieldInjector.setPresenter(feedFragment, new FeedPresenter(module.feedRepository(),
                module.deeplinkHandler(), module.userRepository(), module.familyUseCase(), module.dimensionUtils(),
                module.analyticsTracker(), module.context(), module.mainActivityStateManager(),
                module.postMediaSource(), module.imageRepository(), module.collectionRepository(),
                module.screenTracker(), module.unreadCounters()));
    }
}
