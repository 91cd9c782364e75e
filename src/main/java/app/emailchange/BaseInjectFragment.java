/*
 * Supplies dependency injection for ChangeEmailDialog. On attach it wraps the host context, builds
 * a FragmentComponentManager lazily, and injects the fragment once through its generated
 * FragmentComponent. getContext and the layout inflater then hand out the wrapped context, and
 * ViewModels are built through Hilt's fragment factory. The wrapper, the manager and the injected
 * flag are shared by both onAttach overloads, so repeat attaches reuse the first instances.
 */
package app.emailchange;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

abstract class BaseInjectFragment extends ModalFragment implements GeneratedComponentManagerHolder {

    /**
     * Made on the first attach and kept for the fragment's life; the activity check in
     * onAttach(Activity) compares against it.
     */
    private ContextWrapper contextWrapper;
    /**
     * Set together with the wrapper. When true, getContext keeps returning the wrapper even after
     * super.getContext() has gone null, for example after detach.
     */
    private boolean usesHostContext;
    /**
     * Volatile so the unlocked first null check in componentManager() sees a manager fully built
     * by another thread.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    private final Object componentLock = new Object();
    /**
     * Guards inject() so the fragment gets its fields set only once, even when both onAttach
     * overloads run for one attach.
     */
    private boolean injected = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // A second attach must come from the activity the existing wrapper was built on; a
        // different activity fails this check with an IllegalStateException.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        ensureContextWrapper();
        inject();
    }

    /**
     * Builds the wrapper from the current host context only on the first call. Later calls keep
     * the first wrapper and the first flag.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            usesHostContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @NonNull
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the lock is taken only while the manager is still null, and the
        // second check stops two threads from each creating one.
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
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
        // Returns null only when the fragment has no host context and the flag is off. Otherwise
        // it returns the wrapper, creating it first if needed.
        if (super.getContext() == null && !usesHostContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag is set before the component call, so a re-entrant inject() during injection
        // does nothing.
        if (!injected) {
            injected = true;
            ((FragmentComponent) generatedComponent()).injectFragment((ChangeEmailDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone reads from a context wrapper built around this fragment, so views inflated for
        // this fragment get that wrapper as their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
