package app.emailchange;

import W9.c_2;
import W9.d_2;
import W9.e_2;
import U9.f_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

/**
 * Supplies the injected dependencies and wrapped context to the email change dialog.
 */
abstract class BaseInjectFragment extends ModalFragment implements c_2 {

    private ContextWrapper contextWrapper;
    private boolean usesHostContext;
    private volatile f_2 componentManagerInstance;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Checks the fragment is not being reattached to a different activity, which would leave
        // the wrapper pointing at the old one.
        d_2.c(
                contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        ensureContextWrapper();
        inject();
    }

    /**
     * Built once; later attaches reuse the same wrapper.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            usesHostContext = Q9.a_2.a(super.getContext());
        }
    }

    @NonNull
    public final f_2 componentManager() {
        // Double-checked locking on a volatile field so only one manager is created even under
        // concurrent calls.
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
        // Returns null while detached unless the wrapper was built on the host context.
        if (super.getContext() == null && !usesHostContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Guarded by a flag because onAttach may run through both overloads and injection must happen
     * once.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((FragmentComponent) generatedComponent()).injectFragment((ChangeEmailDialog) e_2.a(this));
        }
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the wrapped context so they see the same component.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
