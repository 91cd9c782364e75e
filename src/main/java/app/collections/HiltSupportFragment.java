/*
 * Serves as the base for BookmarkListFragment, adding Hilt field injection on top of
 * BaseMvpFragment. The first attach builds a component context wrapper, and injection then runs a
 * single time by casting the component to BookmarkListFragmentInjector and calling injectInto. A
 * lazily built component manager, guarded by a lock, supplies that component. The context, layout
 * inflation and the default ViewModel factory all go through Hilt's fragment helpers, and
 * getContext returns null while detached unless the flag read at first attach says otherwise.
 */
package app.collections;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseMvpFragment;

abstract class Hilt_BookmarkListFragment extends BaseMvpFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  private ContextWrapper componentContext;

  /**
   * When this flag is set, getContext hands out the wrapper even though the fragment is no longer
   * attached.
   */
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
    // Fails fast if the fragment is attached again to an activity other than the one its component
    // context was built from.
    dagger.hilt.internal.Preconditions.checkState(componentContext == null
            || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  /**
   * Builds the wrapper only on the first call; every later attach reuses it.
   */
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned around a wrapper of this fragment, so views it creates can find the
    // fragment's component.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public Context getContext() {
    // A detached fragment reports no context, except when the fix flag is disabled.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;

  private final Object componentLock = new Object();

  /**
   * Returns the component manager, creating it on first use.
   */
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    // The first null check avoids taking the lock on every call; the check repeated under the lock
    // keeps creation to a single manager.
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
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }


  /**
   * Without this flag, each onAttach overload would inject again on the same attach.
   */
  private boolean injected = false;

  protected void inject() {
    if (!injected) {
      // Marked injected first, then the fields are filled through injectInto.
      injected = true;
      ((BookmarkListFragmentInjector) generatedComponent())
          .injectInto((BookmarkListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory handles Hilt ViewModels and delegates the rest to the base factory.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
