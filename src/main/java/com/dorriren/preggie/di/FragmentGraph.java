/*
 * Gives screen injectors one view of a fragment's graph: the app module, the activity component
 * and the fragment. Each screen interface extends it and calls injectBaseFragment before it sets
 * its own presenter.
 */
package com.dorriren.preggie.di;

import androidx.fragment.app.Fragment;

import com.dorriren.preggie.ui.base.BaseActivityInjector;
import com.dorriren.preggie.ui.base.BaseFragment;
import com.dorriren.preggie.ui.base.BaseToolbarFragment;
import com.dorriren.preggie.ui.base.ToolbarInjector;

/** One fragment's graph as the screen injectors of each part see it. */
interface FragmentGraph {

    AppModule module();

    ActivityComponentImpl activity();

    Fragment fragment();

    /** What every screen of the app is injected with, as the Hilt bases of its superclasses would. */
    default void injectBaseFragment(BaseFragment baseFragment) {
        BaseActivityInjector.injectNavigationManager(baseFragment, module().deeplinkHandler());
        // Only toolbar screens get the activity's toolbar manager. Other BaseFragments get only
        // the navigation manager.
        if (baseFragment instanceof BaseToolbarFragment) {
            ToolbarInjector.injectToolbarManager((BaseToolbarFragment) baseFragment, activity().toolbar());
        }
    }
}
