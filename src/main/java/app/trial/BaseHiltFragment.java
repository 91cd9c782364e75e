/*
 * Base fragment that connects the trial screen to Dagger Hilt. On attach it wraps the host context
 * in a component-aware wrapper and injects fields once. It routes getContext, layout inflation and
 * the default ViewModel factory through Hilt, so later views and ViewModels see injected
 * dependencies. The component manager is built lazily under a lock and cached. inject() casts the
 * component to FragmentInjector and this object to TrialFragment, so TrialFragment is the subclass
 * it serves.
 */
package app.trial;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.session.RevealFragment;

abstract class BaseHiltFragment extends RevealFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private ContextWrapper hiltContext;
    private boolean allowContextFallback;
    /**
     * Volatile so the double-checked creation in componentManager publishes a fully built manager
     * to other threads.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentCache;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both onAttach overloads may run for one attach; the null check in ensureContext and the
        // injected flag keep the wrapper creation and the injection to one time each.
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        // Fails fast if the fragment is attached to a different activity than the one its existing
        // wrapper was built from.
        dagger.hilt.internal.Preconditions.checkState(
                hiltContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(hiltContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");

        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (hiltContext == null) {
            hiltContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read together with the wrapper; getContext uses it to decide whether the wrapper is
            // still returned once the fragment has no host context.
            allowContextFallback = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @NonNull
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        if (componentCache == null) {
            synchronized (componentLock) {
                if (componentCache == null) {
                    componentCache = createComponentManager();
                }
            }
        }

        return componentCache;
    }

    @NonNull
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    @Nullable
    public Context getContext() {
        // With no host context, null is returned as a plain Fragment would, unless the fallback
        // flag is set, in which case the cached wrapper is returned.
        if (super.getContext() == null && !allowContextFallback) {
            return null;
        }
        ensureContext();
        return hiltContext;
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting so any repeated call skips the work.
            injected = true;
            ((FragmentInjector) generatedComponent()).inject(
                    (TrialFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with the wrapper gives views inflated for this fragment the
        // component-aware context.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
