/*
 * Gives PushTokenFragment Hilt injection. On attach it wraps the host context once, builds the
 * FragmentComponentManager lazily, and then injects exactly once through FragmentInjector.
 * getContext, the layout inflater and the default ViewModel factory all go through Hilt's
 * wrappers, so views and ViewModels can reach the fragment's component. The wrapper must exist
 * before inject runs, which is why both onAttach overloads call ensureContext first.
 */
package app.debug;

import dagger.hilt.android.flags.FragmentGetContextFix;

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

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class HiltInjectableFragment extends BaseToolbarFragment implements GeneratedComponentManagerHolder {

    /**
     * Created on the first ensureContext call and never reset, so it stays tied to the first host
     * context.
     */
    private ContextWrapper componentContext;
    private final Object lock = new Object();
    /**
     * Volatile so the unsynchronized first null check in componentManager sees a fully built
     * manager.
     */
    private volatile FragmentComponentManager componentManagerRef;
    /**
     * Both onAttach overloads call inject, so this flag limits member injection to the first call.
     */
    private boolean injected = false;
    private boolean hiltContextFlag;

    @Override
    public Context getContext() {
        // Before onAttach there is no base context; return null unless FragmentGetContextFix reported the
        // context fix disabled, so callers see null instead of a wrapper built over nothing.
        if (super.getContext() == null && !hiltContextFlag) {
            return null;
        } else {
            ensureContext();
            return componentContext;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // The first attach passes because the wrapper is still null. A later attach passes only if
        // the activity under the existing wrapper is this same activity.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read together with the wrapper, so getContext can decide what to return after the
            // base context is gone.
            hiltContextFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final FragmentComponentManager componentManager() {
        if (componentManagerRef == null) {
            synchronized (lock) {
                // Second check under the lock, so two threads racing past the outer check still
                // create only one manager.
                if (componentManagerRef == null) {
                    componentManagerRef = createComponentManager();
                }
            }
        }
        return componentManagerRef;
    }

    /**
     * Subclasses may override this to supply a different manager; componentManager calls it at
     * most once.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // Throws ClassCastException if the generated component does not implement
            // FragmentInjector.
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            // The explicit cast throws ClassCastException for any subclass other than
            // PushTokenFragment.
            injector.inject((PushTokenFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned around a Hilt wrapper so inflated views get a context that
        // carries the fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
