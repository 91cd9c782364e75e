/*
 * Base fragment, built on CoreFragment, that injects its dependencies when it attaches. The first
 * attach wraps the host context once and then calls the generated component, cast to
 * FragmentComponent, with the fragment cast to PregnancyChooserScreen. A subclass of any other
 * type fails that cast. The component manager is created lazily under a lock. getContext, the
 * layout inflater and the view model factory all go through the wrapper or Hilt's factories, so
 * views and view models see the same component.
 */
package app.hilt;

import app.ui.toolbar.CoreFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Base class that sets up Hilt injection for a fragment.
 */
public abstract class HiltFragmentBase extends CoreFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  // Context wrapper handed out by getContext(), created on first attach.
  private ContextWrapper contextWrapper;
  // When set, getContext() keeps returning the wrapper even if the host context is gone.
  private boolean contextReady;

  /**
   * Package-private, so only classes in app.hilt can extend it; the layout id is passed straight
   * to CoreFragment.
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
    // Guards against a retained instance being reattached to another activity; checkState throws
    // when the activity differs from the one behind the existing wrapper.
    dagger.hilt.internal.Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextAttached();
    inject();
  }

  private void ensureContextAttached() {
    // Runs its body only on the first call; the flag read here is fixed for the fragment's
    // lifetime.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Mirrors a plain fragment, which has no context when detached, unless the flag kept the
    // wrapper available.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    ensureContextAttached();
    return contextWrapper;
  }

  public final FragmentComponentManager componentManager() {
    // The volatile read avoids locking once the manager exists; the second check inside the lock
    // covers two threads that passed the first check together.
    if (componentManager == null) {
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
    // The two onAttach overloads may both run, so this guard keeps injection to exactly one call.
    if (!injected) {
      injected = true;
      ((FragmentComponent) generatedComponent())
          .inject((PregnancyChooserScreen) UnsafeCasts.unsafeCast(this));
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
    // Clones the inflater with a wrapper context so inflated views resolve against this fragment's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;
}
