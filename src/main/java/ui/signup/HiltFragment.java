/*
 * Supplies dependency injection for AllowLocationFragment through Hilt's fragment component
 * manager. On attach it builds a context wrapper once and then injects once, casting the generated
 * component to LocationFragmentComponent. getContext and the layout inflater both hand out wrapped
 * contexts. The component manager is created lazily under a lock. A second attach to a different
 * activity fails a state check.
 */
package ui.signup;

import app.session.RevealFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

abstract class HiltFragment extends RevealFragment implements GeneratedComponentManagerHolder {
    /**
     * volatile, so the double-checked creation in componentManager publishes a fully built
     * instance to other threads.
     */
    private volatile FragmentComponentManager componentManagerInstance;

    private final Object componentLock = new Object();
    /**
     * Guards inject, so that repeated attaches inject only the first time.
     */
    private boolean injected = false;
    private ContextWrapper contextWrapper;
    /**
     * True when the flag helper reports the getContext fix as disabled; getContext then still
     * returns the wrapper after the base context is gone.
     */
    private boolean hasParentContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        boolean hasNoContextOrActivity;
        // Passes when no wrapper exists yet or the wrapper belongs to this same activity; a
        // different activity means the fragment was kept across attaches.
        if (contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity) {
            hasNoContextOrActivity = true;
        } else {
            hasNoContextOrActivity = false;
        }
        Preconditions.checkState(hasNoContextOrActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        // Built only once; later calls keep the first wrapper and the first flag value.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the read without the lock skips locking after creation, and the
        // second check stops two threads from both creating a manager.
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Creates the FragmentComponentManager for this fragment.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that view models obtained here go through Hilt's fragment
        // factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // The cast throws ClassCastException unless the generated component implements
            // LocationFragmentComponent.
            LocationFragmentComponent fragmentComponentManager = ((LocationFragmentComponent) generatedComponent());
            // The cast to AllowLocationFragment fails for any other subclass of this class.
            AllowLocationFragment injectedFragment = (AllowLocationFragment) UnsafeCasts.unsafeCast(this);
            fragmentComponentManager.injectFragment(injectedFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with a wrapper context, so that inflated views can reach this
        // fragment's component.
        layoutInflater = layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
        return layoutInflater;
    }
}
