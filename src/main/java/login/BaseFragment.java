/*
 * Injects dependencies into this RevealFragment when it attaches, with the fragment cast as
 * SignInFragment2. Either onAttach overload wraps the host context once through
 * FragmentComponentManager and then injects through the lazily created component. That wrapped
 * context is what getContext() returns and what inflated views receive, and ViewModels come from
 * Hilt's fragment factory.
 */
package login;

import app.session.RevealFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * A fragment whose dependencies are injected when it is attached.
 */
abstract class BaseFragment extends RevealFragment implements GeneratedComponentManagerHolder {
    /**
     * Built once in ensureContext and then reused, so every caller of getContext gets the same
     * wrapper rather than the raw host context.
     */
    private ContextWrapper contextWrapper;

    /**
     * When the Hilt flag check returns true, getContext keeps returning the wrapper even after the
     * host context has gone.
     */
    private boolean contextAvailable;
    private volatile FragmentComponentManager componentManagerHolder;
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
        // Rejects a later attach to a different activity, because the cached wrapper would still
        // point at the first one.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be "
                        + "retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // The volatile read and the second check under the lock mean that concurrent first calls
        // create only one manager.
        if (componentManagerHolder == null) {
            synchronized (componentManagerLock) {
                if (componentManagerHolder == null) {
                    componentManagerHolder = createComponentManager();
                }
            }
        }
        return componentManagerHolder;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no host context and the flag off, reports no context, as a plain fragment would.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Injects this fragment at most once.
     */
    protected void inject() {
        // Both onAttach overloads can run during one attach, and this flag keeps injection to a
        // single pass.
        if (!injected) {
            injected = true;
            ((SignInFragmentInjector2) generatedComponent())
                    .inject((SignInFragment2) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedFragmentState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedFragmentState);
        // Views inflated for this fragment then see the wrapped context.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
