/*
 * Adds Hilt injection to a ModalFragment: on attach it wraps the host context in a Hilt-aware
 * ContextWrapper, then injects this fragment's members through CropAvatarInjector. The wrapper,
 * the injected flag and the lazily created FragmentComponentManager are shared by the attach
 * callbacks, getContext, inject and onGetLayoutInflater. Because AndroidX
 * Fragment.onAttach(Context) also calls onAttach(Activity) for an activity host, both overloads
 * can run for one attach, and the guards in initContext and inject make the second run do nothing.
 */
package ui.cropavatar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltModalFragmentBase extends ModalFragment implements GeneratedComponentManagerHolder {
    /**
     * Created lazily by componentManager; volatile makes the lock-free first check see a fully
     * built object.
     */
    private volatile FragmentComponentManager cachedComponentManager;
    /**
     * Created once from the base context, then handed out by getContext for the fragment's
     * lifetime.
     */
    private ContextWrapper contextWrapper;
    private final Object componentManagerLock = new Object();
    /**
     * Hilt flag read next to the wrapper; when true, getContext skips the null return and hands
     * back the wrapper even without a base context.
     */
    private boolean disableGetContext;

    /**
     * Flipped before calling the injector, so the overlapping onAttach calls inject only once.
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
        // Either this is the first attach or the wrapper resolves to the same activity; any other
        // activity makes the state check throw.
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
            // Uses super.getContext() because the overridden getContext calls initContext, which
            // would loop.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    public final FragmentComponentManager componentManager() {
        // First check avoids locking after creation; the second, under the lock, makes racing
        // threads share a single manager.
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
     * Subclasses may supply another manager; componentManager calls this at most once.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    /**
     * Null while there is no base context, unless the fix flag is disabled; otherwise the wrapper,
     * built on demand.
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
        // Lets Hilt supply ViewModels for this fragment, keeping the superclass factory as the
        // fallback.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    // Member injection runs only once per fragment instance.
    protected void inject() {
        // The component must implement CropAvatarInjector and the runtime class must be UriUtils,
        // or the casts throw ClassCastException.
        if (!this.injected) {
            this.injected = true;
            ((CropAvatarInjector)this.generatedComponent()).injectCropAvatarFragment((UriUtils)UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflater clone whose context is tied to this fragment, so inflated views can reach its
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
