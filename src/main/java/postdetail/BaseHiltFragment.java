/*
 * Base fragment that wires Hilt injection into a ModalFragment: it wraps the host context with the
 * fragment's component, builds that component lazily, and injects the concrete fragment once. Both
 * onAttach overloads create the wrapper and then inject. getContext, the layout inflater and the
 * default view model factory all go through the wrapper or Hilt's fragment factory.
 */
package postdetail;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

abstract class BaseHiltFragment extends ModalFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper hostContext;
    /**
     * When the fragment context fix is disabled, getContext keeps returning the wrapper even after
     * the fragment's own context is gone.
     */
    private boolean hasParentContext;
    private volatile FragmentComponentManager componentManagerInstance;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A reattach is allowed only to the activity the existing wrapper already belongs to.
        Preconditions.checkState(
                this.hostContext == null || FragmentComponentManager.findActivity(this.hostContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        // The wrapper is built once and reused by later attaches and by getContext.
        if (this.hostContext == null) {
            this.hostContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManagerInstance == null) {
            Object object = this.componentLock;

            synchronized(object) {
                // Checked again under the lock so two threads racing past the first check create
                // only one manager; the field is volatile so the finished manager is visible to
                // the unlocked read.
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = this.createComponentManager();
                }
            }
        }

        return this.componentManagerInstance;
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
        if (super.getContext() == null && !this.hasParentContext) {
            return null;
        } else {
            this.ensureContext();
            return this.hostContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Both onAttach overloads reach here, so the flag stops the second from injecting again;
        // the cast means the concrete fragment must be a PostDetailIntents.
        if (!this.injected) {
            this.injected = true;
            ((FragmentComponent) this
                    .generatedComponent()).injectFragment((PostDetailIntents) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutinflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning onto a wrapper around this inflater gives views inflated by the fragment the
        // component-backed context.
        return layoutinflater
                .cloneInContext(FragmentComponentManager.createContextWrapper(layoutinflater, this));
    }
}
