/*
 * Builds the graph for one activity: it takes the app-wide singletons from the module of the app
 * graph it is given and writes them into the start, auth and main activities, and it hands out
 * builders for fragment and view-model graphs. Activities that extend BaseActivity get the shared
 * base fields first and then their own. The toolbar is the only object this graph owns, and it
 * lives as long as this instance. Everything read from the module is shared across the whole app.
 */
package com.dorriren.preggie.di;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import java.util.Map;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.auth.AuthActivity;
import com.dorriren.preggie.ui.activity.auth.AuthActivityInjector;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.activity.main.MainActivityInjector;
import com.dorriren.preggie.ui.base.BaseActivity;
import com.dorriren.preggie.ui.base.BaseActivityInjector2;
import com.dorriren.preggie.util.ScreenCaptureDetector;

import app.analytics.SessionController;
import app.start.StartActivityInjector;
import app.start.TogglePresenterImpl;
import toolbar.ToolbarViewModel;

/** The graph of one activity (Hilt's ActivityC): activity-scoped objects and the activity injectors. */
final class ActivityComponentImpl implements ActivityComponent, dagger.hilt.internal.GeneratedComponent,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        DefaultViewModelFactories.ActivityEntryPoint,
        StartActivityInjector, AuthActivityInjector, chats.RemoteRequestHelper {

    /**
     * Both come from the retained graph's app component. module is the same object as app.module,
     * kept here so the injectors below read it in one step.
     */
    final AppComponent app;
    final Activity activity;

    final AppModule module;
    /**
     * Stays null until toolbar() first runs, then holds one instance for the life of this activity
     * graph.
     */
    private ToolbarViewModel toolbar;

    ActivityComponentImpl(RetainedComponent retained, Activity activity) {
        this.app = retained.app;
        this.activity = activity;
        this.module = app.module;
    }

    /** The toolbar of this activity, shared by its fragments. */
    ToolbarViewModel toolbar() {
        // The toolbar is built only on the first call. The cast throws ClassCastException if the
        // activity is not a FragmentActivity.
        if (toolbar == null) toolbar = new ToolbarViewModel((androidx.fragment.app.FragmentActivity) activity);
        return toolbar;
    }

    @Override
    public void inject(StartActivity startActivity) {
        // The session is built first because the presenter below takes startActivity.session.
        // Swapping the two steps would hand the presenter null.
        startActivity.session = new SessionController(module.sessionRecording(), startActivity, module.authDataSource(),
                module.deviceManager(), module.screenRefresher(), module.firstRegistrationPreferences(),
                module.screenRefresher());
        startActivity.presenter = new TogglePresenterImpl(startActivity.session, module.dimensionUtils());
    }

    @Override
    public void injectAuthActivity(AuthActivity authActivity) {
        // Base fields first, then the Google sign-in helper taken from the account module.
        injectBaseActivity(authActivity);
        authActivity.googleSignIn = module.account.googleSignIn();
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
        // Same base step as the auth screen, then the main screen's own fields. Every value is a
        // memoized module singleton, so a recreated MainActivity receives the very objects its
        // predecessor held.
        injectBaseActivity(mainActivity);
        MainActivityInjector.injectAnalyticsTracker(mainActivity, module.analyticsTracker());
        MainActivityInjector.injectUserRepository(mainActivity, module.userRepository());
        MainActivityInjector.injectServiceLocator(mainActivity, module.deeplinkHandler());
        MainActivityInjector.injectLifecycleCallbacks(mainActivity, module.mainActivityStateManager());
        MainActivityInjector.injectDataSyncer(mainActivity, module.sessionRecording());
        MainActivityInjector.injectRegistrationService(mainActivity, module.remoteConfig());
        MainActivityInjector.injectProfileService(mainActivity, module.firstRegistrationPreferences());
        MainActivityInjector.injectTabIndicator(mainActivity, module.bottomBarInfo());
        MainActivityInjector.injectPostHelper(mainActivity, module.firstPostHelper());
        MainActivityInjector.injectGroupService(mainActivity, module.promoPolicy());
        MainActivityInjector.injectNavigationHelper(mainActivity, module.radarData());
        MainActivityInjector.injectWindowHelper(mainActivity, module.screenshotPolicy());
        MainActivityInjector.injectUnreadCounters(mainActivity, module.unreadCounters());
        MainActivityInjector.injectSessionTracker(mainActivity, module.userStatusController());
        MainActivityInjector.injectStatusHelper(mainActivity, module.userChanges());
        MainActivityInjector.injectScreenManager(mainActivity, module.widgetState());
    }

    private void injectBaseActivity(BaseActivity baseActivity) {
        // Every value here is an app-wide singleton except the capture detector, which the factory
        // makes from this activity. deeplinkHandler() pulls in familyUseCase() and with it
        // database(), so unless something earlier opened it, the first base activity injected
        // opens the signed-in user's database.
        baseActivity.permissionsSubHolder = module.permissions();
        BaseActivityInjector2.injectAnalytics(baseActivity, module.analyticsTracker());
        BaseActivityInjector2.injectUserSession(baseActivity, module.userSession());
        BaseActivityInjector2.injectRouter(baseActivity, module.navigator());
        BaseActivityInjector2.injectRepository(baseActivity, module.deeplinkHandler());
        BaseActivityInjector2.injectLifecycleHelper(baseActivity, module.dimensionUtils());
        BaseActivityInjector2.injectSensorTracker(baseActivity,
                ScreenCaptureDetector.ScreenCaptureDetectorFactory.createDetector(baseActivity));
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // The factory is built from the app graph alone; nothing of this activity goes into it.
        return viewModelFactoryFactory(app);
    }

    static DefaultViewModelFactories.InternalFactoryFactory viewModelFactoryFactory(AppComponent app) {
        // The map from ViewModelComponentImpl.keys(app) is handed to Hilt's factory as the set of
        // view-model classes this graph provides.
        Map<Class<?>, Boolean> keys = ViewModelComponentImpl.keys(app);
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keys, new ViewModelComponentBuilder() {
            // Holds the handle between savedStateHandle() and build(). A later savedStateHandle()
            // overwrites it, and build() with none set passes null.
            private SavedStateHandle handle;

            @Override
            public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
                this.handle = handle;
                return this;
            }

            @Override
            public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
                // build() needs only the app graph and the handle, so the lifecycle argument is
                // returned past without being stored.
                return this;
            }

            @Override
            public ViewModelComponent build() {
                // Each build makes a new view-model graph over the shared app graph.
                return new ViewModelComponentImpl(app, handle);
            }
        });
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // A new builder is made per call. fragment() must come before build(), or the fragment
        // graph is given null.
        return new FragmentComponentBuilder() {
            private Fragment fragment;

            @Override
            public FragmentComponentBuilder fragment(Fragment fragment) {
                this.fragment = fragment;
                return this;
            }

            @Override
            public FragmentComponent build() {
                // The fragment graph receives this activity graph, not just the module.
                return new FragmentComponentImpl(ActivityComponentImpl.this, fragment);
            }
        };
    }
}
