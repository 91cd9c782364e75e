package app.extension2;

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
 * Base fragment for Hilt injection: wraps the context, creates the component manager once and
 * injects once.
 */
abstract class InjectableFragment extends BaseToolbarFragment implements c_2 {

    private ContextWrapper contextWrapper;
    private boolean fragmentContextFix;
    private volatile f_2 componentManagerHolder;
    private final Object componentManagerLock = new Object();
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
        // A fragment kept across a new activity would hold a stale wrapper, so a different
        // activity fails this check.
        d_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        inject();
    }

    /**
     * The wrapper and the fix flag are computed once, from the first context seen.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            fragmentContextFix = Q9.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    @Override
    public Context getContext() {
        // Returns null while detached unless the fix flag allows the wrapper to stand in.
        if (super.getContext() == null && !fragmentContextFix) {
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

    public final f_2 componentManager() {
        // Double-checked locking; the volatile field makes the created manager visible to other
        // threads.
        if (componentManagerHolder == null) {
            synchronized (componentManagerLock) {
                if (componentManagerHolder == null) {
                    componentManagerHolder = createComponentManager();
                }
            }
        }
        return componentManagerHolder;
    }

    protected void inject() {
        // onAttach may run more than once (both overloads); the flag keeps injection to a single
        // time.
        if (!injected) {
            injected = true;
            ((ExtensionFragmentInjector) generatedComponent())
                    .injectExtensionFragment((ExtensionFragment) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with the wrapped context so inflated views resolve through it.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
