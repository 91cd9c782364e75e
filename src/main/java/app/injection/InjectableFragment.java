/*
 * Base fragment that performs Hilt member injection and routes its context and layout inflater
 * through a wrapper tied to the fragment's component. The component manager is created lazily and
 * at most once. Either onAttach overload builds the context wrapper and then calls inject, which
 * runs at most once per instance. getContext returns the wrapper rather than the host context, and
 * onGetLayoutInflater clones the inflater into a wrapped context so inflated views see the same
 * component.
 */
package app.injection;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.AppFragment;

public abstract class InjectableFragment extends AppFragment implements GeneratedComponentManagerHolder {
    private boolean contextInjected;
    private boolean injected = false;
    private ContextWrapper contextWrapper;
    private final Object component_lock = new Object();
    private volatile FragmentComponentManager component;

    public final FragmentComponentManager componentManager() {
        // Double-checked locking on the volatile field means concurrent first calls create only
        // one manager, and later calls skip the lock.
        if (this.component == null) {
            synchronized (this.component_lock) {
                if (this.component == null) {
                    this.component = createComponentManager();
                }
            }
        }
        return this.component;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null when there is no host context and contextInjected is false; since
        // contextInjected mirrors Hilt's get-context-fix flag, with that fix disabled the wrapper
        // is returned even without a host context.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag makes injection run at most once, even though both onAttach overloads call this
        // method.
        if (!this.injected) {
            this.injected = true;
            ((FragmentComponentInjector) generatedComponent()).injectFragment((InjectedFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Records whether the get-context fix is disabled, which decides getContext's
            // behaviour when there is no host context.
            this.contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper2 = this.contextWrapper;
        // Fails if an existing wrapper belongs to a different activity than the one now attaching,
        // that is, if the fragment is reattached elsewhere.
        Preconditions.checkState(contextWrapper2 == null || FragmentComponentManager.findActivity(contextWrapper2) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Cloning into a wrapped context lets views inflated by this fragment resolve the
        // fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
