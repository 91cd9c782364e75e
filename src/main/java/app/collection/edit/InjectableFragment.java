/*
 * Connects the collection edit fragment to Hilt: on attach it wraps the context with the
 * fragment's component and injects the fragment's fields once. A lazily built component manager
 * serves generatedComponent and inject. getContext, onGetLayoutInflater and
 * getDefaultViewModelProviderFactory hand out Hilt-aware versions, so inflated views and view
 * models are tied to that component.
 */
package app.collection.edit;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

/**
 * Base fragment that provides the Hilt component and injects the fragment when it is attached.
 */
abstract class InjectableFragment extends ModalFragment implements GeneratedComponentManagerHolder {

    private final Object componentLock = new Object();

    /**
     * Caches the ContextWrapper returned by getContext().
     */
    private ContextWrapper contextWrapper;

    /**
     * Caches the flag used to compute the context we give out.
     */
    private boolean contextChecked;

    /**
     * Lazily created under componentLock.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    /**
     * Keeps track of whether this Fragment has been injected.
     */
    private boolean injected = false;

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        // The wrapper is built before inject so the component is created against this context;
        // inject runs at most once, so both onAttach variants can call it.
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Rejects attaching to a different activity, since the cached wrapper stays tied to the
        // first one.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        // Built only once; later attaches reuse both the wrapper and the flag.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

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
        // While detached this returns null unless the flag read in ensureContext is set; otherwise
        // it returns the cached wrapper, creating it if needed.
        if (super.getContext() == null && !contextChecked) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models are created through Hilt's fragment factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Injects this fragment once.
     */
    protected void inject() {
        // The flag is set before injecting, so repeated onAttach calls inject at most once; the
        // cast is to CollectionEditFragment because that is the type FragmentInjector accepts.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent())
                    .inject((CollectionEditFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Returns an inflater bound to the component's context wrapper.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater parentInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone gets a context wrapped around the parent inflater, so layouts inflated for
        // this fragment see the component-aware context.
        return parentInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(parentInflater, this));
    }
}
