/*
 * Base for CollectionFollowFragment that connects it to its Hilt component when it attaches. Each
 * onAttach variant builds a component-aware wrapper around the host context, then injects through
 * CollectionFollowFragmentComponent, guarded so this happens once. The component manager is built
 * on first use under a lock. getContext and onGetLayoutInflater expose the wrapper instead of the
 * raw context.
 */
package ui.collection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltFragmentBaseAlt extends BaseToolbarFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;
  /**
   * Holds the library flag for the getContext fix; when the fix is disabled, getContext returns
   * the wrapper even with no host context.
   */
  private boolean contextGuard;
  private volatile FragmentComponentManager componentManagerInstance;
  private final Object componentLock = new Object();
  /**
   * Flipped before injecting so a later attach does not inject a second time.
   */
  private boolean injected = false;

  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // Throws if a re-attach comes from a different activity than the one the wrapper was built on.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextGuard = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * The first null check avoids locking after creation; the second, inside the lock, ensures only
   * one manager is ever built.
   */
  public final FragmentComponentManager componentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Null only when there is no host context and the guard is off; otherwise the lazily built
   * wrapper.
   */
  public Context getContext() {
    if (super.getContext() == null && !contextGuard) {
      return null;
    } else {
      initContext();
      return contextWrapper;
    }
  }

  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
  /**
   * The cast assumes the generated component implements CollectionFollowFragmentComponent and this
   * instance is a CollectionFollowFragment.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((CollectionFollowFragmentComponent) generatedComponent()).inject(
          (CollectionFollowFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * The inflater is re-bound to a component-aware wrapper, so views inflated through it resolve
   * that wrapper as their context.
   */
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater inflater = super.onGetLayoutInflater(bundle);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
