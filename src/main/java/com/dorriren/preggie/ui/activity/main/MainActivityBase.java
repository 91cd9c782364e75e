package com.dorriren.preggie.ui.activity.main;

import chats.RemoteRequestHelper;

import U9.g_2;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseActivity;

/**
 * Base for MainActivity that owns the lazily built component manager and runs field injection
 * once, when the activity's context first becomes available.
 */
abstract class MainActivityBase extends BaseActivity implements W9.c_2 {
    private volatile U9.a_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;
    private g_2 lifecycleHolder;

    /**
     * Registering in the constructor puts the listener in place before onCreate, so injection
     * finishes before any subclass code uses the injected fields.
     */
    MainActivityBase() {
        registerContextListener();
    }

    private void initViewModelExtras() {
        // Without an application of the expected type no view-model lifecycle holder is set up,
        // and onDestroy then has nothing to release.
        if (!(getApplication() instanceof W9.b_2)) {
            return;
        }
        lifecycleHolder = getComponentManager().b();
        // Creation extras are handed over only when the holder reports that it needs them.
        if (lifecycleHolder.b()) {
            lifecycleHolder.c(getDefaultViewModelCreationExtras());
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
        return getComponentManager().generatedComponent();
    }

    public final U9.a_2 getComponentManager() {
        // Double-checked locking: the volatile field lets the fast path skip the lock, and the
        // second check inside the lock stops two threads from each creating a manager.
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
        return T9.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    protected U9.a_2 createComponentManager() {
        return new U9.a_2(this);
    }

    protected void injectActivity() {
        // Guards against running injection twice if the context-available callback fires more than
        // once.
        if (!injected) {
            injected = true;
            ((RemoteRequestHelper) generatedComponent())
                    .injectMainActivity((MainActivity) W9.e_2.a(this));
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
        // Null when initViewModelExtras returned early or onCreate never reached it.
        if (lifecycleHolder != null) {
            lifecycleHolder.a();
        }
    }
}
