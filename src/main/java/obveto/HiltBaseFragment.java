package obveto;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.session.RevealFragment;

/**
 * Base for the signup push screen that sets up its injected component on attach and supplies the
 * wrapped context, inflater and view model factory.
 */
abstract class HiltBaseFragment extends RevealFragment
        implements W9.c_2 {
    /**
     * Guards the one-time creation of the component manager; the volatile field below makes the
     * double-checked read see a fully built instance.
     */
    private final Object componentLock = new Object();
    private volatile U9.f_2 componentManagerInstance;
    private ContextWrapper cachedContext;
    private boolean contextRetained;
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapped context must exist before injection, because the component may need it.
        ensureContext();
        inject();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = cachedContext;
        // A retained fragment reattached to a new activity would keep a stale cached context, so a
        // different activity is rejected here.
        W9.d_2.c(
                contextWrapper == null || U9.f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (this.cachedContext == null) {
            this.cachedContext = U9.f_2.b(super.getContext(), this);
            this.contextRetained = Q9.a_2.a(super.getContext());
        }
    }


    public final U9.f_2 componentManager() {
        if (this.componentManagerInstance == null) {
            synchronized (this.componentLock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = createComponentManager();
                }
            }
        }
        return this.componentManagerInstance;
    }


    protected U9.f_2 createComponentManager() {
        return new U9.f_2(this);
    }


    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Once detached, null is returned unless the context was marked as retained; otherwise the
        // cached wrapper is reused.
        if (super.getContext() == null && !this.contextRetained) {
            return null;
        }
        ensureContext();
        return cachedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory viewModelFactory = super.getDefaultViewModelProviderFactory();
        return T9.a_2.b(this, viewModelFactory);
    }


    /**
     * Runs only once even though both onAttach overloads call it, so fields are never injected
     * twice.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((FragmentComponent) generatedComponent()).injectFragment((AllowPushFragment) W9.e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater so that inflated views get the fragment's wrapped context.
        return inflater.cloneInContext(U9.f_2.c(inflater, this));
    }
}
