/*
 * Hilt base for HomeFragment. Attaching builds a Hilt context wrapper from the host context and
 * then has the generated component inject HomeFragment, guarded so it happens once. The component
 * manager is created on first use and cached. getContext, onGetLayoutInflater and the default
 * ViewModel factory hand out Hilt-aware versions, so inflated views and ViewModels share this
 * fragment's component. In each onAttach overload the wrapper is ensured before injection.
 */
package com.dorriren.preggie.ui.home;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseFragment;

public abstract class BaseHomeFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Hilt context wrapper built on first attach; getContext returns it rather than the raw host
   * context.
   */
  private ContextWrapper componentContext;

  /**
   * Set from a Hilt flag alongside the wrapper; when true, getContext keeps returning the wrapper
   * after the base context turns null.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so a manager created under the lock is seen fully built by threads that read it
   * without locking.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Prevents a second injection when both onAttach overloads run for the same attach.
   */
  private boolean injected = false;

  /**
   * Returns the component manager used to retrieve the {@link #generatedComponent()}.
   */
  public dagger.hilt.internal.GeneratedComponentManager componentManager() {
    return getComponentManager();
  }

  @Override
  @CallSuper
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @NonNull
  public final FragmentComponentManager getComponentManager() {
    // Double-checked: the outer check avoids locking once set, and the inner check stops a second
    // thread that also saw null from creating another manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Called from {@link #getComponentManager()}. Subclasses can override if a different
   * component manager is needed.
   */
  @CallSuper
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  @CallSuper
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Throws if the fragment already holds a wrapper for a different activity, so one instance
    // never serves two activities.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    ensureComponentContext();
    inject();
  }

  private void ensureComponentContext() {
    // Built only once; re-attaching to the same activity reuses the existing wrapper and flag.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Nullable
  @Override
  public Context getContext() {
    // When the fragment is detached the base context is null, and unless the fix is disabled null
    // is returned rather than the old wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Layers Hilt's factory over the default one so ViewModels created from this fragment can be
    // injected.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // Marked before calling the injector, so a re-entrant inject returns immediately.
      injected = true;
      ((HomeFragmentInjector) generatedComponent()).injectHomeFragment((HomeFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @NonNull
  @Override
  @CallSuper
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflater cloned around a Hilt wrapper so views inflated here resolve against this fragment's
    // component.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }
}
