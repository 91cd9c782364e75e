package app.registration;

import components.GeneratedComponentHolder;
import components.InjectionHelper;
import components.Preconditions;
import contexts.ContextUtils;
import managers.ComponentManager;
import viewmodels.ViewModelFactories;

import app.session.RevealFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Fragment base that sets up a wrapped context and a lazily created component, and injects into
 * itself once on its first attach.
 */
abstract class BaseFragment
  extends RevealFragment
  implements GeneratedComponentHolder {
  private ContextWrapper contextWrapper;
  private boolean hasFragmentContext;
  private volatile ComponentManager componentManagerHolder;
  private final Object componentLock = new Object();
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Activity components) {
    super.onAttach(components);
    // A retained fragment that is reattached to a different activity would keep a stale context
    // wrapper, so that case fails fast.
    boolean baseContext = contextWrapper == null || ComponentManager.findActivity(contextWrapper) == components;
    Preconditions.checkState(
      baseContext,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained."
    );
    ensureContextWrapper();
    inject();
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = ComponentManager.createContextWrapper(super.getContext(), this);
      hasFragmentContext = ContextUtils.isGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent()
  {
    return componentManager().generatedComponent();
  }

  public final ComponentManager componentManager() {
    // Double-checked locking. The volatile field makes the manager created under the lock visible
    // to other threads.
    if (componentManagerHolder == null) {
      synchronized (componentLock) {
        if (componentManagerHolder == null) {
          componentManagerHolder = createComponentManager();
        }
      }
    }
    return componentManagerHolder;
  }

  protected ComponentManager createComponentManager() {
    return new ComponentManager(this);
  }

  @Override
  public Context getContext() {
    // Once detached this returns null, unless the context flag read at first attach says
    // otherwise.
    if (super.getContext() == null && !hasFragmentContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag keeps a second onAttach call from injecting again. The cast requires the concrete
    // instance to be an EmailRegistrationFragment.
    if (!injected) {
      injected = true;
      ((ViewInjector) generatedComponent()).inject((EmailRegistrationFragment) InjectionHelper.cast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    return result.cloneInContext(
        ComponentManager.createInflaterContextWrapper(result, this));
  }
}
