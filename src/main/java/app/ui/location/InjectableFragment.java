/*
 * Connects a modal fragment to a Hilt component: on attach it wraps the host context, then injects
 * the fragment once through FragmentInjector. The component manager is created lazily and then
 * reused. The wrapped context is returned by getContext and used to clone layout inflaters, and
 * the default view model factory is wrapped by Hilt's. Subclasses are expected to be
 * LocationPickerFragment, since inject casts this to that type.
 */
package app.ui.location;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

abstract class InjectableFragment extends ModalFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    private boolean disableGetContext;
    private final Object componentLock = new Object();
    /**
     * Volatile together with the lock gives double-checked creation, so createComponentManager
     * runs at most once even across threads.
     */
    private volatile FragmentComponentManager componentManagerCache;
    /**
     * Both onAttach overloads call inject, and this flag keeps injection to a single run per
     * instance.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        this.inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameActivity;
        if (this.contextWrapper != null) {
            sameActivity = FragmentComponentManager.findActivity(this.contextWrapper) == activity;
        } else {
            sameActivity = true;
        }

        // Throws IllegalStateException when the fragment is attached again to a different activity
        // than the one its wrapper was built from.
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        this.inject();
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // Uses super.getContext() because the overridden getContext() calls back into this
            // method.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManagerCache == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                if (this.componentManagerCache == null) {
                    this.componentManagerCache = this.createComponentManager();
                }
            }
        }

        return this.componentManagerCache;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Without the fix flag a detached fragment reports no context
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        } else {
            // Once created, the same wrapper instance is returned on every later call.
            this.ensureContextWrapper();
            return this.contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default one so view models can receive injected dependencies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!this.injected) {
            // The flag is set before injecting, so a reentrant call returns at once.
            this.injected = true;
            ((FragmentInjector)this.generatedComponent()).inject(UnsafeCasts.<LocationPickerFragment>unsafeCast(this));
        }

    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with a wrapped context lets views inflated through this inflater reach the
        // fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
