/*
 * Hilt fragment base that wraps the fragment's context in a Hilt context wrapper, creates the
 * component manager lazily and injects the fragment through AlsaVioInjector on attach. Both
 * onAttach overloads run initContext and then inject, and the injected flag keeps injection to one
 * time. getContext and onGetLayoutInflater hand out the wrapped context so inflated views and
 * lookups reach the fragment's component, and the view-model factory is routed through Hilt's
 * fragment factory.
 */
package app.feed.settings;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

abstract class BaseHiltFragment extends BaseToolbarFragment implements GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;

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
        ContextWrapper wrapper = contextWrapper;
        // Attaching again to a different activity fails this check, because the wrapper built for
        // the first one is kept.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        // Built only once; contextSet records the Hilt flag lookup made at that moment.
        if (contextWrapper == null) {
            contextWrapper =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextSet = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    private boolean contextSet;

    /**
     * Returns the component manager for this fragment, creating it once.
     */
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field is read without the lock and checked again
        // under componentLock, so concurrent calls create only one manager.
        if (componentManagerField == null) {
            synchronized (componentLock) {
                if (componentManagerField == null) {
                    componentManagerField = createComponentManager();
                }
            }
        }
        return componentManagerField;
    }

    private volatile FragmentComponentManager componentManagerField;

    private final Object componentLock = new Object();

    /**
     * Creates the component manager for this fragment.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Returns the generated component used by this fragment.
     */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, with no base context and contextSet false, this returns null like a plain
        // fragment; otherwise the wrapper is built if needed and returned.
        if(super.getContext() == null && !contextSet){
            return null;
        }
        
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {

        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Injects this fragment once.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((AlsaVioInjector) generatedComponent()).inject((AlsaVioFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a wrapped context so that views it inflates see the
        // fragment's component.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
