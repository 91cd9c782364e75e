package com.dorriren.preggie.ui.profile_new.my;

import U9.f_2;

import W9.b_2;
import W9.c_2;
import W9.d_2;
import W9.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.post.BasePostFragment;

/**
 * Base that attaches the fragment to its generated component and injects it once, when it is
 * attached.
 */
abstract class ProfileNewMyFragmentBase extends BasePostFragment implements c_2 {
  private ContextWrapper componentContext;

  private volatile f_2 componentManager;

  private boolean disableGetContextFix;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public b_2 componentManager() {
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
  public final f_2 getComponentManager() {
    // Double-checked locking: the volatile field makes the first null check lock-free, and the
    // lock ensures createComponentManager runs at most once.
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
    // The fragment must not be re-attached to a different activity, because the wrapped context
    // and the injected members belong to the first one.
    d_2.c(wrappedContext == null
                    || f_2.d(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not"
                    + " be retained.");
    ensureComponentContext();
    inject();
  }

  private void ensureComponentContext() {
    // The wrapper is built once, so later calls keep the context from the first attach.
    if (componentContext == null) {
      componentContext = f_2.b(super.getContext(), /*fragment=*/ this);
      disableGetContextFix = Q9.a_2.a(super.getContext());
    }
  }

  /**
   * Creates the component manager.
   */
  protected f_2 createComponentManager() {
    return new f_2(/*holder=*/ this);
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
    // With no host context and the fix not disabled, this returns null just as the framework
    // would, instead of a wrapper that outlives the detach.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return T9.a_2.b(
          /*delegateFactory=*/ this,
          super.getDefaultViewModelProviderFactory());
  }

  /**
   * Inject the dependencies of the fragment.
   */
  protected void inject() {
    // The flag is set before the injection call, so the second onAttach overload cannot inject a
    // second time.
    if (!injected) {
      injected = true;
      ((ProfileNewMyComponent) generatedComponent()).injectProfileNewMyFragment(e_2.a(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned over the component context so that inflated views can reach the same
    // components.
    return original.cloneInContext(f_2.c(original, this));
  }
}
