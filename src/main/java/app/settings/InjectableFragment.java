package app.settings;

import U9.f_2;

import W9.c_2;
import W9.d_2;
import W9.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

/**
 * Keeps one context wrapper per attachment and injects this fragment once, on first attach.
 */
abstract class InjectableFragment extends BaseToolbarFragment implements c_2 {

    private ContextWrapper contextWrapper;
    private boolean hasCompatContext;
    private volatile f_2 cachedComponentManager;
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
        ContextWrapper contextWrapper = this.contextWrapper;
        // Re-attaching to a different activity fails this check, since the wrapper from the first
        // context is reused.
        d_2.c(
                contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

    /**
     * Built once; later calls keep the wrapper tied to the first context.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            hasCompatContext = Q9.a_2.a(super.getContext());
        }
    }

    /**
     * Double-checked locking; the volatile field lets the fast path skip the lock after the
     * manager is created.
     */
    public final f_2 componentManager() {
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Null only while detached and without a compat context; otherwise the wrapper is created
        // on demand.
        if (super.getContext() == null && !hasCompatContext) {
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

    protected void inject() {
        // The flag stops a second injection when both onAttach overloads run.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectInto((SettingsFragment) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned so inflated views see the wrapped context.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
