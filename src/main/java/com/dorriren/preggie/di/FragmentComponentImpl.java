package com.dorriren.preggie.di;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/** The graph of one fragment (Hilt's FragmentC): it implements the fragment injectors. */
final class FragmentComponentImpl implements FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint {

    final AppComponent app;
    final ActivityComponentImpl activity;
    final Fragment fragment;

    FragmentComponentImpl(ActivityComponentImpl activity, Fragment fragment) {
        this.app = activity.app;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return ActivityComponentImpl.viewModelFactoryFactory(app);
    }
}
