/*
 * Attaches the radar tabs fragment to its Hilt fragment component. On attach it wraps the host
 * context once and then injects the fragment a single time through FragmentComponent. getContext
 * returns the wrapper built in ensureContextWrapper. onGetLayoutInflater builds its own
 * component-aware wrapper around the inflater. The component manager is created lazily under a
 * lock, and generatedComponent and inject both reach the component through it.
 */
package app.tabs;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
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

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

/**
 * Base for {@link RadarIntents} that attaches it to its Hilt component and injects it.
 */
abstract class HiltBaseFragment extends BaseToolbarFragment implements GeneratedComponentManagerHolder {

    // Lazily initialized, volatile.
    private volatile FragmentComponentManager componentManagerInstance;
    // Lock to ensure thread-safe lazy initialization of componentManagerInstance.
    private final Object componentManagerLock = new Object();

    /**
     * Built once from the raw host context and never reset, so a later attach to a different
     * activity is rejected in onAttach(Activity).
     */
    private ContextWrapper componentContextWrapper;
    /**
     * True when the host opts out of the getContext fix, in which case getContext keeps returning
     * the wrapper even after the raw context has become null.
     */
    private boolean contextDisabled;
    /**
     * Guards inject so members are set only once, although both onAttach overloads call it.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContextWrapper;
        // Fails fast if a wrapper already exists for a different activity, since the wrapper is
        // never rebuilt and would keep pointing at the old one.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        inject();
    }

    private void ensureContextWrapper() {
        if (componentContextWrapper == null) {
            // Uses super.getContext() because this class's own getContext returns the wrapper
            // itself.
            componentContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the {@link FragmentComponentManager} of this fragment, creating it on first use.
     */
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile read skips the lock once the manager exists, and
        // the second check inside the lock stops two threads that both saw null from creating two
        // managers.
        if (componentManagerInstance == null) {
            synchronized (componentManagerLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Creates the {@link FragmentComponentManager} used by {@link #componentManager()}.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null while detached, as a plain fragment would, unless the fix is disabled, in
        // which case the wrapper from the last attach is returned.
        if (super.getContext() == null && !contextDisabled) {
            return null;
        }
        // Covers a getContext call that arrives before onAttach has built the wrapper.
        ensureContextWrapper();
        return componentContextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so Hilt can supply injected view models for this fragment.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before the call, so if injection throws it is not attempted again.
            injected = true;
            ((FragmentComponent) generatedComponent()).inject((RadarIntents) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater into a context tied to this fragment's component, so views inflated
        // through it see that component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
