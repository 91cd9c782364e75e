package login;

import app.session.RevealFragment;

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

/**
 * A fragment whose dependencies are injected when it is attached.
 */
abstract class BaseFragment extends RevealFragment implements c_2 {
    /**
     * Wraps the host context once; later attaches reuse it.
     */
    private ContextWrapper contextWrapper;

    private boolean contextAvailable;
    private volatile f_2 componentManagerHolder;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * Inject the Fragment when the Context becomes available.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A second attach must be to the same activity; a fragment retained across activities
        // would break this check.
        d_2.c(
                contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be "
                        + "retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            // Records whether the context may still be handed out after super.getContext() returns
            // null.
            contextAvailable = Q9.a_2.a(super.getContext());
        }
    }

    public final f_2 componentManager() {
        // Double-checked locking: the volatile field and the lock make sure only one component
        // manager is created, even under concurrent calls.
        if (componentManagerHolder == null) {
            synchronized (componentManagerLock) {
                if (componentManagerHolder == null) {
                    componentManagerHolder = createComponentManager();
                }
            }
        }
        return componentManagerHolder;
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
        // Returns null before the first attach, unless the context was recorded as available.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so ViewModels can be injected.
        return T9.a_2.b(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Injects this fragment at most once.
     */
    protected void inject() {
        // The flag is set before injecting, so both onAttach overloads together inject only once.
        if (!injected) {
            injected = true;
            ((SignInFragmentInjector2) generatedComponent())
                    .inject((SignInFragment2) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedFragmentState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedFragmentState);
        // The inflater is cloned with the wrapped context, so inflated views see the injected
        // context.
        return inflater.cloneInContext(
                f_2.c(inflater, this));
    }
}
