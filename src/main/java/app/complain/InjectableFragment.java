/*
 * Gives the complaint fragment a Hilt-backed context and performs its field injection once. Either
 * onAttach overload wraps the host context and then injects. The component manager is created
 * lazily and cached, and getContext and the layout inflater hand out wrapped contexts so that
 * anything built from them can reach the fragment's component.
 */
package app.complain;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.reporting.ComplainBaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * -fragment to be injected using dagger.hilt
 */
abstract class InjectableFragment extends ComplainBaseFragment implements GeneratedComponentManagerHolder {

    private ContextWrapper baseContext;
    private boolean contextReady;
    private volatile FragmentComponentManager componentManagerCache;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Attaching to a different activity is rejected, because baseContext wraps the first
        // activity and is never rebuilt.
        Preconditions.checkState(
                baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // contextReady is true only when the fix is disabled. In that case getContext keeps
            // returning the wrapped context even after super.getContext() turns null.
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field makes a manager published by one thread
        // visible to the others, and the lock ensures that only one manager is created.
        if (componentManagerCache == null) {
            synchronized (componentLock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
    }

    /**
     * Creates a new component manager
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureContext();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with a wrapped context lets views inflated by this fragment find
        // its component.
        return layoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    /**
     * Does the actual fragment injection
     */
    protected void inject() {
        // The flag limits injection to a single run even though both onAttach overloads call
        // inject. The generated component is cast to ComplainFragmentInjector, whose
        // injectFragment receives this fragment as a ComplainFragment.
        if (!injected) {
            injected = true;
            ((ComplainFragmentInjector) generatedComponent()).injectFragment((ComplainFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
