/*
 * Gives AllowPushFragment a Hilt component on top of RevealFragment and injects it on first
 * attach. Attaching through either onAttach overload wraps the host context once and then injects
 * once. That wrapper backs getContext and the clone made in onGetLayoutInflater. The component
 * manager is created lazily under a lock and reused, and ViewModels come from Hilt's factory
 * wrapped around the default one.
 */
package obveto;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.session.RevealFragment;

abstract class HiltBaseFragment extends RevealFragment
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Serializes only the first creation in componentManager; the volatile field lets later calls
     * skip the lock.
     */
    private final Object componentLock = new Object();
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
    private ContextWrapper cachedContext;
    private boolean contextRetained;
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = cachedContext;
        // Fails with IllegalStateException when a cached wrapper points at a different activity
        // than the one now attaching.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (this.cachedContext == null) {
            this.cachedContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read once along with the wrapper; getContext relies on it when the host context is
            // null.
            this.contextRetained = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }


    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        if (this.componentManagerInstance == null) {
            synchronized (this.componentLock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = createComponentManager();
                }
            }
        }
        return this.componentManagerInstance;
    }


    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }


    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no host context, null is returned unless contextRetained is true, in which case the
        // earlier wrapper is still handed out.
        if (super.getContext() == null && !this.contextRetained) {
            return null;
        }
        ensureContext();
        return cachedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory viewModelFactory = super.getDefaultViewModelProviderFactory();
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, viewModelFactory);
    }


    protected void inject() {
        // The guard makes the second onAttach overload and any reattach a no-op; the cast to
        // AllowPushFragment fails for any other subclass.
        if (!injected) {
            injected = true;
            ((FragmentComponent) generatedComponent()).injectFragment((AllowPushFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone carries the component-aware wrapper into every view inflated from it.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
