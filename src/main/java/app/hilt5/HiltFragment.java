/*
 * Base dialog fragment that connects itself to Hilt injection. On either onAttach overload it
 * first builds a wrapped context through FragmentComponentManager and then injects itself once, by
 * casting the generated component to ComponentInjector and passing this fragment as an
 * InjectedFragment. The component manager is created lazily with double-checked locking, and
 * generatedComponent goes through it. getContext and onGetLayoutInflater hand out the wrapped
 * context, so lookups and inflated views resolve against the Hilt component. ensureContext must
 * run before inject, because the component is reached through that context.
 */
package app.hilt5;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseDialogFragment;

public abstract class HiltFragment extends BaseDialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private ContextWrapper wrappedContext;
    private boolean hasParentContext;
    /**
     * volatile is needed for the double-checked locking in componentManager, so another thread
     * never sees a partly built manager.
     */
    private volatile FragmentComponentManager manager;
    private final Object lock = new Object();
    /**
     * Both onAttach overloads call inject, and one attach can run both, so this flag limits
     * injection to the first call.
     */
    private boolean injected = false;

    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = wrappedContext;
        // If a wrapper already exists, it must belong to this same activity; a fragment
        // re-attached to a new activity fails here.
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (wrappedContext == null) {
            // Runs only once: later calls keep the first wrapper. hasParentContext records the
            // flag state that getContext uses after detachment.
            wrappedContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (manager == null) {
            synchronized (lock) {
                if (manager == null) {
                    manager = createComponentManager();
                }
            }
        }
        return manager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public Context getContext() {
        // When detached (base context null) and the flag check returned false, this reports null;
        // otherwise it keeps returning the wrapper.
        if (super.getContext() == null && !hasParentContext) return null;
        ensureContext();
        return wrappedContext;
    }

    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ComponentInjector entryPoint = (ComponentInjector) generatedComponent();
            InjectedFragment fragment = (InjectedFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            entryPoint.inject(fragment);
        }
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a Hilt context wrapper so that views inflated by this
        // fragment can reach its component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
