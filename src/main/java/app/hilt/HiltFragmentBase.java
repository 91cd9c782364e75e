package app.hilt;

import S4.CoreFragment;
import U9.f_2;
import W9.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Base class that sets up Hilt injection for a fragment.
 */
public abstract class HiltFragmentBase extends CoreFragment implements W9.c_2 {
  // Context wrapper handed out by getContext(), created on first attach.
  private ContextWrapper contextWrapper;
  // When set, getContext() keeps returning the wrapper even if the host context is gone.
  private boolean contextReady;

  /**
   * Package-private, so only classes in this package can extend it.
   */
  HiltFragmentBase(int layoutId) {
    super(layoutId);
  }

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
    // Rejects a second attach to a different activity. The cached wrapper is bound to the first
    // context, so a retained instance would keep using a stale one.
    W9.d_2.c(
        contextWrapper == null || f_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextAttached();
    inject();
  }

  /**
   * Creates the wrapper only once, so every later call returns the same instance.
   */
  private void ensureContextAttached() {
    if (contextWrapper == null) {
      contextWrapper = f_2.b(super.getContext(), this);
      contextReady = Q9.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null only before attachment, or after detachment when contextReady was not set at
    // creation.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    ensureContextAttached();
    return contextWrapper;
  }

  /**
   * Double-checked locking. The volatile field makes the instance published inside the lock
   * visible to threads that skip the lock.
   */
  public final f_2 componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * The injected flag keeps repeated onAttach calls from injecting twice.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((FragmentComponent) generatedComponent())
          .inject((PregnancyChooserScreen) e_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return T9.a_2.b(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views receive a context tied to this fragment instead of the bare host context.
    return inflater.cloneInContext(f_2.c(inflater, this));
  }

  private volatile f_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;
}
