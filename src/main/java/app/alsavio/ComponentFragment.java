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
abstract class ComponentFragment extends BaseMapFragment implements W9.c_2 {

    /**
     * Injection base for the feed settings screen; field injection runs once on first attach.
     */
    private ContextWrapper contextWrapper;
    private boolean hasInjectedContext;

    private volatile U9.f_2 componentManagerInstance;
    private final Object componentLock = new Object();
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
        // Fails if the fragment is reattached to a different activity than the one its wrapped
        // context was built for.
        W9.d_2.c(
                wrapper == null
                        || U9.f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        inject();
    }

    private void ensureContextWrapper() {
        // Built once; later attaches reuse the same wrapper.
        if (contextWrapper == null) {
            contextWrapper = U9.f_2.b(super.getContext(), this);
            hasInjectedContext = Q9.a_2.a(super.getContext());
        }
    }

    public final U9.f_2 componentManager() {
        if (componentManagerInstance == null) {
            // Double-checked locking on a volatile field so only one manager is ever created even
            // with concurrent callers.
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    protected U9.f_2 createComponentManager() {
        return new U9.f_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only when detached and no injected context was recorded; otherwise the
        // wrapper is returned.
        if (super.getContext() == null && !hasInjectedContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Performs field injection on this fragment once.
     */
    protected void inject() {
        // Guarded because both onAttach overloads may run on one attach.
        if (!injected) {
            injected = true;
            AlsaVioComponent component = (AlsaVioComponent) generatedComponent();
            AlsaVioFragment fragment = (AlsaVioFragment) W9.e_2.a(this);
            component.injectFragment(fragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater so inflated views receive the wrapped context.
        return inflater.cloneInContext(
                U9.f_2.c(inflater, this));
    }
}
