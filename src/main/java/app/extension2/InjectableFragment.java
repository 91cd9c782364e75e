/*
 * Base fragment that wires dependency injection into the extension fragment. Attaching builds a
 * ContextWrapper from the component manager once, then injects once. getContext and layout
 * inflation hand out that wrapped context, and view models come from the factory
 * DefaultViewModelFactories builds around the default one. The FragmentComponentManager is created
 * lazily and shared.
 */
package app.extension2;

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

abstract class InjectableFragment extends BaseToolbarFragment implements GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;
    private boolean fragmentContextFix;
    private volatile FragmentComponentManager componentManagerHolder;
    private final Object componentManagerLock = new Object();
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
        // Re-attaching is allowed only to the activity the existing wrapper was built for.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        inject();
    }

    /**
     * Built on first need; the context-fix flag is read at the same time and decides getContext's
     * null behaviour.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            fragmentContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        // Returns null before attachment unless the fix flag is set; otherwise it builds or
        // returns the wrapper.
        if (super.getContext() == null && !fragmentContextFix) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Double-checked locking on a volatile field, so concurrent callers share one manager;
     * subclasses may change what createComponentManager builds.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManagerHolder == null) {
            synchronized (componentManagerLock) {
                if (componentManagerHolder == null) {
                    componentManagerHolder = createComponentManager();
                }
            }
        }
        return componentManagerHolder;
    }

    /**
     * The flag stops a second injection when both onAttach overloads run; this must be an
     * ExtensionIntents for the cast to hold.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ExtensionFragmentInjector) generatedComponent())
                    .injectExtensionFragment((ExtensionIntents) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views also get a context wrapped by the component manager.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
