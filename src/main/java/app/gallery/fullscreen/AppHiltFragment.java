/*
 * Adds Hilt injection to a ModalFragment subclass. Both onAttach overloads build a component-aware
 * context wrapper once and then inject once through the generated component. That component comes
 * from a manager that componentManager() creates lazily under a lock. getContext and
 * onGetLayoutInflater hand out the wrapper, so code using either reaches the fragment's component.
 * getDefaultViewModelProviderFactory wraps the parent factory for Hilt view models.
 */
package app.gallery.fullscreen;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

abstract class AppHiltFragment extends ModalFragment implements GeneratedComponentManagerHolder {

    private ContextWrapper wrappedContext;
    /**
     * Set once together with the wrapper. When true, getContext keeps returning the wrapper after
     * the fragment has lost its host context.
     */
    private boolean retainContext;
    /**
     * Volatile so the unlocked null check in componentManager sees a fully built manager published
     * by another thread.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextInitialized();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapped = wrappedContext;
        // A repeat attach is allowed only to the activity the existing wrapper resolves to. A
        // different activity fails the check, because the wrapper and the injected objects belong
        // to the first one.
        Preconditions.checkState(
                        wrapped == null || FragmentComponentManager.findActivity(wrapped) == activity,
                        "onAttach called multiple times with different Context! "
                                + "Hilt Fragments should not be retained.");
        ensureContextInitialized();
        inject();
    }

    private void ensureContextInitialized() {
        // Runs only on the first call, so the wrapper and the retain flag stay fixed for the
        // fragment's life even if attach repeats.
        if (wrappedContext == null) {
            wrappedContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            retainContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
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
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Detached fragments report no context unless the wrapped context is retained
        if (super.getContext() == null && !retainContext) {
            return null;
        }
        ensureContextInitialized();
        return wrappedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag stops a second injection when both onAttach overloads run for the same attach.
        if (!injected) {
            injected = true;
            ((GalleryAttachListener) generatedComponent()).onAttach(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto a wrapper so inflated views get a context linked to this
        // fragment's component.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }
}
