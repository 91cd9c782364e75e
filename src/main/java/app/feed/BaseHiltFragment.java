package app.feed;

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

import com.dorriren.preggie.ui.base.post.BasePostFragment;

/**
 * Base fragment that builds a component lazily, injects once, and wraps the Context and
 * LayoutInflater with it.
 */
abstract class BaseHiltFragment extends BasePostFragment implements c_2 {

    protected void inject() {
        // onAttach can run through both overloads, and the flag keeps injection to a single run.
        if (!injected) {
            injected = true;
            ((PostListFragmentInjector) generatedComponent()).injectPostListFragment((PostListFragment) e_2.a(this));
        }
    }

    private volatile f_2 componentManagerInstance;
    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    private boolean contextFixEnabled;
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = componentContext;
        // The fragment must be attached to the same activity every time. A second attach with a
        // different one fails here.
        d_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    private void ensureComponentContext() {
        // Created once and then reused, even after detach.
        if (componentContext == null) {
            componentContext = f_2.b(super.getContext(), this);
            contextFixEnabled = Q9.a_2.a(super.getContext());
        }
    }

    public final f_2 componentManager() {
        // Double-checked locking. The field is volatile so the second null check sees the instance
        // another thread wrote.
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // While detached, this returns null unless the flag read at first attach is set. If it is
        // set, the kept wrapper is returned.
        if (super.getContext() == null && !contextFixEnabled) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned so that inflated views get the wrapped context.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
