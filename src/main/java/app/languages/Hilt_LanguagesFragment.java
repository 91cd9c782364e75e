/*
 * Base class for LanguagesFragment that attaches it to Hilt. Each onAttach overload wraps the host
 * context in a component-aware ContextWrapper, then runs member injection through the fragment
 * component, guarded to happen only once. The component manager is created on first demand under a
 * lock. The wrapper and component back getContext, the layout inflater and the default ViewModel
 * factory.
 */
package app.languages;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_LanguagesFragment extends BaseToolbarFragment implements GeneratedComponentManagerHolder {
    /**
     * Created on the first attach and kept for the fragment's life. It is returned by getContext
     * and compared with the activity in the Activity overload of onAttach.
     */
    private ContextWrapper contextWrapper;

    /**
     * Read from the Hilt flag when the wrapper is built. When true, getContext still returns the
     * wrapper after the fragment's own context has gone null.
     */
    private boolean retainParentContext;

    /**
     * volatile so the double-checked creation in componentManager never exposes a half-built
     * manager to another thread.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Both onAttach overloads call inject, and this flag keeps injection to the first of them.
     */
    private boolean injected = false;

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
        // Fails fast when a leftover wrapper belongs to a different activity, as happens when a
        // retained fragment is reattached elsewhere.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

    /**
     * Builds the wrapper only once. It uses super.getContext because the overridden getContext
     * would hand back the wrapper itself.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            retainParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * The unsynchronized check skips locking once the manager exists, and the second check inside
     * the lock stops duplicate creation.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable factory; componentManager calls it at most once, inside the lock.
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
        // Returns null, as a detached fragment normally does, only when there is no host context
        // and the flag is off. Otherwise it returns the wrapper, building it if needed.
        if (super.getContext() == null && !retainParentContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Puts Hilt's factory in front of the fragment's standard one, so view models from the
        // default provider can take injected dependencies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // Marked before the injector call, so repeated attaches never inject twice.
            injected = true;
            ((LanguagesFragment_GeneratedInjector) generatedComponent()).injectLanguagesFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
        // Re-creates the inflater over a component-aware wrapper, so inflated views can reach the
        // fragment's component.
        return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
    }
}
