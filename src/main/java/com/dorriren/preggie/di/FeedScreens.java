/*
 * Default methods for two feed screens whose fragment and presenter classes share simple names
 * across packages, so the settings ones are written fully qualified. Each runs injectBaseFragment,
 * then builds its presenter from module() dependencies and sets it through its own binder.
 */
package com.dorriren.preggie.di;

import app.alsavio.AlsaVioComponent;
import app.alsavio.AlsaVioFragment;
import app.alsavio.AlsaVioInjector;
import app.alsavio.AlsaVioPresenterImpl;
import app.feed.settings.PresenterBinder;

/** The screen injectors of the main feed, its area and filters, post actions and feed ads. */
interface FeedScreens extends FragmentGraph, AlsaVioComponent, app.feed.settings.AlsaVioInjector {

    /** The feed settings: the area on a map, whose posts the feed shows, and the languages. */
    @Override
    default void inject(app.feed.settings.AlsaVioFragment fragment) {
        injectBaseFragment(fragment);
        PresenterBinder.injectPresenter(fragment, new app.feed.settings.AlsaVioPresenterImpl(module().feedRepository(),
                module().userRepository(), module().analyticsTracker(), module().deeplinkHandler(), module().dimensionUtils()));
    }

    /** The feed area: a map whose visible circle becomes the area, with the number of posts written in it. */
    @Override
    default void injectFragment(AlsaVioFragment fragment) {
        injectBaseFragment(fragment);
        // Only this presenter also gets the location provider and context; the two screens share
        // the feed repository.
        AlsaVioInjector.injectPresenter(fragment, new AlsaVioPresenterImpl(module().feedRepository(), module().deeplinkHandler(),
                module().userRepository(), module().locationProvider(), module().dimensionUtils(), module().context()));
    }
}
