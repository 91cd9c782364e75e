/*
 * Attaches this fragment to Hilt dependency injection. On attach it builds a context wrapper
 * around the host context, then asks the fragment component to inject fields into this fragment as
 * a PostComposeFragment. The component manager is created lazily under double-checked locking, and
 * both generatedComponent and inject use it. getContext and onGetLayoutInflater hand out wrappers
 * bound to this fragment, and the default ViewModel factory is routed through Hilt's fragment
 * factory.
 */
package app.compose;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

abstract class BaseFragment extends ModalFragment
        implements GeneratedComponentManagerHolder {

    /**
     * Volatile so that the unlocked first read in componentManager sees a fully built instance
     * that another thread published.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    /**
     * When true, getContext keeps returning the wrapper even after the fragment's own context has
     * become null.
     */
    private boolean fixGetContext;
    /**
     * Guards inject so that fields are injected only once, even though both onAttach overloads can
     * run for one attach.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Fails if a wrapper already exists for a different activity, because the wrapper built on
        // the first attach would be reused here.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        // The wrapper and the flag are set only on the first call, and later calls keep them
        // unchanged.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            fixGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the common path skips the lock, and the second check under the
        // lock stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (this.componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * componentManager calls this at most once, and subclasses may override it to supply another
     * manager.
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
        // Once the fragment's own context is null, this returns null unless the flag read in
        // initContext is true; otherwise the wrapper is returned, built first if needed.
        if (super.getContext() == null && !fixGetContext) return null;
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The fragment's own default factory is passed to Hilt's fragment factory as its delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so a repeated or re-entrant call skips injection.
            injected = true;
            ComposeInjector fragmentGeneratedInjector = (ComposeInjector) generatedComponent();
            // The injector's method takes a PostComposeFragment, so this fragment is cast to that
            // subclass.
            PostComposeFragment postComposeFragment = (PostComposeFragment) UnsafeCasts.unsafeCast(this);
            fragmentGeneratedInjector.injectFragment(postComposeFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater makes views inflated by this fragment see a context wrapper bound
        // to it.
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }
}
