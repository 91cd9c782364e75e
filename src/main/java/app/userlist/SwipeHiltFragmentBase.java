/*
 * Hilt base for a user-list fragment. On attach it wraps the host context in a component-aware
 * ContextWrapper and injects dependencies once through the generated component, cast to
 * UserListInjector. The component manager is created lazily with double-checked locking.
 * getContext, the layout inflater and the default ViewModel factory all go through that wrapper or
 * component. Either onAttach overload may run; both call ensureContext and then inject, and the
 * injected flag stops a second call from injecting again.
 */
package app.userlist;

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

abstract class SwipeHiltFragmentBase extends BaseToolbarFragment
        implements GeneratedComponentManagerHolder {
    /**
     * Created on first attach and reused afterwards; null until then, which onAttach(Activity)
     * treats as a first attach.
     */
    private ContextWrapper contextWrapper;
    /**
     * Captured together with the wrapper; when true, getContext still returns the wrapper after
     * the host context is gone.
     */
    private boolean contextFallbackDisabled;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Rejects reattaching to another activity: an existing wrapper must resolve to this same
        // activity, otherwise checkState throws with this message.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained."
        );

        ensureContext();
        inject();
    }

    private void ensureContext() {
        // Only the first call builds the wrapper, so later attaches keep the original context.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFallbackDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile read skips the lock once the manager is set, and
        // the second check inside the lock stops two threads from each creating a manager.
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
     * Creates the component manager; subclasses may override it.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    private volatile FragmentComponentManager componentManagerInstance;
    private final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // If there is no host context and the flag is not disabled, this returns null like a
        // detached fragment. Otherwise it builds the wrapper if needed and returns it.
        if (super.getContext() == null && !contextFallbackDisabled) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }


    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the inherited default factory, so ViewModels can receive
        // injected dependencies.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private boolean injected = false;


    /**
     * Inject dependencies
     */
    protected void inject() {
        // Guard so that repeated onAttach calls inject only once; the flag is set before injection
        // runs.
        if (!injected) {
            injected = true;
            ((UserListInjector) generatedComponent())
                    .inject((ProfileEditScreen) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clone the inflater so that it uses the component-aware context
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
