/*
 * Base dialog fragment wired into Hilt. It lazily creates one FragmentComponentManager, wraps the
 * host context once, and injects itself once through FragmentInjector on the first onAttach.
 * getContext and the layout inflater both hand out the wrapped context, so views and lookups
 * resolve against this fragment's component.
 */
package app.channel.feed;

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

import com.dorriren.preggie.ui.base.BaseDialogFragment;

public abstract class HiltFragmentBase extends BaseDialogFragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the double-checked lazy creation in componentManager publishes a fully
     * built manager across threads.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean rootContextFlag;

    private ContextWrapper rootContext;

    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment re-attached to a different activity than its wrapped context's fails here.
        Preconditions.checkState(rootContext == null
                        || FragmentComponentManager.findActivity(rootContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                        + " not be retained.");
        attachContext();
        inject();
    }

    private void attachContext() {
        if (rootContext == null) {
            rootContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Decides whether getContext may still return the wrapper after the fragment's own
            // context is gone.
            rootContextFlag = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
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
        // Returns null once detached unless the flag allows the cached wrapper; otherwise it
        // always returns the wrapper.
        if (super.getContext() == null && !rootContextFlag) {
            return null;
        }
        attachContext();
        return rootContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Guarded, so the two onAttach overloads and repeated attaches inject only once. The cast
        // requires this fragment to be a CollectionPresenterContract.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).inject(
                    ((CollectionPresenterContract) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // The clone inflates views with a wrapper that carries this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
