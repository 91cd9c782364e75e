/*
 * Gives a RevealFragment subclass Hilt injection. On attach it creates a component-aware context
 * wrapper once and then injects through WrongEmailComponent; the component manager is built lazily
 * with double-checked locking. The wrapper is returned from getContext and used as the base of the
 * layout inflater, so lookups through either reach this fragment's component. On each attach the
 * wrapper step runs before injection.
 */
package ui.wrongemail;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import app.session.RevealFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

abstract class HiltFragmentBase extends RevealFragment implements GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;
    /**
     * Captured with the wrapper. It lets getContext return the wrapper even after
     * super.getContext() becomes null.
     */
    private boolean retainContext;
    private volatile FragmentComponentManager componentManagerInstance;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextInitialized();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapped = contextWrapper;
        // Rejects only a re-attach to an activity other than the one found inside the existing
        // wrapper. The first attach, with no wrapper yet, always passes.
        Preconditions.checkState(
                        wrapped == null || FragmentComponentManager.findActivity(wrapped) == activity,
                        "onAttach called multiple times with different Context! "
                                + "Hilt Fragments should not be retained.");
        ensureContextInitialized();
        inject();
    }

    private void ensureContextInitialized() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            retainContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // The first check skips the lock once the manager exists. The second, inside the lock,
        // stops two threads from each creating one.
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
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
        // Detached fragments report no context unless the wrapped context is retained
        if (super.getContext() == null && !retainContext) {
            return null;
        }
        ensureContextInitialized();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before the call, so a repeat attach through either overload skips
            // injection. The cast assumes the generated component implements WrongEmailComponent.
            injected = true;
            ((WrongEmailComponent) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // The clone uses the wrapper so inflated views see this fragment's component.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }
}
