package app.search.filter2;

import managers.ComponentManager;

import components.GeneratedComponentHolder;
import components.InjectionHelper;
import components.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

import contextfix.ContextUtils;

import viewmodels.ViewModelFactories;

/**
 * Injection base for SearchFilterFragment: wraps the context, builds the component lazily and
 * injects once on attach.
 */
abstract class HiltSearchBaseFragment extends ModalFragment implements GeneratedComponentHolder {

    private ContextWrapper contextWrapper;

    private boolean compatibilityMode;

    /**
     * Volatile so the double-checked lock in componentManager publishes a fully built manager
     * safely.
     */
    private volatile ComponentManager componentManagerCache;

    private final Object componentLock = new Object();

    /**
     * Stops a second injection when both onAttach overloads run.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast if the fragment is reattached to a different activity than the one its cached
        // wrapper points to.
        Preconditions.checkState(contextWrapper == null || ComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    private void initContextWrapper() {
        if (contextWrapper == null) {
            // Created only on the first call; later attaches keep this wrapper.
            contextWrapper = ComponentManager.createContextWrapper(super.getContext(), this);
            compatibilityMode = ContextUtils.isCompatibilityMode(super.getContext());
        }
    }

    public final ComponentManager componentManager() {
        // The first null check skips the lock once built; the second stops two threads each
        // creating a manager.
        if (componentManagerCache == null) {
            synchronized (componentLock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
    }

    protected ComponentManager createComponentManager() {
        return new ComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Null while detached unless compatibility mode keeps the wrapper in use.
        if (super.getContext() == null && !compatibilityMode) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.createFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((SearchFilterInjector) generatedComponent()).inject((SearchFilterFragment) InjectionHelper.cast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater with the component-aware context so inflated views can be injected
        // too.
        return onGetLayoutInflater.cloneInContext(ComponentManager.createInflaterContext(onGetLayoutInflater, this));
    }
}
