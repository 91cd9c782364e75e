/*
 * Gives the post comments fragment its Hilt component and injects it. On attach, super.onAttach
 * runs first, then ensureComponentContext builds the context wrapper from the host context that is
 * now set, then inject reaches the component through generatedComponent, which builds the
 * component manager on first demand. getContext and the layout inflater both hand out wrappers
 * tied to that component, so views and lookups made through them see the fragment's bindings. The
 * component manager and the context wrapper are each built once per fragment instance and kept.
 */
package app.postdetail;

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

import com.dorriren.preggie.ui.base.post.BasePostFragment;

/**
 * Base fragment that builds a component lazily, injects once, and wraps the Context and
 * LayoutInflater with it.
 */
abstract class BaseFragment extends BasePostFragment implements GeneratedComponentManagerHolder {

    protected void inject() {
        // onAttach can run through both overloads, and the flag keeps injection to a single run.
        if (!injected) {
            injected = true;
            ((PostCommentsInjector) generatedComponent()).inject((PostCommentsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    private volatile FragmentComponentManager componentManagerInstance;
    /**
     * Guards only the creation of the component manager in componentManager.
     */
    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    private boolean contextFixEnabled;
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // super.onAttach has set the host, so super.getContext() is non-null here and the wrapper
        // can be built from it.
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = componentContext;
        // The fragment must be attached to the same activity every time. A second attach with a
        // different one fails here.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    private void ensureComponentContext() {
        // Created once and then reused, even after detach.
        if (componentContext == null) {
            // Calls super.getContext() rather than getContext(), since the override below itself
            // calls this method.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixEnabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking. The field is volatile so the second null check sees the instance
        // another thread wrote.
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    // createComponentManager is protected so a subclass may supply another
                    // manager; the locking makes it run at most once per fragment.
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
        // The first call builds the manager; inject reaches the component through this method.
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // While detached, this returns null unless the flag read at first attach is set. If it is
        // set, the kept wrapper is returned.
        if (super.getContext() == null && !contextFixEnabled) {
            return null;
        }
        // Builds the wrapper when getContext is asked for before onAttach has built it; afterwards
        // the same wrapper object comes back on every call.
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the framework's default factory so ViewModels asked for through this fragment can
        // be created by Hilt, with the default factory passed along as the fallback.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // super gives the host's inflater; cloneInContext returns a new inflater and leaves that
        // one as it is.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned so that inflated views get the wrapped context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
