/*
 * Gives the fragment dependency injection through Hilt. On attach it wraps the host context in a
 * fragment-scoped ContextWrapper and injects once, by casting the generated component to
 * FamilyListFragmentComponent. The component manager is created lazily and at most once, using
 * double-checked locking on a volatile field. getContext and the layout inflater both hand out the
 * wrapped context, so views and lookups made through them see the fragment's component. Because
 * injection happens in onAttach, the presenter is set before onViewCreated uses it.
 */
package settings.family;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

abstract class HiltInjectableFragment extends BaseToolbarFragment implements GeneratedComponentManagerHolder {

    // The component manager, which provides the generated component
    private volatile FragmentComponentManager componentManager;

    // Lock used to guard the component manager instance
    private final Object componentLock = new Object();

    // Used to ensure members injection.
    private boolean injected = false;

    /**
     * Created on the first attach and kept afterwards, which is why a later attach must resolve to
     * the same activity.
     */
    private ContextWrapper contextWrapper;
    /**
     * Taken from FragmentGetContextFix. When it is true, getContext keeps returning the wrapper
     * even after super.getContext() becomes null.
     */
    private boolean contextAttached;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Both onAttach overloads call inject, and the injected flag makes sure only the first
        // call injects.
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // When Android calls onAttach(Activity), check that onAttach(Context) wasn't already called
        // with a non-Activity context.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        ensureContextWrapper();

        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Layouts inflated through this inflater get the wrapped context, so their views can reach
        // the fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper =
                    FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
            contextAttached = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the component manager, creating it once under a lock.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a new component manager for this Fragment.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(/* fragment */ this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // After detach super.getContext() is null, and then null is returned unless
        // contextAttached is set.
        if (super.getContext() == null && !contextAttached) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModels obtained through the default factory go through Hilt's fragment factory,
        // which wraps the base factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before the component call, so a re-entrant call does not inject
            // twice.
            injected = true;
            ((FamilyListFragmentComponent) this.generatedComponent()).injectFragment(
                    dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

}
