/*
 * Base map fragment that wraps its host context for Hilt and injects the concrete fragment when
 * attached. Both onAttach overloads build the context wrapper first and then call inject, which
 * casts the generated component to AlsaVioComponent and this instance to AlsaVioFragment, so
 * subclasses must be AlsaVioFragment. The component manager is created lazily, and getContext, the
 * layout inflater and the view model factory all route through Hilt.
 */
package app.alsavio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.map.BaseMapFragment;

/**
 * Injection implementation
 */
abstract class ComponentFragment extends BaseMapFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;
    /**
     * Set from the fragment context-fix flag; it lets getContext return the wrapper even while
     * super.getContext is null.
     */
    private boolean hasInjectedContext;

    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper is built before inject, so getContext already returns it during injection.
        ensureContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // On the first attach the wrapper is null and the check passes; later attaches must be to
        // the same activity the wrapper was built around.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null
                        || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        inject();
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasInjectedContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field lets the unlocked read skip the lock after
        // creation, and the second check inside stops two threads from each creating a manager.
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // While detached, returns null like a plain fragment unless the flag was set, in which
        // case the earlier wrapper is returned.
        if (super.getContext() == null && !hasInjectedContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Performs field injection on this fragment once.
     */
    protected void inject() {
        // The flag is set before injecting, so later attaches of the same instance skip injection.
        if (!injected) {
            injected = true;
            AlsaVioComponent component = (AlsaVioComponent) generatedComponent();
            AlsaVioFragment fragment = (AlsaVioFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            component.injectFragment(fragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater receive a Hilt wrapper context around the
        // inflater's own.
        return inflater.cloneInContext(
                dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
