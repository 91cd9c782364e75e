/*
 * Connects the fragment to Hilt's fragment component. On attach it wraps the host context, lazily
 * builds a single FragmentComponentManager, and casts the generated component to FragmentInjector
 * to inject the concrete RemindPasswordFragment. The same wrapped context is returned from
 * getContext and used to clone the layout inflater, so lookups and inflated views go through the
 * component. The wrapper is created once and reused, and injection runs at most once even though
 * both onAttach overloads call it.
 */
package recoverpassword;

import app.session.RevealFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableFragment extends RevealFragment implements GeneratedComponentManagerHolder {


    private ContextWrapper contextWrapper;
    private boolean disableContextCheck;
    /**
     * Volatile so the double-checked lock in componentManager publishes a fully built manager to
     * other threads.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    private final Object componentLock = new Object();
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read only when the wrapper is first built, and it controls the detached
            // check in getContext.
            disableContextCheck = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // The wrapper from the first attach is kept, so a later attach to a different activity is
        // rejected instead of silently reusing the old context.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                        + " not be retained.");
        ensureContextWrapper();
        inject();
    }

    public final FragmentComponentManager componentManager() {
        // The first check skips the lock once a manager exists, and the second one stops two
        // racing threads from each creating one.
        if (componentManagerInstance == null) {
            synchronized (componentLock){
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }
    /** Creates a new component manager for this Fragment. */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }


    @Override
    public Context getContext() {
        // While detached this returns null, unless the flag read in ensureContextWrapper turned
        // the check off; then the wrapper kept from the last attach is returned.
        if (super.getContext() == null && !disableContextCheck) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The platform's default factory is passed in as the fallback, so Hilt can supply view
        // models.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }


    private boolean injected = false;
    protected void inject() {
        // The flag is set before the call, so a second onAttach, including one reached from the
        // injection itself, never injects again.
        if (!injected) {
            injected = true;
            ((FragmentInjector) this.generatedComponent()).inject(((RemindPasswordFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone uses a wrapper around the inflater, so inflated views resolve the
        // component-aware context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
