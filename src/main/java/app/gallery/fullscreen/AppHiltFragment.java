package app.gallery.fullscreen;

import app.component.ComponentManager;
import app.di.GeneratedComponentHolder;
import app.di.InjectionHelper;
import app.di.Preconditions;
import app.lifecycle.ViewModelFactories;
import app.util.ContextUtils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

/**
 * Same scheme as the wrong-email base: a wrapped context, a single lazily built component manager,
 * one injection.
 */
abstract class AppHiltFragment extends ModalFragment implements GeneratedComponentHolder {

    private ContextWrapper wrappedContext;
    private boolean retainContext;
    private volatile ComponentManager componentManagerInstance;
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
        // Re-attaching to another activity would leave the wrapper and injections bound to the old
        // one, so it is rejected.
        Preconditions.checkState(
                        wrapped == null || ComponentManager.findActivity(wrapped) == activity,
                        "onAttach called multiple times with different Context! "
                                + "Hilt Fragments should not be retained.");
        ensureContextInitialized();
        inject();
    }

    /**
     * Only the first call builds the wrapper and reads the retain flag; later calls change
     * nothing.
     */
    private void ensureContextInitialized() {
        if (wrappedContext == null) {
            wrappedContext = ComponentManager.createContextWrapper(super.getContext(), this);
            retainContext = ContextUtils.shouldRetainContext(super.getContext());
        }
    }

    /**
     * Double-checked locking; volatile publishes the manager safely once it is built.
     */
    public final ComponentManager componentManager() {
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    protected ComponentManager createComponentManager() {
        return new ComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * With retention on, the wrapper stays readable after detach.
     */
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
        return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Guarded so the two onAttach overloads inject only once.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((GalleryAttachListener) generatedComponent()).onAttach(InjectionHelper.cast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the wrapped context and can reach the component.
        return result.cloneInContext(ComponentManager.createInflaterContextWrapper(result, this));
    }
}
