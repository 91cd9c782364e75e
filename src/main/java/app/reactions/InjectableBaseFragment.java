/*
 * Wires a fragment into a Hilt generated component. Both onAttach overloads wrap the host context
 * once and then inject the concrete ReactionsFragment through ReactionsFragmentComponent, only
 * once. The component manager is created lazily and then shared. getContext and the layout
 * inflater hand out the wrapped context, and the ViewModel factory is routed through Hilt's
 * fragment factory.
 */
package app.reactions;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

abstract class InjectableBaseFragment extends BaseToolbarFragment implements GeneratedComponentManagerHolder {
    /**
     * Created on first attach and reused; getContext returns it instead of the raw host context.
     */
    private ContextWrapper contextWrapper;
    /**
     * When true, getContext keeps returning the wrapper even after the fragment's own context has
     * become null.
     */
    private boolean contextAllowed;
    /**
     * volatile, so the double-checked lock in componentManager never sees a half-built manager.
     */
    private volatile FragmentComponentManager componentManagerRef;
    private final Object componentManagerLock = new Object();
    /**
     * Guards inject, so the two onAttach overloads, which can both run on one attach, inject only
     * once.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws if the fragment is attached again to a different activity than the one its
        // wrapper was built for.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAllowed = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: the manager is created at most once even across threads, and later
     * calls return without taking the lock.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManagerRef == null) {
            synchronized (componentManagerLock) {
                if (componentManagerRef == null) {
                    componentManagerRef = createComponentManager();
                }
            }
        }
        return componentManagerRef;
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
        // Returns null only while detached with the flag off; otherwise it creates the wrapper if
        // needed and returns it.
        if (super.getContext() == null && !contextAllowed) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // Both casts assume this instance is a ReactionsFragment and that the generated
            // component implements ReactionsFragmentComponent; anything else fails with
            // ClassCastException.
            ReactionsFragmentComponent fragmentComponent = (ReactionsFragmentComponent) generatedComponent();
            ReactionsFragment fragment = (ReactionsFragment) UnsafeCasts.unsafeCast(this);
            fragmentComponent.inject(fragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater around a wrapper, so views inflated by this fragment also get the
        // wrapped context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

}
