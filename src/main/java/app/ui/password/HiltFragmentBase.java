package app.ui.password;

import app.session.RevealFragment;

import U9.f_2;

import W9.c_2;
import W9.d_2;
import W9.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Base for a Hilt-injected fragment: wraps the host context, caches one component manager and
 * injects members once on attach.
 */
abstract class HiltFragmentBase extends RevealFragment implements c_2 {
   private volatile f_2 cachedComponentManager;
   private ContextWrapper contextWrapper;
   private final Object componentManagerLock = new Object();
   private boolean disableGetContext;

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
        // A null wrapper means this is the first attach, so any activity is accepted; later
        // attaches must reuse the same activity.
        if (wrapper == null || f_2.d(wrapper) == activity) {
            sameActivity = true;
        } else {
            sameActivity = false;
        }

        // Fails when a retained fragment is reattached to a different activity, since the cached
        // wrapper would still point at the old one.
        d_2.c(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        this.inject();
    }

    private void initContext() {
        // The wrapper is built once and kept for later attaches; the disable flag is fixed at that
        // same moment.
        if (this.contextWrapper == null) {
            this.contextWrapper = f_2.b(super.getContext(), this);
            this.disableGetContext = Q9.a_2.a(super.getContext());
        }

    }

    public final f_2 componentManager() {
        // Double-checked locking: the volatile field lets the fast path skip the lock once the
        // manager exists.
        if (this.cachedComponentManager == null) {
            synchronized(this.componentManagerLock) {
                if (this.cachedComponentManager == null) {
                    this.cachedComponentManager = this.createComponentManager();
                }
            }
        }

        return this.cachedComponentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach this returns null unless the flag read at first init says to keep
        // returning the cached wrapper.
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        } else {
            this.initContext();
            return this.contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    // Member injection runs only once per fragment instance.
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ChangePasswordFragmentInjector)this.generatedComponent()).inject((AuthIntents)e_2.a(this));
        }

    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the wrapped context, so views can reach the fragment's component.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
