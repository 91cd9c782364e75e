/*
 * Injects the ban notice screen: the base navigation and toolbar come first, then a new
 * TrialPresenterImpl is bound through PresenterBinder.
 */
package com.dorriren.preggie.di;

import app.trial.FragmentInjector;
import app.trial.PresenterBinder;
import app.trial.TrialFragment;
import app.trial.TrialPresenterImpl;

/** The screen injectors of deeplinks, push messages, analytics and the ban notice. */
interface LinkScreens extends FragmentGraph, FragmentInjector {

    /** The ban notice. */
    @Override
    default void inject(TrialFragment fragment) {
        injectBaseFragment(fragment);
        // Of the presenters in these screen graphs, only this one also takes AppModule's
        // profileView().
        PresenterBinder.bindsPresenterImpl(fragment, new TrialPresenterImpl(module().deeplinkHandler(),
                module().userRepository(), module().dimensionUtils(), module().profileView()));
    }
}
