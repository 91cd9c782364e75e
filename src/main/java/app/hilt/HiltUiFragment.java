/*
 * Base dialog fragment that injects a UiComponent when it first attaches. onAttach creates the
 * context wrapper once, then calls injectBase on the generated component cast to BaseComponent,
 * with the fragment cast to UiComponent. A subclass that is not a UiComponent fails that cast.
 * getContext, inflated views and view models all go through the wrapper or Hilt's factories, and
 * the component manager is created lazily under a lock shared across threads.
 */
package app.hilt;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseDialogFragment;

/**
 * Base class that sets up Hilt injection for a fragment.
 */
public abstract class HiltUiFragment extends BaseDialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  // Context wrapper handed out by getContext(), created on first attach.
  private ContextWrapper contextWrapper;
  // When set, getContext() keeps returning the wrapper even if the host context is gone.
  private boolean contextReady;

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextAttached();
    inject();
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws if reattached to a different activity, because the existing wrapper was built around
    // the first one.
    dagger.hilt.internal.Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextAttached();
    inject();
  }

  private void ensureContextAttached() {
    // Only the first call builds the wrapper and reads the flag; later calls do nothing.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // When detached and the flag is false this returns null; otherwise it makes sure the wrapper
    // exists and returns it.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    ensureContextAttached();
    return contextWrapper;
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // Double-checked locking: the volatile read skips the lock once the manager exists, and the
      // inner check prevents a second manager from being created.
      synchronized (componentManagerLock) {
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
    return componentManager().generatedComponent();
  }

  protected void inject() {
    // Set before the inject call so that the second onAttach overload cannot inject again.
    if (!injected) {
      injected = true;
      ((BaseComponent) generatedComponent())
          .injectBase((UiComponent) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory wraps the default factory so that injected view models can be
    // created.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater get a wrapped context tied to this fragment's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;
}
