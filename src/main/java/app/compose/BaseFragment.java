package app.compose;

import app.components.ComponentManager;
import app.hilt.GeneratedComponentHolder;
import app.hilt.InjectionHelper;
import app.hilt.StateChecks;
import app.util.ContextUtils;
import app.viewmodel.ViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

/**
 * Fragment base that wraps the context for injection and injects a PostComposeFragment once.
 */
abstract class BaseFragment extends ModalFragment
        implements GeneratedComponentHolder {

    private volatile ComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    private boolean fixGetContext;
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
        ContextWrapper contextWrapper = this.contextWrapper;
        // A second attach is allowed only if it is to the same activity as the context already
        // wrapped.
        StateChecks.checkState(contextWrapper == null || ComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        // The wrapper is made once; later attaches reuse it.
        if (contextWrapper == null) {
            contextWrapper = ComponentManager.wrapContext(super.getContext(), this);
            fixGetContext = ContextUtils.shouldFixGetContext(super.getContext());
        }
    }

    /**
     * Double-checked locking on a volatile field, so only one manager is ever created even with
     * concurrent callers.
     */
    public final ComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (this.componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ComponentManager createComponentManager() {
        return new ComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // When detached it returns null unless the fix flag is set, in which case the cached
        // wrapper is returned.
        if (super.getContext() == null && !fixGetContext) return null;
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag keeps injection to once, even though both onAttach overloads call this.
        if (!injected) {
            injected = true;
            ComposeInjector fragmentGeneratedInjector = (ComposeInjector) generatedComponent();
            // This only succeeds when the concrete fragment is a PostComposeFragment.
            PostComposeFragment postComposeFragment = (PostComposeFragment) InjectionHelper.cast(this);
            fragmentGeneratedInjector.injectFragment(postComposeFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a wrapped context so that inflated views can reach this
        // fragment's component.
        return localInflater.cloneInContext(ComponentManager.wrapInflaterContext(localInflater, this));
    }
}
