package app.injection;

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

import com.dorriren.preggie.ui.base.AppFragment;

/**
 * Fragment base that creates a component on first use and injects on attach, exactly once per
 * instance.
 */
public abstract class InjectableFragment extends AppFragment implements c_2 {
    private boolean contextInjected;
    private boolean injected = false;
    private ContextWrapper contextWrapper;
    private final Object component_lock = new Object();
    private volatile f_2 component;

    /**
     * Double-checked locking; the volatile field makes the created component visible to other
     * threads.
     */
    public final f_2 componentManager() {
        if (this.component == null) {
            synchronized (this.component_lock) {
                if (this.component == null) {
                    this.component = createComponentManager();
                }
            }
        }
        return this.component;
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
        // Returns null before attach, unless a wrapper was already injected.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Guards against a second injection when both onAttach overloads run.
        if (!this.injected) {
            this.injected = true;
            ((FragmentComponentInjector) generatedComponent()).injectFragment((InjectedFragment) e_2.a(this));
        }
    }

    private void initContextWrapper() {
        // The wrapper is built once and kept, so a later attach to a different activity is
        // rejected in onAttach(Activity).
        if (this.contextWrapper == null) {
            this.contextWrapper = f_2.b(super.getContext(), this);
            this.contextInjected = Q9.a_2.a(super.getContext());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper2 = this.contextWrapper;
        d_2.c(contextWrapper2 == null || f_2.d(contextWrapper2) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views get the wrapped context, so they resolve the same component.
        return onGetLayoutInflater.cloneInContext(f_2.c(onGetLayoutInflater, this));
    }
}
