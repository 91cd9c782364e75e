/*
 * Connects a fragment to Hilt: the first attach wraps the host context, a component manager is
 * built lazily once, and the fragment is injected through that component. getContext and the
 * layout inflater both return the wrapped context, and the default ViewModel factory goes through
 * Hilt's fragment factory. Both onAttach overloads run the same wrap-then-inject steps, and the
 * injected flag stops the second call from repeating injection.
 */
package app.registration;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.session.RevealFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

abstract class BaseFragment
  extends RevealFragment
  implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;
  /**
   * True when the fragment getContext fix is disabled; getContext then returns the cached wrapper
   * even after the superclass context becomes null.
   */
  private boolean hasFragmentContext;
  private volatile FragmentComponentManager componentManagerHolder;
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
    // Passes on a first attach, when there is no wrapper yet. Fails when the wrapper belongs to a
    // different activity, as with a retained fragment reattached elsewhere.
    boolean baseContext = contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == components;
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
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasFragmentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent()
  {
    return componentManager().generatedComponent();
  }

  public final FragmentComponentManager componentManager() {
    // The volatile field lets later calls skip the lock, and the second check inside it stops two
    // threads from each creating a manager.
    if (componentManagerHolder == null) {
      synchronized (componentLock) {
        if (componentManagerHolder == null) {
          componentManagerHolder = createComponentManager();
        }
      }
    }
    return componentManagerHolder;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !hasFragmentContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The cast requires the instance to be an EmailRegistrationFragment.
    if (!injected) {
      injected = true;
      ((ViewInjector) generatedComponent()).inject((EmailRegistrationFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    return result.cloneInContext(
        FragmentComponentManager.createContextWrapper(result, this));
  }
}
