/*
 * Hooks the radar fragment into Hilt. Attach builds a context wrapper tied to this fragment, a
 * lazily created FragmentComponentManager supplies the component, and that component, cast to
 * RadarFragmentComponent, injects the fragment once. getContext, the layout inflater and the
 * default ViewModel factory reuse the same wrapper or component afterwards. The shared state is
 * the wrapper, the manager and the injected flag.
 */
package com.dorriren.preggie.ui.radar;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseMvpFragment;

abstract class RadarFragmentBase extends BaseMvpFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  /**
   * volatile makes the manager stored under the lock fully visible to threads that read it without
   * locking.
   */
  private volatile FragmentComponentManager componentManager;

  private boolean disableGetContextFix;

  private final Object componentManagerLock = new Object();

  /**
   * Stays true after the first injection, so neither onAttach overload repeats it.
   */
  private boolean injected = false;

  @Override
  public GeneratedComponentManager componentManager() {
    return getComponentManager();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  /**
   * Gets the component manager which manages the components instances.
   */
  public final FragmentComponentManager getComponentManager() {
    // Checking twice, once outside the lock and once inside, means only one manager is ever
    // stored, while later calls skip locking.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }

    return componentManager;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // The wrapper must belong to the same activity as this attach; a fragment reattached elsewhere
    // fails with IllegalStateException.
    Preconditions.checkState(wrappedContext == null
                    || FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not"
                    + " be retained.");
    ensureComponentContext();
    inject();
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      // Built from the fragment's current host context, so this needs an attached fragment; later
      // calls reuse the stored wrapper.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), /*fragment=*/ this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Creates the component manager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(/*holder=*/ this);
  }

  /**
   * The component generated based on the components hierarchy.
   */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * The context for fragment.
   */
  @Override
  public Context getContext() {
    // Detached fragments get null here unless the Hilt flag disables the fix, in which case the
    // stored wrapper is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
          /*delegateFactory=*/ this,
          super.getDefaultViewModelProviderFactory());
  }

  /**
   * Inject the dependencies of the fragment.
   */
  protected void inject() {
    if (!injected) {
      // Marked before the component call, so injection runs once even if the call reenters inject.
      injected = true;
      ((RadarFragmentComponent) generatedComponent()).injectRadarFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater with a wrapped context lets inflated views resolve dependencies through
    // this fragment.
    return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
  }
}
