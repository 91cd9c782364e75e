package registration.child;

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
 * Base for RegChildFragment: wraps the context once, builds the component manager lazily and
 * injects on attach.
 */
abstract class HiltFragmentBase extends RevealFragment implements c_2 {

    private ContextWrapper contextWrapper;
    private boolean contextIsSafe;
    private volatile f_2 cachedComponentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initContextWrapper();
        this.inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;

        // The wrapper is built only once, so a later attach has to come from the same activity it
        // wraps.
        d_2.c(wrapper == null || f_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContextWrapper();
        this.inject();
    }

    private void initContextWrapper() {
        // Only the first call creates the wrapper and records contextIsSafe; later calls reuse
        // both.
        if (this.contextWrapper == null) {
            this.contextWrapper = f_2.b(super.getContext(), this);
            this.contextIsSafe = Q9.a_2.a(super.getContext());
        }

    }

    public final f_2 componentManager() {
        // Double-checked locking; the volatile field makes the manager built under the lock
        // visible to other threads.
        if (this.cachedComponentManager == null) {
            synchronized (this.componentManagerLock) {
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
        // Returns null when there is no base context and contextIsSafe is false; otherwise returns
        // the wrapper.
        if (super.getContext() == null && !this.contextIsSafe) {
            return null;
        } else {
            this.initContextWrapper();
            return this.contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Both onAttach overloads call inject, and this flag keeps injection to a single run.
        if (!this.injected) {
            this.injected = true;
            ((ChildFragmentComponent) this.generatedComponent()).inject((RegChildFragment) e_2.a(this));
        }

    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(
                f_2.c(layoutInflater,
                        this));
    }
}
