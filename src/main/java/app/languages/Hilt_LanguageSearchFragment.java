/*
 * Base class for LanguageSearchFragment that connects it to Hilt dependency injection. On either
 * onAttach overload it builds a component-aware ContextWrapper around the host context, then
 * injects the fragment's members through the fragment component, at most once per instance. The
 * component manager is created lazily and thread-safely on first use. getContext, the layout
 * inflater and the default ViewModel factory all go through the wrapper or the component, so views
 * and view models made for the fragment see the same component.
 */
package app.languages;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_LanguageSearchFragment extends BaseToolbarFragment implements GeneratedComponentManagerHolder {
    /**
     * Built once on the first attach and reused afterwards. getContext hands this out instead of
     * the raw host context, and the Activity overload of onAttach checks it against the new
     * activity.
     */
    private ContextWrapper contextWrapper;

    /**
     * When true, getContext keeps returning the wrapper even after the fragment's own context has
     * become null. The value comes from the Hilt flag read while the wrapper is built.
     */
    private boolean retainParentContext;

    /**
     * volatile so the double-checked creation in componentManager publishes a fully built manager
     * to other threads.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Lets inject do its work only on the first attach, even though both onAttach overloads call
     * it.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A wrapper left from an earlier attach must belong to this same activity. A retained
        // fragment reattached to a new activity fails here rather than keep a wrapper bound to the
        // old one.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

    /**
     * Only the first call builds the wrapper. super.getContext is used because this class's own
     * getContext would return the wrapper.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            retainParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the manager exists,
     * and the inner test stops two threads from each building one.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable factory, called only from componentManager while the lock is held.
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
        // With no host context and the flag off, this returns null as a detached fragment normally
        // does. Otherwise it makes sure the wrapper exists and returns it.
        if (super.getContext() == null && !retainParentContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Lets Hilt's factory wrap the fragment's standard one, so view models from the default
        // provider can receive injected dependencies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // Set before the injector runs, so injection happens at most once per fragment
            // instance.
            injected = true;
            ((LanguageSearchFragment_GeneratedInjector) generatedComponent()).injectLanguageSearchFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater around a component-aware wrapper, so views inflated for this
        // fragment can reach the fragment's component.
        return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
    }
}
