/*
 * Twin of InjectableFragment for screens built on CoreFragment with a content layout id. It wraps
 * the host context once on attach and lazily creates the Hilt component manager under a lock.
 * Inflation, getContext and the default ViewModel factory go through that wrapper or Hilt's
 * factory. Injection casts the component to LayoutFragmentComponent and this to
 * SearchRootFragment.
 */
package app.ui.search;

import app.ui.toolbar.CoreFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class InjectableLayoutFragment extends CoreFragment implements GeneratedComponentManager<Object> {
    /**
     * Never reset after setupContext fills it, so a reattach to another activity is rejected by
     * the check in onAttach(Activity).
     */
    private ContextWrapper contextWrapper;
    private boolean isContextFromHost;
    private final Object componentLock = new Object();
    private volatile FragmentComponentManager componentManagerCache;
    /**
     * Makes inject idempotent; both onAttach overloads call it.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setupContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // contextWrapper still wraps the first context, so only a null wrapper or the same
        // activity may pass.
        Preconditions.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context!"
                        + " Hilt Fragments should not be retained.");

        setupContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    /**
     * Package-private constructor; subclasses in this package pass their content layout id on to
     * CoreFragment.
     */
    InjectableLayoutFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    private void setupContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read once alongside the wrapper; later changes to the fix flag have no effect here.
            isContextFromHost = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManagerCache == null) {
            synchronized (componentLock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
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
        // Returns null before attach; once detached, the stale wrapper is returned only while
        // isContextFromHost holds.
        if (super.getContext() == null && !isContextFromHost) {
            return null;
        }

        setupContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Set before injecting, so a failing cast still leaves injected true and inject is not
        // retried.
        if (!injected) {
            injected = true;
            ((LayoutFragmentComponent) generatedComponent()).inject((SearchRootFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
