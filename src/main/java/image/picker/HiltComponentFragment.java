/*
 * Adds Hilt dependency injection to a modal fragment. It builds a FragmentComponentManager on
 * first use, wraps the host context so that lookups go through the fragment's component, and
 * injects on the first attach. getContext, the layout inflater and the default ViewModel factory
 * all go through Hilt helpers, so inflated views and ViewModels see the same component. The
 * injected flag makes injection run at most once per instance.
 */
package image.picker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

abstract class HiltComponentFragment extends ModalFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    /**
     * The wrapped host context, created once in ensureComponentContext and then reused.
     */
    private ContextWrapper componentContext;

    /**
     * Taken from FragmentGetContextFix; decides whether getContext may return the cached wrapper
     * after the host context is gone.
     */
    private boolean injectedContext;

    /**
     * Volatile so that the double-checked locking in componentManager publishes a fully built
     * manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;

    private final Object lock = new Object();

    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Fails if the fragment is attached again to a different activity than the one the wrapper
        // was built for.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureComponentContext();
        inject();
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectedContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // The check without the lock is the fast path; the check inside the lock ensures only one
        // manager is created when calls race.
        if (componentManagerInstance == null) {
            synchronized (lock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // When the host context is gone and the fix is not disabled, the method returns null as
        // for a detached fragment. Otherwise it returns the cached wrapper.
        if (super.getContext() == null && !injectedContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so a second attach never injects again.
            injected = true;
            ((FolderListComponent) generatedComponent())
                    .inject((FolderListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a component context, so inflated views can resolve
        // injections from this fragment.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
