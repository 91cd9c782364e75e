package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

/** The graph of one view model (Hilt's ViewModelC): it builds the view models that take injected arguments. */
final class ViewModelComponentImpl implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    final AppComponent app;
    final SavedStateHandle handle;

    ViewModelComponentImpl(AppComponent app, SavedStateHandle handle) {
        this.app = app;
        this.handle = handle;
    }

    /** The view model classes this graph builds. */
    static Map<Class<?>, Boolean> keys() {
        Map<Class<?>, Boolean> keys = new HashMap<>();
        return keys;
    }

    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
        Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
        return map;
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        return Collections.emptyMap();
    }
}
