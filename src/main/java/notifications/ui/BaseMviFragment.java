/*
 * Hilt base of NotificationsFragment. Both onAttach variants first create the context wrapper once
 * and then call inject, which runs only once per instance. The component manager is built lazily,
 * and both generatedComponent and inject use it. getContext and the layout inflater hand out
 * contexts wrapped with this fragment, so views and view models created here reach the fragment
 * component.
 */
package notifications.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.toolbar.ToolbarFragment;

/**
 * Hilt base of NotificationsFragment: wraps its context with the fragment component and injects
 * the fragment once, at the first attach.
 */
public abstract class BaseMviFragment extends ToolbarFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;
    /**
     * Built lazily in componentManager with double-checked locking; volatile makes a fully built
     * instance visible to other threads without taking the lock.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
    private final Object componentLock = new Object();
    /**
     * Holds the result of isFragmentGetContextFixDisabled, read once when the wrapper is made.
     * getContext uses it to decide whether to return null when the fragment has no base context.
     */
    private boolean isHiltContext;
    /**
     * Never reset on detach, so an instance that is attached again is not injected a second time.
     */
    private boolean injected = false;

    BaseMviFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A first attach passes because contextWrapper is still null. A later attach passes only
        // if the wrapper's activity is this same activity; otherwise the check throws with this
        // message.
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null
                || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! "
                + "Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        // The wrapper is built on the first call only and reused afterwards.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            isHiltContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        if (componentManagerInstance == null) {
            // The second check inside the lock is needed because another thread may have set the
            // instance between the first check and taking the lock.
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no base context and the flag false, this returns null like a detached fragment
        // would. Otherwise the wrapper is returned, and it is built now if needed.
        if (super.getContext() == null && !isHiltContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the default factory, so view models obtained through this
        // fragment can have their dependencies injected.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // The component must implement NotificationsFragmentInjector and this instance must be
            // a NotificationsFragment, or the first attach fails on these casts.
            NotificationsFragmentInjector injector = (NotificationsFragmentInjector) this.generatedComponent();
            injector.injectNotificationsFragment((NotificationsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get a context wrapped with this fragment, so lookups through a
        // view's context reach the fragment component.
        return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
