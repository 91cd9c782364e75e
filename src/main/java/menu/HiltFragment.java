package menu;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link MenuFragment}: wraps the fragment's context and injects the fragment
 * once it is attached.
 */
abstract class HiltFragment extends ModalFragment implements GeneratedComponentManagerHolder {
  // Context wrapper created on attach and returned by getContext().
  private ContextWrapper contextWrapper;

  // True when getContext() keeps returning the wrapper while the fragment is detached.
  private boolean useContextFallback;

  /**
   * Guards the lazy creation of componentManagerCache; volatile on the field makes the unlocked
   * first check see a fully built manager.
   */
  private final Object componentLock = new Object();

  private volatile FragmentComponentManager componentManagerCache;

  /**
   * Set before the injector runs, so the second onAttach overload and later attaches never inject
   * twice.
   */
  private boolean injected = false;

  @Override
  public void onAttach(android.content.Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A retained fragment re-attached to a new activity would keep a wrapper bound to the old one,
    // so a different activity fails here.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read once with the wrapper; both fields stay fixed for the fragment's lifetime because the
      // wrapper is never cleared.
      useContextFallback = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking so the component manager is created only once.
    if (componentManagerCache == null) {
      synchronized (componentLock) {
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Returns null while the fragment is detached, unless the context fallback is enabled.
   */
  @Override
  public android.content.Context getContext() {
    // Mirrors the platform contract of a null context while detached; the fallback keeps returning
    // the stale wrapper instead.
    if (super.getContext() == null && !useContextFallback) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so Hilt view models can be created for this fragment.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  // Injects the fragment only once; the flag is set before the injection runs.
  protected void inject() {
    if (!injected) {
      injected = true;
      ((MenuFragmentInjector) this.generatedComponent()).inject((MenuFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public android.view.LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    android.view.LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context wrapper tied to this fragment, so views can reach the
    // fragment's component.
    return layoutInflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }
}
