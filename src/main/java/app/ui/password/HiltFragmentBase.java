/*
 * Gives a RevealFragment Hilt dependency injection: on attach it wraps the host context, then
 * injects members through the fragment component. The context wrapper, the injected flag and the
 * lazily built FragmentComponentManager are state shared by the attach callbacks, getContext,
 * inject and the layout inflater hook. AndroidX Fragment.onAttach(Context) also calls
 * onAttach(Activity) when the host is an activity, so the null check in initContext and the
 * injected flag keep that second pass from repeating work.
 */
package app.ui.password;

import app.session.RevealFragment;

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

abstract class HiltFragmentBase extends RevealFragment implements GeneratedComponentManagerHolder {
   /**
    * Built on the first componentManager call; volatile so the unsynchronized read there sees a
    * fully constructed manager.
    */
   private volatile FragmentComponentManager cachedComponentManager;
   /**
    * Hilt-aware wrapper around the host context, created once in initContext and returned by
    * getContext.
    */
   private ContextWrapper contextWrapper;
   private final Object componentManagerLock = new Object();
   /**
    * Result of the Hilt flag check made alongside the wrapper; when true, getContext keeps
    * returning the wrapper even after the base context is gone.
    */
   private boolean disableGetContext;

   /**
    * Set before the injector call, so a repeated onAttach does not inject twice.
    */
   private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initContext();
        this.inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        boolean sameActivity;
        // Passes when nothing was wrapped yet or the wrapper's activity is the one now attaching;
        // reattaching to a different activity fails the state check below.
        if (wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity) {
            sameActivity = true;
        } else {
            sameActivity = false;
        }

        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        this.inject();
    }

    private void initContext() {
        if (this.contextWrapper == null) {
            // Reads super.getContext() rather than this.getContext(), which is overridden below to
            // call initContext and would recurse.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the outer check skips the lock once the manager exists, and the
        // inner one keeps two threads from each creating one.
        if (this.cachedComponentManager == null) {
            synchronized(this.componentManagerLock) {
                if (this.cachedComponentManager == null) {
                    this.cachedComponentManager = this.createComponentManager();
                }
            }
        }

        return this.cachedComponentManager;
    }

    /**
     * Overridable factory for the component manager; the guard in componentManager runs it at most
     * once, under the lock.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    /**
     * Returns null while the fragment has no base context, unless the Hilt fix flag is disabled;
     * otherwise returns the wrapper, creating it if needed.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        } else {
            this.initContext();
            return this.contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory with Hilt's fragment factory so ViewModels requested from this
        // fragment can be built by Hilt.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    // Member injection runs only once per fragment instance.
    protected void inject() {
        // The cast needs the fragment component to implement ChangePasswordFragmentInjector and
        // this instance to be an AuthIntents; otherwise a ClassCastException is thrown.
        if (!this.injected) {
            this.injected = true;
            ((ChangePasswordFragmentInjector)this.generatedComponent()).inject((AuthIntents)UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto a wrapper tied to this fragment, so views inflated for it
        // resolve this fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
