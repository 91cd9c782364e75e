/*
 * Hilt-style base for ThemeSettingsFragment. On attach it wraps the host context, lazily builds a
 * FragmentComponentManager, and injects the fragment once through SettingsFragmentComponent.
 * getContext then serves the wrapped context, the layout inflater is cloned with a wrapper, and
 * ViewModels get Hilt's fragment factory.
 */
package app.settings.ui;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

abstract class HiltBaseFragment extends BaseToolbarFragment
    implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;
  /**
   * True when Hilt's getContext fix is disabled for the host context. getContext then returns the
   * wrapper even when super.getContext() is null.
   */
  private boolean hasParentContext;

  /**
   * Declared volatile so that the unsynchronized first check in componentManager() sees a fully
   * built manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object lock = new Object();
  private boolean injected = false;

  /**
   * The base Fragment's onAttach(Context) may itself call onAttach(Activity), so both overloads
   * run ensureContextWrapper and inject. Both of those calls only act the first time.
   */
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
    Preconditions.checkState(contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  /**
   * Built once, from the context at first attach. Later calls, including those from getContext,
   * keep the first wrapper and the first hasParentContext value.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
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
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach, or after detach when the fix is enabled, this returns null as a plain
    // Fragment would.
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Injects the Fragment.
   */
  protected void inject() {
    // The flag is set before injecting, so a repeated call does nothing. Injection needs this
    // object to be a ThemeSettingsFragment, or the cast throws ClassCastException.
    if (!injected) {
      injected = true;
      ((SettingsFragmentComponent) generatedComponent()).injectFragment(
                ((ThemeSettingsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater get a context wrapped for this fragment rather than the
    // plain host context.
    return localInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(localInflater, this));
  }
}
