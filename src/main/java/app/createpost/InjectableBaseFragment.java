/*
 * Supplies Hilt injection for CreatePostFragment. On attach it wraps the host context once and
 * lazily builds a FragmentComponentManager. It then injects the fragment a single time through
 * CreatePostFragmentComponent. The same wrapper is returned from getContext and used by the cloned
 * layout inflater, and the default ViewModel factory is routed through Hilt's fragment factory.
 */
package app.createpost;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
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

import com.dorriren.preggie.ui.base.ModalFragment;

abstract class InjectableBaseFragment extends ModalFragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile with a lock for double-checked creation in componentManager(), so concurrent
     * callers share one manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private ContextWrapper contextWrapper;
    /**
     * Fragment.onAttach(Context) also calls the Activity overload when there is a host activity,
     * so both overloads can run for one attach. This flag keeps injection to a single run.
     */
    private boolean injected = false;
    private boolean retainsContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper existingWrapper = this.contextWrapper;
        // Throws when a later attach brings a different activity from the one the existing wrapper
        // was built around.
        Preconditions.checkState(existingWrapper == null || FragmentComponentManager.findActivity(existingWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read once when the wrapper is created. It decides whether getContext keeps returning
            // the wrapper after detach.
            this.retainsContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    // Once detached, the wrapper is only handed out when the get-context fix is disabled.
    @Override
    public Context getContext() {
        if (super.getContext() == null && !this.retainsContext) {
            return null;
        }
        initContext();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((CreatePostFragmentComponent) generatedComponent()).injectFragment((CreatePostFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with the wrapper context, so views inflated by this fragment see
        // the Hilt context.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }
}
