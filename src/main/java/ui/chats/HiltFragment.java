/*
 * Base fragment that wires Hilt injection into ChatListFragment. On attach it wraps the host
 * context once, builds a single FragmentComponentManager on demand, and injects members once.
 * getContext and the layout inflater hand out the wrapped context, so lookups and inflated views
 * resolve through this fragment's component. The default view-model factory is routed through
 * Hilt's fragment factories.
 */
package ui.chats;

import app.toolbar.ToolbarFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class HiltFragment extends ToolbarFragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the unlocked null check in componentManager sees a fully published
     * instance.
     */
    private volatile FragmentComponentManager managerInstance;

    private final Object lock;

    /**
     * Comes from FragmentGetContextFix; when true, getContext still returns the wrapper after the
     * host context is gone.
     */
    private boolean contextFlag;

    /**
     * Makes inject run once, even though both onAttach overloads call it.
     */
    private boolean injected;

    private ContextWrapper contextWrapper;

    HiltFragment(int layoutId) {
        super(layoutId);
        lock = new Object();
        injected = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Rejects reattachment to a different activity, because the cached wrapper would still
        // point at the old one.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        inject();
    }

    private void initContext() {
        // The wrapper is built on the first call only; later attaches reuse it.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        FragmentComponentManager componentManager;
        // Double-checked locking: the lock is taken only while no manager exists, and the check
        // inside it stops two threads from creating two managers.
        if (this.managerInstance == null) {
            synchronized (this.lock) {
                componentManager = this.managerInstance;
                if (componentManager == null) {
                    componentManager = this.createComponentManager();
                    this.managerInstance = componentManager;
                }
            }
            return componentManager;
        }
        return this.managerInstance;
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
        // While detached this returns null, unless the context fix is disabled, in which case the
        // earlier wrapper is returned.
        if (super.getContext() == null && !this.contextFlag) {
            return null;
        }
        this.initContext();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!this.injected) {
            // The flag is set before injecting, so a second call never injects twice.
            this.injected = true;
            ((InjectorComponent) this.generatedComponent()).inject(
                (ChatListFragment) UnsafeCasts.unsafeCast(this)
            );
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned with a Hilt context wrapper, so views it inflates can be injected
        // from this fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
