/*
 * Wires Hilt dependency injection into a ModalFragment. On either onAttach overload it wraps the
 * host context and then injects the fragment once. Injection uses a component taken lazily from a
 * single FragmentComponentManager. getContext and the layout inflater both hand out Hilt context
 * wrappers, so views inflated by the fragment resolve against the fragment component. The default
 * ViewModel factory is also routed through Hilt.
 */
package app.share;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

abstract class InjectableFragment extends ModalFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper attachedContext;

    /**
     * Read from Hilt's flag when the wrapper is first built; when true, getContext still returns
     * the wrapper while super.getContext() is null.
     */
    private boolean allowNullContext;

    /**
     * volatile so the double-checked read in componentManager sees a fully built manager when
     * another thread created it.
     */
    private volatile FragmentComponentManager cachedComponentManager;

    private final Object componentLock = new Object();

    /**
     * Guards inject, because onAttach can run more than once for one fragment, for example through
     * both overloads.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is wrapped before injecting; repeat calls do nothing thanks to the null
        // check in ensureContext and the injected flag.
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment must not be re-attached to a different activity
        ContextWrapper wrappedActivity = attachedContext;
        Preconditions.checkState(
                wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (attachedContext == null) {
            attachedContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read once, from the same base context the wrapper was built from.
            allowNullContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: at most one FragmentComponentManager is ever created per fragment, even
     * under concurrent first calls.
     */
    public final FragmentComponentManager componentManager() {
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach or after detach the base context is null; unless the flag allows it, null
        // is reported rather than building a wrapper with no base.
        if (super.getContext() == null && !allowNullContext) {
            return null;
        }
        ensureContext();
        return attachedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Lets Hilt supply ViewModels with injected dependencies, falling back to the framework's
        // default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ShareFragmentInjector injector = ((ShareFragmentInjector) generatedComponent());
            // The unchecked cast relies on this class being extended by ShareFragment; the
            // injector then fills its fields, such as the presenter.
            injector.inject(((ShareFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater so views inflated for this fragment get a Hilt context wrapper
        // around the inflater's own context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
