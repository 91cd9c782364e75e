package app.bookmark.move;

import components.ComponentManager;

import injection.Checks;
import injection.GeneratedComponentHolder;
import injection.InjectionHelper;

import contexts.ContextUtils;

import viewmodels.ViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

/**
 * Base fragment that wires the generated dependency injection component.
 */
abstract class BaseMvpFragment extends ModalFragment implements GeneratedComponentHolder {

    // The generated component manager, created lazily.
    private volatile ComponentManager componentManagerInstance;
    /**
     * Private lock so outside code cannot block component creation.
     */
    private final Object componentLock = new Object();

    // Wrapper around the fragment's context, created on attach.
    @Nullable
    private ContextWrapper contextWrapper;

    // When set, getContext() keeps returning the wrapper after the fragment is detached.
    private boolean hiltContext;

    // Set to true when the fragment is injected; inject exactly once.
    private boolean injected = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper must exist before injection so injected objects see the wrapped context.
        ensureContextWrapper();
        inject();
    }

    @Override
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment reattached to another activity would keep a wrapper bound to the old one, so
        // this fails fast.
        Checks.checkState(
                contextWrapper == null || ComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        ensureContextWrapper();
        inject();
    }

    private void ensureContextWrapper() {
        // Created only once; later attaches reuse the first wrapper.
        if (contextWrapper == null) {
            contextWrapper = ComponentManager.createContextWrapper(super.getContext(), this);
            hiltContext = ContextUtils.isContextFixDisabled(super.getContext());
        }
    }

    /**
     * Get the {@link ComponentManager} for this class, creating it once.
     */
    public final ComponentManager componentManager() {
        // Double-checked locking: volatile gives a lock-free read once set, and the lock makes
        // sure only one manager is built.
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Creates a {@link ComponentManager}.
     *
     * Override this method if custom logic is needed to build a {@link ComponentManager}.
     */
    protected ComponentManager createComponentManager() {
        return new ComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    @CallSuper
    @Nullable
    public Context getContext() {
        // Once detached, null is returned unless hiltContext says to keep returning the wrapper.
        if (super.getContext() == null && !hiltContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The default factory is wrapped so injected view models can be created.
        return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Both onAttach overloads call this, so the flag stops a second injection.
        if (!injected) {
            // Inject exactly once, even if inject() is invoked multiple times.
            injected = true;
            FragmentInjector injector = ((FragmentInjector) generatedComponent());
            // The injector bound to this component is only supplied to fragments of this type.
            @SuppressWarnings("unchecked") BookmarkMoveFragment f = (BookmarkMoveFragment) InjectionHelper.cast(this);
            injector.injectInto(f);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context tied to this fragment's component.
        return layoutInflater.cloneInContext(
                ComponentManager.createInflaterContextWrapper(layoutInflater, this));
    }
}
