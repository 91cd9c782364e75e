/*
 * Connects AlbumFragment's ModalFragment base to Hilt. On attach it wraps the host context once,
 * builds the fragment component lazily and injects the fragment only once. Context lookups, layout
 * inflation and the default ViewModel factory go through wrappers tied to this fragment. Attach
 * therefore has to come before AlbumFragment.onCreate uses the presenter.
 */
package image.picker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/** Base class for Hilt Fragments to inject.  */
abstract class HiltImageGridBase extends ModalFragment implements GeneratedComponentManagerHolder {

  /** Lazily created component manager, see {@link #componentManager}. */
  private volatile FragmentComponentManager cachedComponentManager;

  /**
   * Lock guarding the single creation in componentManager.
   */
  private final Object componentLock = new Object();
  /**
   * Made on the first attach and never reset, so later attaches reuse it.
   */
  private ContextWrapper baseContext;
  private boolean isHiltContext;

  /**
   * Set before injecting, so the nested attach call does nothing.
   */
  private boolean injected = false;

  /**
   * With an activity host, the framework's onAttach(Context) also calls onAttach(Activity), so
   * both overrides may run in one attach. The null check and the injected flag make the second run
   * a no-op.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // A later attach must come from the same activity as the stored wrapper, or the check fails.
    Preconditions.checkState(
        baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureComponentContext();
    inject();
  }

  private void ensureComponentContext() {
    if (baseContext == null) {
      baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Returns the component manager, creating it once under a lock. */
  public final FragmentComponentManager componentManager() {
    // The volatile field lets the unlocked read see a complete manager, and the recheck under the
    // lock keeps two threads from each building one.
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }

    return cachedComponentManager;
  }

  /**
   * Creates the {@link FragmentComponentManager}.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Returns the generated component for this fragment.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Not attached yet: null, unless the flag read in ensureComponentContext says otherwise.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    ensureComponentContext();
    return baseContext;
  }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so Hilt can supply this fragment's view models.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /** Performs injection if it has not yet been performed for this Fragment. */
  protected void inject() {
    // The component must implement AlbumComponent, and this object must be an AlbumFragment at
    // runtime, or a cast fails.
    if (!injected) {
      injected = true;

      ((AlbumComponent) generatedComponent())
          .inject(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated here get a context wrapper tied to this fragment.
    return localInflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(localInflater, this));
  }
}
