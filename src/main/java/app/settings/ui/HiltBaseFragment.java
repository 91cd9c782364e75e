package app.settings.ui;

import W9.c_2;
import W9.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

/**
 * Base for ThemeSettingsFragment: wraps the host context once and injects the fragment on the
 * first attach.
 */
abstract class HiltBaseFragment extends BaseToolbarFragment
    implements c_2 {
  private ContextWrapper contextWrapper;
  private boolean hasParentContext;

  private volatile U9.f_2 componentManager;

  private final Object lock = new Object();
  /**
   * Both onAttach overloads call inject(), so this flag keeps injection to a single run per
   * instance.
   */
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
    // The fragment must not be re-attached to a different activity.
    d_2.c(contextWrapper == null || U9.f_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      // Built once and reused; getContext() and onGetLayoutInflater() both hand out this wrapper.
      contextWrapper = U9.f_2.b(super.getContext(), this);
      hasParentContext = Q9.a_2.a(super.getContext());
    }
  }

  public final U9.f_2 componentManager() {
    // Created lazily with double-checked locking.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. Subclasses may override it.
   */
  protected U9.f_2 createComponentManager() {
    return new U9.f_2(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null only when there is no host context and the flag recorded when the wrapper was
    // built is false.
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Injects the Fragment.
   */
  protected void inject() {
    // The cast below assumes this instance is a ThemeSettingsFragment.
    if (!injected) {
      injected = true;
      ((SettingsFragmentComponent) generatedComponent()).injectFragment(
                ((ThemeSettingsFragment) W9.e_2.a(this)));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning binds inflated views to the wrapped context rather than the plain host one.
    return localInflater.cloneInContext(U9.f_2.c(localInflater, this));
  }
}
