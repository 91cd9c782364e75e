package followrequests;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.toolbar.ToolbarFragment;

/**
 * Base fragment that sets up injection. Its context is wrapped, and injection runs once, at the
 * first attach.
 */
public abstract class BaseMviFragment extends ToolbarFragment implements W9.c_2 {

    private ContextWrapper contextWrapper;
    private volatile U9.f_2 componentManagerInstance;
    private final Object componentLock = new Object();
    private boolean isHiltContext;
    /**
     * Guards inject so that repeated onAttach calls do not inject twice.
     */
    private boolean injected = false;

    BaseMviFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment reattached to a different activity would keep the old wrapped
        // context, so that case fails here.
        W9.d_2.c(contextWrapper == null
                || U9.f_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! "
                + "Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        // The wrapper is created once, and later attaches reuse it.
        if (contextWrapper == null) {
            contextWrapper = U9.f_2.b(super.getContext(), this);
            isHiltContext = Q9.a_2.a(super.getContext());
        }
    }

    public final U9.f_2 componentManager() {
        // Double-checked locking. The field is volatile, so other threads see a fully built
        // manager.
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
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
        // While detached, null is returned unless this is a Hilt context. Otherwise a wrapper
        // would be created with no base context.
        if (super.getContext() == null && !isHiltContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            FragmentInjector injector =
                    ((FragmentInjector) this.generatedComponent());
            // Injection targets the concrete FollowRequestsFragment. Subclasses of any other type
            // would fail on this cast.
            FollowRequestsFragment _hiltFragment = ((FollowRequestsFragment) W9.e_2.a(this));
            injector.injectFragment(_hiltFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the wrapped context instead of the plain activity one.
        return layoutInflater.cloneInContext(U9.f_2.c(layoutInflater, this));
    }

}
