package app.hilt;

import U9.f_2;
import W9.e_2;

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
public abstract class HiltUiFragment extends BaseDialogFragment implements W9.c_2 {
  // Context wrapper handed out by getContext(), created on first attach.
  private ContextWrapper contextWrapper;
  // When set, getContext() keeps returning the wrapper even if the host context is gone.
  private boolean contextReady;

  /**
   * Runs injection on attach, before any view creation, so that injected fields are ready for
   * onCreate.
   */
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
    // A second attach to a different activity fails here. The cached wrapper is tied to the first
    // context.
    W9.d_2.c(
        contextWrapper == null || f_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextAttached();
    inject();
  }

  /**
   * Creates the wrapper at most once. Later attaches reuse it.
   */
  private void ensureContextAttached() {
    if (contextWrapper == null) {
      contextWrapper = f_2.b(super.getContext(), this);
      contextReady = Q9.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null only before attachment, or after detachment when contextReady was false.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    ensureContextAttached();
    return contextWrapper;
  }

  /**
   * Double-checked creation guarded by a lock. The volatile field makes the result visible without
   * taking the lock.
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
   * The injected flag limits injection to a single run even though both onAttach overloads call
   * this method.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((BaseComponent) generatedComponent())
          .injectBase((UiComponent) e_2.a(this));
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
    return inflater.cloneInContext(f_2.c(inflater, this));
  }

  private volatile f_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;
}
