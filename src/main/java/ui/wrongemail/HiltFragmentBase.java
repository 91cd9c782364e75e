package ui.wrongemail;

import app.component.ComponentManager;
import app.di.GeneratedComponentHolder;
import app.di.InjectionHelper;
import app.di.Preconditions;
import app.lifecycle.ViewModelFactories;
import app.session.RevealFragment;
import app.util.ContextUtils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Hilt-style base: wraps the attach context, builds one component manager lazily and injects the
 * fragment once on first attach.
 */
abstract class HiltFragmentBase extends RevealFragment implements GeneratedComponentHolder {

    private ContextWrapper contextWrapper;
    private boolean retainContext;
    private volatile ComponentManager componentManagerInstance;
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
        // A fragment re-attached to a different activity would keep a wrapper and injected fields
        // bound to the old one, so this fails fast.
        Preconditions.checkState(
                        wrapped == null || ComponentManager.findActivity(wrapped) == activity,
                        "onAttach called multiple times with different Context! "
                                + "Hilt Fragments should not be retained.");
        ensureContextInitialized();
        inject();
    }

    /**
     * Runs once; the wrapper and the retain flag are fixed by the first context seen and never
     * rebuilt.
     */
    private void ensureContextInitialized() {
        if (contextWrapper == null) {
            contextWrapper = ComponentManager.createContextWrapper(super.getContext(), this);
            retainContext = ContextUtils.shouldRetainContext(super.getContext());
        }
    }

    /**
     * Double-checked locking; the volatile field makes the created manager visible to other
     * threads without locking on later calls.
     */
    public final ComponentManager componentManager() {
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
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
        // Detached fragments report no context unless the wrapped context is retained
        if (super.getContext() == null && !retainContext) {
            return null;
        }
        ensureContextInitialized();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The flag makes the second onAttach call, or a re-attach, a no-op so fields are not
     * overwritten.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((WrongEmailComponent) generatedComponent()).inject(InjectionHelper.cast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater see the wrapped context, so they can reach the
        // fragment's component.
        return result.cloneInContext(ComponentManager.createInflaterContextWrapper(result, this));
    }
}
