package app.channel.feed;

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

import com.dorriren.preggie.ui.base.BaseDialogFragment;

/**
 * Dialog variant of the same Hilt-style base: it wraps the context, lazily builds the component
 * and injects once.
 */
public abstract class HiltFragmentBase extends BaseDialogFragment implements c_2 {
    private volatile f_2 componentManager;

    private final Object componentLock = new Object();

    private boolean rootContextFlag;

    private ContextWrapper rootContext;

    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContext();
        inject();
    }

    /**
     * A second attach must bring the same activity, since retained fragments cannot be re-bound.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        d_2.c(rootContext == null
                        || f_2.d(rootContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                        + " not be retained.");
        attachContext();
        inject();
    }

    /**
     * The wrapped context is created only on the first attach.
     */
    private void attachContext() {
        if (rootContext == null) {
            rootContext = f_2.b(super.getContext(), this);
            rootContextFlag = Q9.a_2.a(super.getContext());
        }
    }

    /**
     * Double-checked locking on a volatile field, so the manager is built at most once.
     */
    public final f_2 componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    /**
     * Returns null before attach unless the flag set at attach allows the wrapped context.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !rootContextFlag) {
            return null;
        }
        attachContext();
        return rootContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Both onAttach overloads call this, and the flag keeps injection to a single run.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).inject(
                    ((CollectionPresenterContract) e_2.a(this)));
        }
    }

    /**
     * Inflated views receive the component-aware context.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
