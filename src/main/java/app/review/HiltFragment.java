/*
 * Base for the modal review fragment that hooks Hilt injection into attach. On the first attach it
 * builds a wrapped context and injects through a component manager that is created lazily; later
 * attaches reuse the wrapper and skip injection. getContext, the layout inflater and the
 * view-model factory all route through Hilt, so onAttach must come before anything that needs
 * injected fields.
 */
package app.review;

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

import com.dorriren.preggie.ui.base.ModalFragment;

abstract class HiltFragment extends ModalFragment implements GeneratedComponentManagerHolder {
    /**
     * Keeps the two onAttach overloads, which can both fire on one attach, from injecting twice.
     */
    private boolean injected;
    private ContextWrapper contextWrapper;
    /**
     * When true, getContext returns the wrapper even after the host context is gone.
     */
    private boolean disableGetContext;
    private volatile FragmentComponentManager componentManagerField;
    private final Object componentManagerLock;

    HiltFragment() {
        componentManagerLock = new Object();
        injected = false;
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
        ContextWrapper contextWrapper = this.contextWrapper;
        // Refuses an attach from a different activity once a wrapper already exists, because that
        // wrapper still points at the first activity.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        // Builds the wrapper only on first use and keeps the disable flag from the same context.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Lazily created with double-checked locking
    public final FragmentComponentManager componentManager() {
        // The volatile fast path avoids locking after creation, and the inner check keeps creation
        // to one manager.
        if (this.componentManagerField == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManagerField == null) {
                    this.componentManagerField = createComponentManager();
                }
            }
        }
        return this.componentManagerField;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With the fix active, a detached fragment returns null rather than the old wrapper.
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        }
        this.ensureContext();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory handles Hilt view models and delegates others to the default factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this,
                super.getDefaultViewModelProviderFactory());
    }

    /**
     * Casts the component to ReviewFragmentComponent and this instance to ReviewFragment, so this
     * base serves only that subclass.
     */
    protected void inject() {
        if (injected) {
            return;
        }
        injected = true;
        ((ReviewFragmentComponent) this.generatedComponent())
                .injectReviewFragment(((ReviewFragment) UnsafeCasts.unsafeCast(this)));
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the fragment's wrapped context through the cloned inflater.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
