/*
 * Supplies Hilt dependency injection for RegChildFragment. On attach it wraps the context once and
 * injects the fragment once through ChildFragmentComponent. A lazily built
 * FragmentComponentManager, guarded by double-checked locking, provides the generated component.
 * getContext, the layout inflater and the default ViewModel factory all go through Hilt wrappers,
 * so the views and view models created here can reach that component.
 */
package registration.child;

import app.session.RevealFragment;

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

abstract class HiltFragmentBase extends RevealFragment implements GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;
    private boolean contextIsSafe;
    private volatile FragmentComponentManager cachedComponentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Both onAttach overloads call inject, and this flag keeps injection to one per instance.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initContextWrapper();
        this.inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;

        // Fails if the fragment is reattached to a different activity from the one its existing
        // wrapper belongs to.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContextWrapper();
        this.inject();
    }

    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // When this flag is disabled, getContext keeps returning the wrapper even while the
            // fragment is detached.
            this.contextIsSafe = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    public final FragmentComponentManager componentManager() {
        // The volatile field plus a second null check under the lock ensure that only one manager
        // is created, even across threads.
        if (this.cachedComponentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.cachedComponentManager == null) {
                    this.cachedComponentManager = this.createComponentManager();
                }
            }

        }

        return this.cachedComponentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // While detached and without the flag, this returns null like a plain fragment; otherwise
        // it returns the wrapper, created on demand.
        if (super.getContext() == null && !this.contextIsSafe) {
            return null;
        } else {
            this.initContextWrapper();
            return this.contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Requires this instance to be a RegChildFragment, because the component's inject method takes
     * that type.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ChildFragmentComponent) this.generatedComponent()).inject((RegChildFragment) UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with a Hilt wrapper lets views inflated by this fragment resolve
        // fragment-scoped bindings.
        return layoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(layoutInflater,
                        this));
    }
}
