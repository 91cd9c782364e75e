/*
 * Supplies Hilt dependency injection for FollowRequestsFragment on top of ToolbarFragment. On
 * attach it wraps the host context in a Hilt context wrapper, then injects once through the
 * FragmentInjector cast from the lazily created component. getContext, the layout inflater and the
 * default ViewModel factory are routed through Hilt, so views and ViewModels see the injected
 * context. The component manager is built at most once, with double-checked locking on a volatile
 * field.
 */
package followrequests;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.toolbar.ToolbarFragment;

public abstract class BaseMviFragment extends ToolbarFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;
    /**
     * volatile lets the unlocked read in componentManager see a fully constructed manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
    private final Object componentLock = new Object();
    private boolean isHiltContext;
    /**
     * Guards inject, so that a second onAttach through either overload does not inject again.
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
        // Rejects a second attach to a different activity, because ensureContext keeps the first
        // wrapper and would otherwise reuse it with the old context.
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null
                || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! "
                + "Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        // Created once; later calls keep the first wrapper.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            isHiltContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking: the first check skips the lock once the manager exists, and the
        // second stops two threads that both saw null from each creating one.
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Protected so a subclass can supply its own manager; componentManager calls it at most once
     * per instance.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null while the base fragment has no context, unless isHiltContext is set;
        // otherwise it returns the Hilt wrapper, creating it on first use.
        if (super.getContext() == null && !isHiltContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // The component is cast to FragmentInjector and this instance to
            // FollowRequestsFragment, so this base class works only when the running fragment is a
            // FollowRequestsFragment.
            FragmentInjector injector =
                    ((FragmentInjector) this.generatedComponent());
            FollowRequestsFragment _hiltFragment = ((FollowRequestsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
            injector.injectFragment(_hiltFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflation goes through a clone bound to the Hilt wrapper, so views inflated for this
        // fragment get that context.
        return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void requestForceRefresh() {
    }
}
