/*
 * Base fragment that wires Hilt injection: on attach it wraps the host context with a
 * FragmentComponentManager wrapper, then injects once through the component returned by
 * generatedComponent(). The component manager is built lazily under double-checked locking. The
 * same wrapped context is returned by getContext() and installed into the layout inflater, and
 * view models come from Hilt's default factory.
 */
package app.searchusers;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

abstract class HiltInjectableFragment extends BaseToolbarFragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked null check in componentManager() sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    /**
     * Set from the library's get-context flag; when true, getContext() keeps returning the wrapper
     * even once super.getContext() is null.
     */
    private boolean hasContext;
    /**
     * Both onAttach overloads can run for one attach, so this flag keeps injection to a single
     * pass.
     */
    private boolean isInjected = false;

    @Override
    @CallSuper
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    @CallSuper
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // After the first attach, the wrapper's activity must be the one now attaching; another
        // activity fails this check.
        Preconditions.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (contextWrapper == null) {
            // Built only on the first attach; later calls reuse this wrapper.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void inject() {
        if (!isInjected) {
            // Set before injecting, so a nested or repeated call skips injection.
            isInjected = true;
            SearchFragment fragmentInjector = (SearchFragment) UnsafeCasts.unsafeCast(this);

            ((PresenterInjector) generatedComponent()).injectInto(fragmentInjector);
        }
    }

    @NonNull
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Checked again under the lock so two threads racing past the first check create
                // only one manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @NonNull
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Nullable
    @Override
    public Context getContext() {
        if (super.getContext() == null && !hasContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @NonNull
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views receive the wrapped context, not the plain host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater,this));
    }
}
