package app.profile.thanks;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import com.dorriren.preggie.ui.base.BaseDialogFragment;

/**
 * Base class for dialog fragments that receive their dependencies from the generated component.
 */
public abstract class HiltFragment
    extends BaseDialogFragment
    implements GeneratedComponentManagerHolder
{
  /**
   * Wraps the host context for this fragment; created once on first attach or first getContext()
   * and kept for the fragment's lifetime.
   */
  private ContextWrapper contextWrapper;
  private boolean contextReady;

  // Created lazily in componentManager(); volatile for the double-checked locking there.
  private volatile FragmentComponentManager generatedComponentManager;
  private final Object componentLock = new Object();

  /**
   * Guards inject() so dependencies are assigned once even though both onAttach overloads call it.
   */
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // The wrapper keeps the first activity; attaching again to a different activity would leave it
    // pointing at the old one, so this fails fast.
    Preconditions.checkState(
        contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");

    // initContext() must run before inject(), since injection may read getContext().
    initContext();
    inject();
  }

  private void initContext() {
    if (contextWrapper == null) {
      // Built only once; later calls keep the first wrapper even if super.getContext() changes.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment = */ this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Gets the {@link FragmentComponentManager} used for accessing the generated component, creating one if it
   * doesn't exist yet.
   *
   * <p>Override {@link #createComponentManager()} to customize which {@link FragmentComponentManager} is
   * created, if necessary.
   */
  public final FragmentComponentManager componentManager() {
    if (generatedComponentManager == null) {
      synchronized (componentLock) {
        if (generatedComponentManager == null) {
          generatedComponentManager = createComponentManager();
        }
      }
    }
    return generatedComponentManager;
  }

  /**
   * Creates the {@link FragmentComponentManager} used to handle the injection.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Returns the generated component for use in {@link #inject}.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * When contextReady is set, the wrapper is returned even after super.getContext() turns null.
   */
  @Override
  public Context getContext() {
    // While detached, returns null unless the flag from FragmentGetContextFix is set; otherwise the wrapper.
    if (super.getContext() == null && !contextReady) {
      return null;
    } else {
      initContext();
      return contextWrapper;
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting so a re-entrant call from inside injection does not inject twice.
      injected = true;
      ((FragmentInjector)this.generatedComponent()).injectFragment(((ThanksDialog)UnsafeCasts.unsafeCast(this)));
    }
  }

  /**
   * Inflated views get a context tied to this fragment's component.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater parentLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return parentLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(parentLayoutInflater, this));
  }
}
