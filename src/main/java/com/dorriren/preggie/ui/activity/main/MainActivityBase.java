/*
 * Sets up Hilt injection for MainActivity. The constructor registers a context-available listener
 * that injects the activity on its first callback, using the component from a lazily built
 * ActivityComponentManager. That manager is created once under a lock and shared by
 * generatedComponent, initViewModelExtras and the view-model factory. onCreate fills the
 * saved-state holder with view-model creation extras after super.onCreate, and onDestroy clears
 * that holder.
 */
package com.dorriren.preggie.ui.activity.main;

import chats.RemoteRequestHelper;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseActivity;

abstract class MainActivityBase extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked first null check in componentManager sees a fully published
     * instance.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Guards injectActivity so repeated context callbacks inject only once.
     */
    private boolean injected = false;
    private SavedStateHandleHolder lifecycleHolder;

    MainActivityBase() {
        registerContextListener();
    }

    private void initViewModelExtras() {
        // When the application is not a Hilt component manager, lifecycleHolder stays null and
        // onDestroy then skips clearing it.
        if (!(getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager)) {
            return;
        }
        lifecycleHolder = componentManager().getSavedStateHandleHolder();
        if (lifecycleHolder.isInvalid()) {
            lifecycleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectActivity();
                    }
                });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // Double-checked locking: the outer check avoids locking once the manager is set, and the
        // inner one keeps two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so Hilt can supply view models, with the super factory as the
        // fallback.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    protected void injectActivity() {
        if (!injected) {
            injected = true;
            ((RemoteRequestHelper) generatedComponent())
                    .injectMainActivity((MainActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModelExtras();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleHolder != null) {
            lifecycleHolder.clear();
        }
    }
}
