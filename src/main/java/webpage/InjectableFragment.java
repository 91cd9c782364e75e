/*
 * Wires Hilt injection into the fragment lifecycle. Either onAttach overload creates a
 * component-aware context wrapper once, then injects dependencies once through a lazily built
 * component. The same wrapper is returned from getContext and used to clone layout inflaters, so
 * views created by the fragment see the component. Default view model factories are also routed
 * through Hilt.
 */
package webpage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

/**
 * Base fragment that injects its dependencies through the generated component when attached.
 */
abstract class InjectableFragment extends ModalFragment implements GeneratedComponentManagerHolder {

    /**
     * Built once in initContext and kept afterwards; onAttach(Activity) rejects a later attach to
     * a different activity.
     */
    private ContextWrapper contextWrapper;

    // When set, getContext() keeps returning the wrapper even without an attached base context
    private boolean disableContextCheck;
    /**
     * Double-checked locking: volatile makes a fully built manager visible to other threads, and
     * componentLock ensures only one is created.
     */
    private volatile FragmentComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    /**
     * Both onAttach overloads call inject, so this flag limits injection to the first call.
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
        // Fails when an existing wrapper belongs to another activity, for example when the
        // fragment is kept across activity re-creation.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        // Only the first call builds the wrapper, so the base context seen at the first attach is
        // the one kept.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableContextCheck = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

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

    /**
     * Creates a {@link FragmentComponentManager}.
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
        // Returns null while detached, as the platform does, unless the flag read in initContext
        // says the fix is disabled; in that case the wrapper is still returned.
        if (super.getContext() == null && !disableContextCheck) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // Requires the generated component to implement FragmentInjector, and the cast means
            // only an ErrorDialogs instance can be injected this way.
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            injector.inject((ErrorDialogs) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with the wrapper gives views inflated for this fragment the component-aware
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
