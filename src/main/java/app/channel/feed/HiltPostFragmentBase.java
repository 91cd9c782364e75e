/*
 * Hilt wiring for a post fragment, parallel to HiltFragmentBase but based on BasePostFragment. It
 * builds the component manager lazily under a lock, keeps one wrapped context for getContext and
 * inflation, and injects itself through ChannelFeedInjector once.
 */
package app.channel.feed;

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

import com.dorriren.preggie.ui.base.post.BasePostFragment;

abstract class HiltPostFragmentBase extends BasePostFragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile, paired with componentLock, so the lazily created manager is visible to all threads
     * once assigned.
     */
    private volatile FragmentComponentManager componentManager;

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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Re-attaching to another activity than the one behind rootContext fails this check.
        Preconditions.checkState(rootContext == null
                        || FragmentComponentManager.findActivity(rootContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                        + " not be retained.");
        attachContext();
        inject();
    }

    private void attachContext() {
        if (rootContext == null) {
            rootContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read once, together with the wrapper; getContext uses it to decide whether the
            // wrapper outlives detachment.
            rootContextFlag = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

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

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // After detachment this returns null unless the flag permits the cached wrapper.
        if (super.getContext() == null && !rootContextFlag) {
            return null;
        }
        attachContext();
        return rootContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Runs only once per instance. The fragment must be a GroupIntents for the cast to hold.
        if (!injected) {
            injected = true;
            ((ChannelFeedInjector) generatedComponent()).inject(
                    ((GroupIntents) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Views inflated through this fragment see the wrapped context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
