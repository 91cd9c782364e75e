/*
 * Puts Hilt injection and context wrapping into the fragment lifecycle for TopicUsersFragment.
 * Both onAttach overloads create a Hilt context wrapper on the first attach and then run inject(),
 * which asks the lazily built component for a FragmentInjector and hands it this fragment.
 * getContext() and onGetLayoutInflater expose the wrapper, so views and lookups made through the
 * fragment resolve through Hilt. The component manager, the wrapper and the injected flag are
 * created once per instance. A later attach to a different activity fails the precondition check.
 */
package ui.topicusers;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

abstract class InjectableFragment extends BaseToolbarFragment implements GeneratedComponentManagerHolder {

    // Lazily created component manager.
    private volatile FragmentComponentManager componentManager;
    // Guards the lazy creation of the component manager.
    private final Object componentLock = new Object();

    // Context wrapper built on the first attach.
    @Nullable
    private ContextWrapper contextWrapper;

    // When set, getContext() returns the wrapper even if the base context is gone.
    private boolean hiltAttached;

    // True if injection has been performed
    private boolean injected = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    /**
     * androidx Fragment.onAttach(Context) calls this overload when the host is an activity, so on
     * a normal attach it runs first, and the outer overload's ensureContextWrapper and inject
     * calls then do nothing.
     */
    @SuppressWarnings("deprecation")
    @Override
    @CallSuper
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // On the first attach contextWrapper is still null and the check passes; it fails only
        // when the wrapper already exists and was built for another activity, as happens with a
        // retained fragment reattached after recreation.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,

                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");

        ensureContextWrapper();
        inject();
    }

    private void ensureContextWrapper() {
        // The wrapper is built only once, so later attaches reuse the context captured the first
        // time.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read once, together with the wrapper, from the flag that controls Hilt's
            // getContext behaviour.
            hiltAttached = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @NonNull
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field lets the unlocked read skip the lock once the
        // manager exists, and the second null check inside the lock stops two threads from each
        // creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
    /**
     * Subclasses may override this to supply another manager; it runs at most once per instance
     * because of componentManager().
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
        // Once the fragment is detached the base context is null, and null is returned unless the
        // flag was set at attach.
        if (super.getContext() == null && !hiltAttached) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @CallSuper
    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory with Hilt's fragment factory so ViewModels obtained through
        // this fragment can be injected.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Injects this fragment's dependencies once.
     */
    protected void inject() {
        // Both onAttach overloads call this method during one attach, and the flag makes the
        // second call a no-op.
        if (!injected) {
            // The explicit cast to TopicUsersFragment throws ClassCastException for any other
            // subclass, so only that fragment can use this base.
            injected = true;
            ((FragmentInjector) generatedComponent()).inject((TopicUsersFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with a Hilt wrapper around it, so views inflated from this fragment
        // see a context that can reach the fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
