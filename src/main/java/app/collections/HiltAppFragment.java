package app.collections;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

/**
 * Binds the tabs fragment to its dependency component; injection runs once, on the first attach.
 */
abstract class Hilt_AppFragment extends BaseToolbarFragment implements W9.c_2 {

  private ContextWrapper componentContext;

  private boolean disableGetContext;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach must reach the same activity, because a retained fragment would keep a
    // component tied to the old context.
    W9.d_2.c(componentContext == null
            || U9.f_2.d(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = U9.f_2.b(super.getContext(), this);
      // Computed once, together with the wrapper; it decides whether getContext still returns the
      // wrapper after detach.
      disableGetContext = Q9.a_2.a(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflation runs with a cloned inflater, so views get the fragment's component context.
    return inflater.cloneInContext(U9.f_2.c(inflater, this));
  }

  @Override
  public Context getContext() {
    // After detach this returns null unless the flag allows the cached wrapper.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private volatile U9.f_2 componentManagerInstance;

  private final Object componentLock = new Object();

  /**
   * Returns the component manager, creating it on first use.
   */
  public final U9.f_2 componentManager() {
    // Double-checked locking; the volatile field makes a manager created on one thread visible to
    // others.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /**
   * Creates the component manager. This method can be overridden to return a different component
   * manager.
   */
  protected U9.f_2 createComponentManager() {
    return new U9.f_2(this);
  }


  private boolean injected = false;

  protected void inject() {
    // The flag is set before injecting, so the second onAttach override does not inject again.
    if (!injected) {
      injected = true;
      ((CollectionsTabsComponent) generatedComponent())
          .inject((CollectionTabsFragment) W9.e_2.a(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory rather than replacing it.
    return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }
}
