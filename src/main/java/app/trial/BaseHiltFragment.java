package app.trial;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.session.RevealFragment;

/**
 * Hilt-style base: wraps the context with the component manager's context and injects the fragment
 * once on first attach.
 */
abstract class BaseHiltFragment extends RevealFragment implements W9.c_2 {
    private ContextWrapper hiltContext;
    private boolean allowContextFallback;
    private volatile U9.f_2 componentCache;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ensureContext();
        inject();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        // Re-attaching to a different activity is rejected, since the cached context would belong
        // to the old one.
        W9.d_2.c(
                hiltContext == null || U9.f_2.d(hiltContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");

        ensureContext();
        inject();
    }

    /**
     * The wrapped context and the fallback flag are computed once and reused for later attaches.
     */
    private void ensureContext() {
        if (hiltContext == null) {
            hiltContext = U9.f_2.b(super.getContext(), this);
            allowContextFallback = Q9.a_2.a(super.getContext());
        }
    }

    @NonNull
    public final U9.f_2 componentManager() {
        // Double-checked locking; componentCache is volatile so the built manager is seen fully by
        // other threads.
        if (componentCache == null) {
            synchronized (componentLock) {
                if (componentCache == null) {
                    componentCache = createComponentManager();
                }
            }
        }

        return componentCache;
    }

    @NonNull
    protected U9.f_2 createComponentManager() {
        return new U9.f_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    @Nullable
    public Context getContext() {
        // Before attach, returns null unless the fallback flag allows handing out the wrapped
        // context.
        if (super.getContext() == null && !allowContextFallback) {
            return null;
        }
        ensureContext();
        return hiltContext;
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Both onAttach overloads call this; the flag makes the injection happen only once.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).inject(
                    (TrialFragment) W9.e_2.a(this));
        }
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater so views inflated here see the fragment's wrapped context.
        return inflater.cloneInContext(U9.f_2.c(inflater, this));
    }
}
