package app.reactions;

import W9.c_2;
import W9.d_2;
import W9.e_2;

import U9.f_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

/**
 * Base that wraps the fragment context and injects ReactionsFragment members once on attach.
 */
abstract class InjectableBaseFragment extends BaseToolbarFragment implements c_2 {
    private ContextWrapper contextWrapper;
    private boolean contextAllowed;
    private volatile f_2 componentManagerRef;
    private final Object componentManagerLock = new Object();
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

        // A retained fragment reattached to a different activity would keep a wrapper bound to the
        // old one, so this check fails instead.
        d_2.c(
                contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    /**
     * Creates the wrapper only once; later attaches reuse it.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            contextAllowed = Q9.a_2.a(super.getContext());
        }
    }

    public final f_2 componentManager() {
        // Double-checked locking; the field is volatile so other threads see the fully built
        // manager.
        if (componentManagerRef == null) {
            synchronized (componentManagerLock) {
                if (componentManagerRef == null) {
                    componentManagerRef = createComponentManager();
                }
            }
        }
        return componentManagerRef;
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
        // Returns null before attach unless the context is allowed, rather than building a wrapper
        // with no base context.
        if (super.getContext() == null && !contextAllowed) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag keeps injection to one run, since both onAttach overloads call this.
        if (!injected) {
            injected = true;
            ReactionsFragmentComponent fragmentComponent = (ReactionsFragmentComponent) generatedComponent();
            ReactionsFragment fragment = (ReactionsFragment) e_2.a(this);
            fragmentComponent.inject(fragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater so inflated views get the wrapped context.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }

}
