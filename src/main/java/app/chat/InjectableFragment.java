package app.chat;

import app.managers.ComponentManager;

import app.injection.GeneratedComponentHolder;
import app.injection.InjectionHelper;
import app.injection.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.contexts.ContextUtils;

import app.viewmodels.ViewModelFactories;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

/**
 * Base for the chat screen that builds a component manager on first use, wraps the context, and
 * injects the fragment once when it is attached.
 */
abstract class InjectableFragment extends BaseToolbarFragment
        implements GeneratedComponentHolder {
    private final Object componentManagerLock = new Object();

    private volatile ComponentManager componentManagerInstance;
    private ContextWrapper contextWrapper;
    private boolean contextAvailable;
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // Rejects a second attach to a different activity, since the wrapped context already
        // points at the first one.
        Preconditions.checkState(
                wrapper == null || ComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        inject();
    }

    private void ensureContextWrapper() {
        // Built only once; later attaches reuse the same wrapper and the same availability flag.
        if (this.contextWrapper == null) {
            this.contextWrapper = ComponentManager.wrapContext(super.getContext(), this);
            this.contextAvailable = ContextUtils.isContextAvailable(super.getContext());
        }
    }

    public final ComponentManager componentManager() {
        // Double-checked locking: the volatile field lets the fast path skip the lock, and the
        // inner check stops two threads from each creating a manager.
        if (this.componentManagerInstance == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = createComponentManager();
                }
            }
        }
        return this.componentManagerInstance;
    }

    protected ComponentManager createComponentManager() {
        return new ComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, or once the base context was found unavailable, this returns null instead
        // of building a wrapper around a missing context.
        if (super.getContext() == null && !this.contextAvailable) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.createFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Both onAttach overloads call this, so the flag keeps injection to a single run per
        // instance.
        if (!this.injected) {
            this.injected = true;
            ((ChatComponent) generatedComponent()).injectChatFragment((ChatFragment) InjectionHelper.cast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto the wrapped context so views inflated here see the same
        // component as the fragment.
        return localInflater.cloneInContext(ComponentManager.wrapInflaterContext(localInflater, this));
    }
}
