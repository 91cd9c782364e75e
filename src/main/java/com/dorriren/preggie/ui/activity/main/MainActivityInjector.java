/*
 * Static setters that each write one MainActivity field from a supplied dependency. Every method
 * takes the activity as its first argument and only assigns, so calling one again overwrites the
 * previous value and the order of calls does not matter. Several field names do not match the type
 * they receive: registrationService holds an AppConfig, profileService a ResourceCleaner and
 * groupService a FeedPostPolicy. Look a field up by its setter rather than by its type.
 */
package com.dorriren.preggie.ui.activity.main;

import app.feed3.AppConfig;
import app.feed3.AppInitializer;
import app.feed3.AppRouter;
import app.feed3.CounterStore;
import contracts.FeedPostPolicy;
import datasource.NavigationHelper;
import app.feed3.ResourceCleaner;
import app.feed3.ScreenManager;
import app.feed3.ScreenshotPolicy;
import app.feed3.SessionLifecycle;
import b4.StatusHelper;

import app.contract.AnalyticsTracker;
import app.contract.BottomBarInfoProvider;
import app.contract.ChatTracker;
import app.contract.DeeplinkHandler;
import app.contract.LifecycleCallbacks;
import app.contract.PostHelper;
import app.contract.UserRepository;

public abstract class MainActivityInjector {

    /**
     * Writes the analyticsTracker field. No null check, so a null argument is stored as is.
     */
    public static void injectAnalyticsTracker(MainActivity mainActivity, AnalyticsTracker analyticsTracker) {
        // Direct field writes require each target field in MainActivity to be at least
        // package-visible; making one private breaks this class.
        mainActivity.analyticsTracker = analyticsTracker;
    }

    public static void injectUserRepository(MainActivity mainActivity, UserRepository userRepository) {
        mainActivity.userRepository = userRepository;
    }

    public static void injectTabIndicator(MainActivity mainActivity, BottomBarInfoProvider bottomBarInfoProvider) {
        mainActivity.tabIndicator = bottomBarInfoProvider;
    }

    public static void injectRegistrationService(MainActivity mainActivity, AppConfig appConfig) {
        mainActivity.registrationService = appConfig;
    }

    public static void injectPostHelper(MainActivity mainActivity, PostHelper postHelper) {
        mainActivity.postHelper = postHelper;
    }

    public static void injectProfileService(MainActivity mainActivity, ResourceCleaner resourceCleaner) {
        mainActivity.profileService = resourceCleaner;
    }

    public static void injectLifecycleCallbacks(MainActivity mainActivity, LifecycleCallbacks lifecycleCallbacks) {
        mainActivity.lifecycleCallbacks = lifecycleCallbacks;
    }

    /**
     * serviceLocator holds a DeeplinkHandler, the same type BaseActivityInjector writes into a
     * fragment's navigationManager.
     */
    public static void injectServiceLocator(MainActivity mainActivity, DeeplinkHandler deeplinkHandler) {
        mainActivity.serviceLocator = deeplinkHandler;
    }

    public static void injectSessionLifecycle(MainActivity mainActivity, SessionLifecycle sessionLifecycle) {
        mainActivity.sessionLifecycle = sessionLifecycle;
    }

    public static void injectAppRouter(MainActivity mainActivity, AppRouter appRouter) {
        mainActivity.appRouter = appRouter;
    }

    public static void injectScreenManager(MainActivity mainActivity, ScreenManager screenManager) {
        mainActivity.screenManager = screenManager;
    }

    public static void injectGroupService(MainActivity mainActivity, FeedPostPolicy feedPostPolicy) {
        mainActivity.groupService = feedPostPolicy;
    }

    public static void injectNavigationHelper(MainActivity mainActivity, NavigationHelper navigationHelper) {
        mainActivity.navigationHelper = navigationHelper;
    }

    public static void injectWindowHelper(MainActivity mainActivity, ScreenshotPolicy screenshotPolicy) {
        mainActivity.windowHelper = screenshotPolicy;
    }

    public static void injectDataSyncer(MainActivity mainActivity, AppInitializer appInitializer) {
        mainActivity.dataSyncer = appInitializer;
    }

    public static void injectUnreadCounters(MainActivity mainActivity, CounterStore counterStore) {
        mainActivity.unreadCounters = counterStore;
    }

    public static void injectSessionTracker(MainActivity mainActivity, ChatTracker chatTracker) {
        mainActivity.sessionTracker = chatTracker;
    }

    public static void injectStatusHelper(MainActivity mainActivity, StatusHelper statusHelper) {
        mainActivity.statusHelper = statusHelper;
    }
}
