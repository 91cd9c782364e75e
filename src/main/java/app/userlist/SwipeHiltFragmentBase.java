package app.userlist;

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

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

/**
 * Same attach and injection scheme, but injects UserListFragment once through UserListInjector.
 */
abstract class SwipeHiltFragmentBase extends BaseToolbarFragment
        implements c_2 {
    private ContextWrapper contextWrapper;
    private boolean contextFallbackDisabled;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A retained fragment re-attached to a new activity would keep the old wrapped context, so
        // this asserts the activity is unchanged.
        d_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained."
        );

        ensureContext();
        inject();
    }

    private void ensureContext() {
        // The wrapper is created on first attach only and reused afterwards.
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            contextFallbackDisabled = Q9.a_2.a(super.getContext());
        }
    }

    public final f_2 componentManager() {
        // Double-checked locking; the volatile field makes the published instance visible to other
        // threads.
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
     * Creates the component manager; subclasses may override it.
     */
    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    private volatile f_2 componentManagerInstance;
    private final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, this returns null instead of creating a wrapper from a null base context,
        // unless the fallback flag allows it.
        if (super.getContext() == null && !contextFallbackDisabled) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }


    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    private boolean injected = false;


    /**
     * Inject dependencies
     */
    protected void inject() {
        // Both onAttach overloads can run for one attach; the flag keeps injection to a single
        // pass.
        if (!injected) {
            injected = true;
            ((UserListInjector) generatedComponent())
                    .inject((UserListFragment) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Inflated views resolve injection through the wrapped context rather than the plain
        // activity.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clone the inflater so that it uses the component-aware context
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
