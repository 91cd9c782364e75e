package app.favorites;

import U9.f_2;

import W9.c_2;
import W9.d_2;
import W9.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

/**
 * Base fragment that sets up the Hilt component context and injects this fragment once.
 */
abstract class HiltBaseFragment extends ModalFragment implements c_2 {
    private ContextWrapper componentContext;
    private boolean isGlobalContext;
    private volatile f_2 componentManagerInstance;
    private final Object componentLock = new Object();
    private boolean inject = false;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        final ContextWrapper wrapper = this.componentContext;
        // A retained fragment attached again to another activity would keep a context from the old
        // one, so this check fails in that case.
        d_2.c(wrapper == null || f_2.d(wrapper) == activity,
                       "onAttach called multiple times with different Context! Hilt Fragments "
                       + "should not be retained.");
        ensureComponentContext();
        inject();
    }

    private void ensureComponentContext() {
        // The wrapper is made once and reused across later onAttach calls.
        if (this.componentContext == null) {
            this.componentContext = f_2.b(super.getContext(), this);
            this.isGlobalContext = Q9.a_2.a(super.getContext());
        }
    }

    /**
     * Returns the component manager for this fragment.
     */
    public final f_2 componentManager() {
        // Double-checked locking. The volatile field makes sure only one manager is ever created
        // and published.
        if (this.componentManagerInstance == null) {
            synchronized (this.componentLock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = createComponentManager();
                }
            }
        }
        return this.componentManagerInstance;
    }

    /**
     * @see {@link #componentManager()}
     */
    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null before attach, unless the context was found to be global.
        if (super.getContext() == null && !this.isGlobalContext) {
            return null;
        }
        ensureComponentContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag makes injection run only once, even though both onAttach overloads call it.
        if (!inject) {
            inject = true;
            ((ChatRepositoryImpl) generatedComponent())
                    .injectFragment((ExtensionView) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with the component context, so views inflated here can reach the
        // fragment's component.
        return layoutInflater.cloneInContext(f_2.c(layoutInflater, this));
    }
}
