package app.bookmark.move;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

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
abstract class BaseMvpFragment extends ModalFragment implements GeneratedComponentManagerHolder {

    // The generated component manager, created lazily.
    private volatile FragmentComponentManager componentManagerInstance;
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
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        ensureContextWrapper();
        inject();
    }

    private void ensureContextWrapper() {
        // Created only once; later attaches reuse the first wrapper.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Get the {@link FragmentComponentManager} for this class, creating it once.
     */
    public final FragmentComponentManager componentManager() {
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
     * Creates a {@link FragmentComponentManager}.
     *
     * Override this method if custom logic is needed to build a {@link FragmentComponentManager}.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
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
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Both onAttach overloads call this, so the flag stops a second injection.
        if (!injected) {
            // Inject exactly once, even if inject() is invoked multiple times.
            injected = true;
            FragmentInjector injector = ((FragmentInjector) generatedComponent());
            // The injector bound to this component is only supplied to fragments of this type.
            @SuppressWarnings("unchecked") BookmarkMoveFragment f = (BookmarkMoveFragment) UnsafeCasts.unsafeCast(this);
            injector.injectInto(f);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context tied to this fragment's component.
        return layoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
