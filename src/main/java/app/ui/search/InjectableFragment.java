/*
 * Base class for SearchFragment that wires Hilt injection into the fragment lifecycle. Each
 * onAttach overload first wraps the host context once through FragmentComponentManager, then
 * injects by casting the lazily built component to SearchFragmentComponent and this to
 * SearchFragment. Inflation, getContext and the default ViewModel factory go through that wrapper
 * or Hilt's fragment factory, and since onAttach precedes onCreate, injected fields are ready by
 * then.
 */
package app.ui.search;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

abstract class InjectableFragment extends BaseToolbarFragment implements GeneratedComponentManager<Object> {
    /**
     * Built once by setupContext and never reset, so a later attach keeps the first wrapper; that
     * is why onAttach(Activity) requires the same activity.
     */
    private ContextWrapper contextWrapper;
    /**
     * Set from Hilt's getContext-fix flag; when true, getContext keeps returning the wrapper even
     * while the base fragment has no context.
     */
    private boolean isContextFromHost;
    private final Object componentLock = new Object();
    private volatile FragmentComponentManager componentManagerCache;
    /**
     * Keeps inject to one run when both onAttach overloads fire.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setupContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        setupContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto the wrapper context so views inflated here get the wrapper as
        // their context.
        return localInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    private void setupContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            isContextFromHost = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManagerCache == null) {
            synchronized (componentLock) {
                // The second check under the lock stops two threads that both saw null from each
                // creating a manager.
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Return the Context within this Fragment.
     *
     * @return The Fragment's Context, or null if the Fragment has not been attached
     */
    @Override
    public Context getContext() {
        // Before the first attach this returns null; after detach it returns the old wrapper only
        // if isContextFromHost is true.
        if (super.getContext() == null && !isContextFromHost) {
            return null;
        }

        setupContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // generatedComponent must be a SearchFragmentComponent and this a SearchFragment,
            // otherwise these casts throw ClassCastException.
            SearchFragmentComponent searchFragmentComponent = ((SearchFragmentComponent) generatedComponent());
            SearchFragment searchFragment = ((SearchFragment) UnsafeCasts.unsafeCast(this));
            searchFragmentComponent.inject(searchFragment);
        }
    }
}
