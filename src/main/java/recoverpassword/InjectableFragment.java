package recoverpassword;

import app.session.RevealFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import U9.f_2;

import W9.c_2;
import W9.d_2;
import W9.e_2;

abstract class InjectableFragment extends RevealFragment implements c_2 {


    private ContextWrapper contextWrapper;
    private boolean disableContextCheck;
    private volatile f_2 componentManagerInstance;
    private final Object componentLock = new Object();
    /**
     * Built once on first need; later calls reuse the same wrapper.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            disableContextCheck = Q9.a_2.a(super.getContext());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Both onAttach overloads call inject(), and the injected flag keeps injection to one run.
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        d_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                        + " not be retained.");
        ensureContextWrapper();
        inject();
    }

    public final f_2 componentManager() {
        // Double-checked locking. The volatile field makes the unlocked first read see a fully
        // built manager.
        if (componentManagerInstance == null) {
            synchronized (componentLock){
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }
    /** Creates a new component manager for this Fragment. */
    protected f_2 createComponentManager() {
        return new f_2(this);
    }
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }


    @Override
    public Context getContext() {
        // A detached fragment reports no context unless the check is disabled.
        if (super.getContext() == null && !disableContextCheck) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }


    private boolean injected = false;
    protected void inject() {
        if (!injected) {
            injected = true;
            ((FragmentInjector) this.generatedComponent()).inject(((RemindPasswordFragment) e_2.a(this)));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a new context rather than modified in place.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
