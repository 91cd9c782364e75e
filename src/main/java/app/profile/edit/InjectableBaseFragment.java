/*
 * Connects a modal fragment to Hilt injection: on attach it wraps the host context once, then
 * injects the ProfileEditFragment subclass one time through the fragment component. The component
 * manager is built lazily under a lock and shared by generatedComponent and inject, so injection
 * relies on onAttach having created the context wrapper first. getContext and onGetLayoutInflater
 * hand out wrapped contexts so lookups and inflated views reach the same component. The default
 * ViewModel factory is routed through Hilt's fragment factory.
 */
package app.profile.edit;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

abstract class InjectableBaseFragment extends ModalFragment implements GeneratedComponentManagerHolder {

    // Lazily created component manager.
    private volatile FragmentComponentManager componentManagerCache;
    // Lock for when the component is being generated.
    private final Object componentLock = new Object();
    /**
     * Created on the first attach and then kept; a non-null value also means an attach has already
     * happened.
     */
    private ContextWrapper contextWrapper;
    /**
     * Guards inject so that both onAttach overloads, or repeated attaches, inject only once.
     */
    private boolean injected;
    /**
     * When true, getContext keeps returning the wrapper even after the superclass context has gone
     * null.
     */
    private boolean useContextFallback;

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
        // Rejects reattachment to a different activity, because the wrapper and injected graph
        // were built for the first one.
        Preconditions.checkState(
            wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        ensureContextWrapper();
        inject();
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            useContextFallback = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Gets the component managing injection for this Fragment, creating it if necessary.
     */
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // manager, and the second check stops two threads from each creating one.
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
     * Creates the component manager.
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
        // A detached fragment reports no context unless the fallback flag keeps the earlier
        // wrapper available.
        if (super.getContext() == null && !useContextFallback) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so Hilt-aware view models can be created for this fragment.
        return DefaultViewModelFactories.getFragmentFactory(
            this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Injects the Fragment.
     */
    protected void inject() {
        if (!injected) {
            // Set before injecting so a re-entrant call cannot inject twice.
            injected = true;
            ((FragmentInjector) generatedComponent()).inject(
                (ProfileEditFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater superInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater over a component-aware wrapper so inflated views can resolve the
        // fragment's component.
        return superInflater.cloneInContext(
            FragmentComponentManager.createContextWrapper(superInflater, this));
    }
}
