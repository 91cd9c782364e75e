/*
 * Gives a toolbar fragment Hilt injection through one lazily built FragmentComponentManager. Each
 * onAttach overload builds the Hilt context wrapper first and then calls inject. inject casts the
 * component to SearchFragmentInjector and the fragment to SearchFragment, so the runtime instance
 * must be a SearchFragment. getContext and the layout inflater hand out the same wrapped context,
 * and the ViewModel factory goes through Hilt's fragment factory.
 */
package app.search.ui;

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

abstract class BaseHiltFragment extends BaseToolbarFragment implements GeneratedComponentManagerHolder {

    /**
     * Set before the first injection, so a second onAttach call skips inject.
     */
    private boolean injected = false;

    private final Object lock = new Object();

    private volatile FragmentComponentManager componentManagerField;

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Double-checked locking: the volatile field lets the fast path skip the lock, and the second
     * null check inside it ensures only one manager is created when threads race.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManagerField == null) {
            synchronized (lock) {
                if (componentManagerField == null) {
                    componentManagerField = createComponentManager();
                }
            }
        }
        return componentManagerField;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private ContextWrapper contextWrapper;
    // When set, getContext() keeps returning the wrapper even after the base context is gone.
    private boolean hasContextWrapper;

    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Once a wrapper exists, the fragment may reattach only to the activity that wrapper was
        // built over, so a retained fragment moving to a new activity fails here.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    @Nullable
    public Context getContext() {
        // Returns null only while detached with the flag unset; otherwise it returns the lazily
        // built wrapper.
        if (super.getContext() == null && !hasContextWrapper) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with the wrapped context makes views inflated by this fragment see
        // the Hilt-aware context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read from the base context once, when the wrapper is first built, and never updated
            // afterwards.
            hasContextWrapper = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((SearchFragmentInjector) generatedComponent()).inject((SearchFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
