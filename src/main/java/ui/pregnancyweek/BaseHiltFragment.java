package ui.pregnancyweek;

import app.session.RevealFragment;

import W9.c_2;
import W9.d_2;
import W9.e_2;

import U9.f_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

abstract class BaseHiltFragment extends RevealFragment implements c_2 {

  // ContextWrapper for the component manager
  private ContextWrapper componentContext;

  // When set, getContext() returns the wrapper even if the base context is null
  private boolean hasLegacyContext;

  private volatile f_2 componentManagerCache;
  private final Object componentLock = new Object();
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    // Attach the base fragment first so super.getContext() is non-null before the wrapper is
    // built.
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = componentContext;
    // A retained fragment reattached to a new activity would keep the old wrapper, so a different
    // activity fails here.
    d_2.c(
        wrappedActivity == null || f_2.d(wrappedActivity) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    ensureContext();
    inject();
  }

  private void ensureContext() {
    // Built once per instance; later attaches reuse the first wrapper.
    if (componentContext == null) {
      componentContext = f_2.b(super.getContext(), this);
      hasLegacyContext = Q9.a_2.a(super.getContext());
    }
  }

  /**
   * Return Hilt's component manager for this fragment, or create one if it doesn't exist.
   */
  public final f_2 componentManager() {
    // Double-checked locking: the volatile field lets the unlocked read see a fully built manager,
    // and the lock ensures only one is created.
    if (componentManagerCache == null) {
      synchronized (componentLock) {
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  /**
   * Creates the {@link f_2} that is used by {@link #componentManager()} to retrieve the
   * component for this Fragment.
   */
  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Returns the component context wrapper, or null when the base context is null and
   * hasLegacyContext is not set.
   */
  @Override
  public Context getContext() {
    // Without the legacy flag, a detached fragment reports no context, as the base class does.
    if (super.getContext() == null && !hasLegacyContext) {
      return null;
    }
    ensureContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return T9.a_2.b(
            this, super.getDefaultViewModelProviderFactory());
  }

  // Initializes the Component injector
  // This method is called multiple times so make sure it's idempotent
  protected void inject() {
    // The flag is set before injecting so the second onAttach overload does not inject again.
    if (!injected) {
      injected = true;
      FragmentInjector injector =
          ((FragmentInjector) generatedComponent());
      injector.inject(
          ((PregnancyWeekFragment) e_2.a(this)));
    }
  }


  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned so views inflated by this fragment see the component context.
    return baseLayoutInflater.cloneInContext(
        f_2.c(baseLayoutInflater, this));
  }
}
