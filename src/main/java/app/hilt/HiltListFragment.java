/*
 * Base dialog fragment that injects a FetusesPickerDialog when it attaches. Each onAttach wraps
 * the host context once, then casts the generated component to ListComponent and the fragment to
 * FetusesPickerDialog; a subclass of another type fails that cast. A flag stops a second
 * injection. getContext, the inflater and the view model factory all go through the wrapper or
 * Hilt's factories. The component manager is built lazily, with double-checked locking.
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
public abstract class HiltListFragment extends BaseDialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Created on the first attach and handed out by getContext from then on.
   */
  private ContextWrapper contextWrapper;
  /**
   * Captured at first attach; when true, getContext returns the wrapper even after the host
   * context is gone.
   */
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
    // Throws when the fragment comes back attached to a different activity than the one its
    // wrapper was built for.
    dagger.hilt.internal.Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextAttached();
    inject();
  }

  private void ensureContextAttached() {
    if (contextWrapper == null) {
      // super.getContext is used because this class's own getContext would call back into this
      // method.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null only while both the host context is missing and the flag is false.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    ensureContextAttached();
    return contextWrapper;
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // The volatile field makes a manager published by one thread visible to others, and the lock
      // ensures only one is ever created.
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
    // Set before injecting, so any later call from the other onAttach overload does nothing.
    if (!injected) {
      injected = true;
      ((ListComponent) generatedComponent())
          .inject((FetusesPickerDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Layers Hilt's fragment factory over the default one.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Gives inflated views a wrapped context tied to this fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;
}
