/*
 * Gives a toolbar fragment its own Hilt component and injects it as NotificationSettingsFragment
 * the first time it attaches. Either onAttach overload wraps the host context once and then runs a
 * one-shot inject. The same wrapper is what getContext returns and what onGetLayoutInflater clones
 * inflaters with, so views and lookups see the component. The component manager is built lazily
 * and shared under a lock, and the default ViewModel factory is wrapped by Hilt's fragment
 * factory.
 */
package app.notifications.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.toolbar.ToolbarFragment;

//Hilt needs this class to create a component inside a fragment. That is this class.
public abstract class NotificationSettingsHiltFragment extends ToolbarFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Lock for creating componentManagerInstance; the field is volatile so the unlocked first read
     * in componentManager sees a fully built manager.
     */
    private final Object componentLock = new Object();
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
    /**
     * Wrapper around the host context, set once by ensureContext and then reused for the life of
     * this fragment object.
     */
    private ContextWrapper cachedContext;
    /**
     * Flag read from FragmentGetContextFix at wrap time; when true, getContext keeps returning the
     * wrapper even after the host context is gone.
     */
    private boolean contextRetained;
    private boolean injected = false;

    /**
     * Package-private; the layout id goes straight to ToolbarFragment.
     */
    NotificationSettingsHiltFragment(int layout) {
        super(layout);
    }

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
        ContextWrapper contextWrapper = cachedContext;
        // Throws IllegalStateException if a wrapper already exists for a different activity, as
        // when the same fragment instance is attached to a new host.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        ensureContext();
        inject();
    }


    private void ensureContext() {
        if (this.cachedContext == null) {
            this.cachedContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextRetained = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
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
     * Creates the component manager.
     */

    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }


    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Example: detached with contextRetained false gives null, like a plain fragment; detached
        // with it true still gives the cached wrapper.
        if (super.getContext() == null && !this.contextRetained) {
            return null;
        }
        ensureContext();
        return cachedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory viewModelFactory = super.getDefaultViewModelProviderFactory();
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this,
                viewModelFactory);
    }

    /**
     * Inject the Fragment when it is attached to any Activity.
     */
    protected void inject() {
        // The flag makes the second onAttach overload and any later reattach skip injection; the
        // cast to NotificationSettingsFragment fails for any other subclass.
        if (!injected) {
            injected = true;
            // Inject dependencies
            ((NotificationSettingsComponent) generatedComponent()).injectFragment((NotificationSettingsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with the wrapper makes every view inflated through this inflater see the
        // component-aware context.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
