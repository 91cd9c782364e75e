/*
 * Builds this fragment's dependency component lazily and injects the fragment once on attach. It
 * also swaps the fragment's context, layout inflater and default ViewModel factory for
 * component-aware versions. Either onAttach overload runs ensureBaseContext and then inject.
 * inject calls generatedComponent, which calls componentManager. The instance shares a component
 * manager created under double-checked locking, a context wrapper created once on first attach,
 * and a flag that limits injection to a single run.
 */
package app.hilt3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.session.RevealFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

abstract class HiltInjectFragment extends RevealFragment implements GeneratedComponentManagerHolder {

    /**
     * Volatile so the unlocked null check in componentManager() sees a fully built manager once
     * another thread has published it.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper baseContext;
    /**
     * Per-instance guard read by inject(); both onAttach overloads call inject(), so without it a
     * fragment could be injected twice.
     */
    private boolean injected = false;
    /**
     * Set from a flag in ensureBaseContext(); when true, getContext() keeps returning the wrapper
     * even when the framework context is null.
     */
    private boolean contextReady;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureBaseContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // baseContext survives from the first attach, so a second attach to a different activity
        // would leave the wrapper tied to the old one; the check fails in that case and allows a
        // null baseContext or the same activity.
        Preconditions.checkState(
                baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity,
                "onAttach called multiple "
                        + "times with different Context! Hilt Fragments should not be retained.");
        ensureBaseContext();
        inject();
    }

    @Override
    public Context getContext() {
        // Before attach the framework context is null and null is returned, unless contextReady
        // was set, in which case the existing wrapper is still handed out.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureBaseContext();
        return baseContext;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned around a context wrapper bound to this fragment, so views
        // inflated through it get that wrapper as their context.
        return superLayoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /** Returns the component manager for the host fragment. */
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the second null check under the lock stops two racing threads
        // from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    private void ensureBaseContext() {
        // Only the first call creates the wrapper; later attaches reuse it, which is why
        // onAttach(Activity) checks that the activity still matches.
        if (baseContext == null) {
            this.baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // hook for classes to create their own component manager.
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects this fragment through the generated component, only once.
     */
    protected void inject() {
        if (!injected) {
            // The flag is set before the component call, so a re-entrant call to inject() during
            // injection does nothing.
            injected = true;
            ((FragmentInjector) generatedComponent()).inject((GdprFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
