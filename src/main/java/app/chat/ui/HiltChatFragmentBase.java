/*
 * Gives the fragment Dagger Hilt injection. On attach it wraps the host context, creates the
 * component manager once, and fills the fragment's members through ChatInviteFragmentInjector.
 * getContext returns the wrapped context, and layout inflation gets a wrapped inflater, so
 * inflated views can reach the fragment's component. The default view model factory is wrapped by
 * the Hilt fragment factory. Injection requires the concrete class to be ChatInviteFragment,
 * because inject casts this to that type.
 */
package app.chat.ui;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

abstract class HiltChatFragmentBase extends BaseToolbarFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    private boolean disableGetContext;
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerField;
    private final Object componentLock = new Object();
    /**
     * Guards inject so the members are filled only once, even when both onAttach overloads or
     * repeated attaches call it.
     */
    private boolean injected = false;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // A later attach is accepted only for the activity that the existing wrapper belongs to; a
        // different activity fails this check.
        Preconditions.checkState(
            contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained."
        );
        ensureContext();
        inject();
    }
    private void ensureContext() {
        // The wrapper and the flag are fixed at the first attach and reused from then on.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check under componentLock keeps two threads from creating two managers.
        if (componentManagerField == null) {
            synchronized (componentLock) {
                if (componentManagerField == null) {
                    componentManagerField = createComponentManager();
                }
            }
        }
        return componentManagerField;
    }
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
    @Nullable
    @Override
    public Context getContext() {
        // Once the fragment is detached, super.getContext is null and this returns null. If the
        // flag read in ensureContext disables that check, the earlier wrapper is returned instead.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }
    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
            this,
            super.getDefaultViewModelProviderFactory()
        );
    }
    protected void inject() {
        if (!injected) {
            injected = true;
            ChatInviteFragmentInjector injector = (ChatInviteFragmentInjector) generatedComponent();
            injector.injectFragment((ChatInviteFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with a wrapper context, so views inflated for this fragment get the
        // component.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
