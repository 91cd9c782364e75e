package ui.cropavatar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

import U9.f_2;
import W9.c_2;
import W9.d_2;
import W9.e_2;

/**
 * Same Hilt base as the password fragment, but over ModalFragment and injecting the crop fragment.
 */
abstract class HiltModalFragmentBase extends ModalFragment implements c_2 {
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
        // A null wrapper means first attach; a later attach must come from the same activity.
        if (wrapper == null || f_2.d(wrapper) == activity) {
            sameActivity = true;
        } else {
            sameActivity = false;
        }

        // Fails on reattach to another activity, since the cached wrapper keeps the first one.
        d_2.c(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        this.inject();
    }

    private void initContext() {
        // Wrapper and disable flag are set together, once.
        if (this.contextWrapper == null) {
            this.contextWrapper = f_2.b(super.getContext(), this);
            this.disableGetContext = Q9.a_2.a(super.getContext());
        }

    }

    public final f_2 componentManager() {
        // Double-checked locking on a volatile field creates at most one manager.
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
        // Returns null before attach unless the flag taken at first init allows the cached
        // wrapper.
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
            ((CropAvatarInjector)this.generatedComponent()).injectCropAvatarFragment((UriUtils)e_2.a(this));
        }

    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here receive the wrapped context.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
