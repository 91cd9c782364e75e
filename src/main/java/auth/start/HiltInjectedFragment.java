/*
 * Gives the welcome fragment Hilt field injection. On attach it wraps the context once and asks
 * the fragment component to inject the fragment. The same wrapper is returned by getContext, and
 * the layout inflater is cloned around a wrapper, so inflated views see the Hilt context. The
 * component manager is created lazily, once, and shared across threads.
 */
package auth.start;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.session.RevealFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

/**
 * Base class that sets up Hilt injection for {@link AuthStartFragment}.
 */
abstract class HiltInjectedFragment extends RevealFragment implements GeneratedComponentManagerHolder {

  // Created on the first onAttach or getContext call and reused afterwards.
  private ContextWrapper contextWrapper;
  // Set to make sure injection happens once
  private boolean injected = false;
  /**
   * Read from the base context when the wrapper is created; it decides whether getContext returns
   * null while the base context is null.
   */
  private boolean disableGetContextFix;
  /**
   * Volatile for the double-checked creation in componentManager: once it is set, the unlocked
   * read skips the lock.
   */
  private volatile FragmentComponentManager componentManagerCache;
  private final Object componentManagerLock = new Object();

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach must come from the same activity as the stored wrapper; otherwise this
    // throws.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    ensureContextWrapper();
    inject();
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /*fragment=*/ this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Returns the component manager for this fragment, creating it once.
   */
  public final FragmentComponentManager componentManager() {
    if (componentManagerCache == null) {
      synchronized (componentManagerLock) {
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  /**
   * Creates the component manager for this fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach or after detach the base context is null, and null is returned unless the flag
    // read at wrapper creation was true.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  @SuppressWarnings("deprecation")
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Injects the fields of this fragment once.
   */
  protected void inject() {
    if (!injected) {
      // Set before injecting, so that calling either onAttach overload again does not inject a
      // second time.
      injected = true;
      ((AuthStartFragmentComponent) generatedComponent()).inject((AuthStartFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflates through a wrapper built around the parent inflater, so inflated views get a
    // Hilt-aware context.
    return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
  }
}
