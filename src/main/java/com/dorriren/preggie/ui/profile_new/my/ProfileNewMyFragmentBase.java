/*
 * Connects a post-style fragment to Hilt. The first attach wraps the host context around this
 * fragment, lazily creates one FragmentComponentManager, and injects the fragment through the
 * ProfileNewMyComponent that the manager yields. getContext, the layout inflater and the default
 * ViewModel factory all go through that same component. The state shared between calls is the
 * wrapper, which is built once, the lazily published manager, and the injected flag.
 */
package com.dorriren.preggie.ui.profile_new.my;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.post.BasePostFragment;

abstract class ProfileNewMyFragmentBase extends BasePostFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  /**
   * volatile so the double-checked creation in getComponentManager hands other threads a fully
   * built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private boolean disableGetContextFix;

  private final Object componentManagerLock = new Object();

  /**
   * Keeps inject to a single run even though both onAttach overloads call it.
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
    // The unlocked read keeps later calls cheap, and the re-check under the lock stops two threads
    // from each creating a manager.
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
    // A second attach to a different activity than the one the wrapper was built from throws
    // IllegalStateException; a first attach passes because the wrapper is still null.
    Preconditions.checkState(wrappedContext == null
                    || FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not"
                    + " be retained.");
    ensureComponentContext();
    inject();
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), /*fragment=*/ this);
      // Read once, together with the wrapper, and decides what getContext returns after detach.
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
    // After detach super.getContext() is null, so by default this returns null rather than the old
    // wrapper; with the fix disabled, the old wrapper keeps being returned.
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
      // Set before injecting, so a reentrant call made during injection cannot inject a second
      // time.
      injected = true;
      ((ProfileNewMyComponent) generatedComponent()).injectProfileNewMyFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater get a wrapper around the original inflater's context,
    // so they can reach this fragment's component.
    return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
  }
}
