/*
 * Hilt-style base fragment that wraps its context and injects dependencies into itself when
 * attached. Either onAttach overload creates the wrapped context once and then calls inject.
 * inject uses a lazily built FragmentComponentManager to fetch the generated component and runs
 * injectFragment once per instance. getContext and the layout inflater hand out the wrapped
 * context, so lookups and views made from this fragment see the component-aware context.
 */
package ui.channels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.radar.list.RadarListFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class InjectableFragment extends RadarListFragment implements GeneratedComponentManagerHolder {

    /**
     * Built lazily by componentManager with double-checked locking; volatile so a thread that
     * skips the lock sees a fully set reference.
     */
    private volatile FragmentComponentManager componentManagerInstance;

    /**
     * Guards inject, so running both onAttach overloads, or attaching again, injects only once.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Rejects an attach to a different activity: an existing wrapper must belong to this
        // activity, otherwise checkState fails with the message below.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        // The wrapper and contextReady are set on the first call only; later calls reuse them.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManagerInstance == null) {
            // The second null check inside the lock keeps two racing threads from each creating a
            // manager.
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /** Creates the component manager. Override to create a customized component manager. */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    // Wrapped context, created on the first attach.
    private ContextWrapper contextWrapper;

    private boolean contextReady;

    private final Object componentLock = new Object();

    @Override
    public Context getContext() {
        // Without a base context, a context is only reported when contextReady was set on attach.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag is set before injecting. The casts require the generated component to implement
        // FragmentComponent and this instance to be a ChannelsListFragment.
        if (!injected) {
            injected = true;
            ((FragmentComponent) generatedComponent()).injectFragment((ChannelsListFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater around a wrapper of itself, so views inflated through it get the
        // component-aware context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
