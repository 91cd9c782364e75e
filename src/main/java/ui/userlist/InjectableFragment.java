/*
 * Lazily creates a FragmentComponentManager, wraps the fragment's context so injection-aware
 * lookups work, and injects the fragment as a UserListFragment when it attaches. Both onAttach
 * overloads call ensureContext and then inject. The context wrapper and the FragmentGetContextFix
 * flag are created together the first time a base context exists. getContext returns null before
 * attach, and after that returns the wrapper. Layout inflaters and the default ViewModel factory
 * are also routed through Hilt helpers, so anything built through them sees the wrapped context.
 */
package ui.userlist;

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

import com.dorriren.preggie.ui.base.BaseMvpFragment;

abstract class InjectableFragment extends BaseMvpFragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked creation in componentManager publishes a fully built manager
     * to other threads.
     */
    private volatile FragmentComponentManager lazyComponentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    public final FragmentComponentManager componentManager() {
        // The unlocked check skips the lock once the manager exists; the second check inside the
        // lock stops two threads from each creating one.
        if (lazyComponentManager == null) {
            synchronized (componentLock) {
                if (lazyComponentManager == null) {
                    lazyComponentManager = createComponentManager();
                }
            }
        }
        return lazyComponentManager;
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
        // Before the first attach there is no base context and contextChecked is still false, so
        // null is returned. When the fix flag is set, the stored wrapper is returned even if the
        // base context is gone.
        if (super.getContext() == null && !contextChecked) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A second attach is allowed only when it is to the same activity the existing wrapper was
        // built from; otherwise checkState throws with this message.
        Preconditions.checkState(wrapper == null
                        || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (contextWrapper == null) {
            // Runs only once per fragment instance, because afterwards contextWrapper is non-null;
            // the flag is read from the same base context.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Null until the first ensureContext call; getContext and the wrapper check in
     * onAttach(Activity) depend on that.
     */
    private ContextWrapper contextWrapper;
    private boolean contextChecked;

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Both onAttach overloads call inject, so this flag turns every call after the first into
        // a no-op.
        if (!injected) {
            injected = true;
            // The generated component must implement UserListFragmentInjector and this instance
            // must be a UserListFragment, or these casts throw.
            UserListFragmentInjector component = (UserListFragmentInjector) generatedComponent();
            UserListFragment fragment = (UserListFragment) UnsafeCasts.unsafeCast(this);
            component.inject(fragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a wrapped context so views inflated for this fragment see
        // the Hilt context instead of the bare activity.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater,
                this));
    }
}
