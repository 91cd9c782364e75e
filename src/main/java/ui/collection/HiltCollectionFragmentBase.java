/*
 * Hooks the fragment into Hilt. On attach it wraps the host context once, then injects the
 * fragment once through BookmarkCollectionFragmentComponent. getContext, the layout inflater and
 * the view model factory hand out Hilt-aware versions built on that wrapper or on the component
 * manager. The component manager is built lazily and may be reached from several threads, so only
 * it sits behind a volatile field and a lock.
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

/**
 * Hilt base class for BookmarkCollectionFragment. It wraps the context and runs injection once,
 * on attach.
 */
abstract class HiltCollectionFragmentBase extends BaseToolbarFragment implements GeneratedComponentManagerHolder {
  /**
   * Made by the first initContext and kept after detach. getContext hands it out after detach only
   * when contextGuard is set.
   */
  private ContextWrapper contextWrapper;
  /**
   * Fixed when the wrapper is made and never reset by later attaches.
   */
  private boolean contextGuard;
  private volatile FragmentComponentManager componentManagerInstance;
  private final Object componentLock = new Object();
  /**
   * Set before the inject call, so a second attach never injects again, even if the first inject
   * threw.
   */
  private boolean injected = false;

  public void onAttach(Context context) {
    // The base onAttach(Context) calls onAttach(Activity) when an activity hosts the fragment, so
    // both overloads run initContext and inject. The null check and the injected flag make the
    // second pair do nothing.
    super.onAttach(context);
    initContext();
    inject();
  }

  /**
   * A fragment that is attached again must belong to the same activity. A retained fragment moved
   * to a new activity fails this check.
   */
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

  /**
   * The wrapper is made once and then reused. The guard flag records whether getContext may return
   * the wrapper after the fragment has been detached.
   */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextGuard = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Double-checked lazy init. The volatile field and the lock make sure only one manager is ever
   * published.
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
    // Overridable factory for the manager; componentManager calls it at most once.
    return new FragmentComponentManager(this);
  }

  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * After detach this returns null unless the context fix is disabled. In that case the old
   * wrapper is returned.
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
    // Hilt's factory takes the fragment's usual default factory as its fallback.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
  /**
   * The injected flag keeps a second onAttach from injecting again. The cast only holds when this
   * is a BookmarkCollectionFragment.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((BookmarkCollectionFragmentComponent) generatedComponent()).inject(
          (BookmarkCollectionFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Inflated views get a Hilt-aware context, so views can be injected too.
   */
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater inflater = super.onGetLayoutInflater(bundle);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
