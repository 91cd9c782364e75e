/*
 * Gives the recovery screen fragment Hilt injection. On attach it wraps the host context and
 * injects once, through a component manager that is built lazily. After that, getContext and the
 * layout inflater both hand out the wrapped context. The manager is created under a lock behind a
 * volatile field, so concurrent callers share one instance. Injection casts this to
 * LanguageScreen, so the instance is expected to be one.
 */
package recovery;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

/**
 * A fragment that can be injected.
 */
abstract class ComponentFragment extends ModalFragment implements GeneratedComponentManagerHolder {

  /**
   * Built once from the first base context seen, then reused by getContext and by the injection
   * path.
   */
  private ContextWrapper contextWrapper;
  /**
   * Set from FragmentGetContextFix on the first initContext; when true, getContext keeps returning
   * the wrapper even after the base context becomes null.
   */
  private boolean contextReady;
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  /**
   * Both onAttach overloads call inject during one attach, so this flag keeps injection to a
   * single run.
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
    ContextWrapper wrapper = contextWrapper;
    // Rejects reattachment to a different activity, because the wrapper and the injected graph
    // stay bound to the first one.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }

  private void initContext() {
    // Only the first call builds the wrapper; later calls keep it, even after a detach.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    // The volatile read skips the lock once the manager exists; the second check inside the lock
    // stops two racing threads from each creating one.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden to create a different component
   * manager.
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
    // No base context yet and none recorded earlier: there is nothing to wrap.
    if (super.getContext() == null && !contextReady) {
      return null;
    } else {
      // Reached when a base context exists or contextReady is set; builds the wrapper if
      // getContext runs before onAttach has done so.
      initContext();
      return contextWrapper;
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Lets Hilt supply this fragment's view models, falling back to the superclass factory.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // Set before calling the component, so a re-entrant attach during injection does not inject
      // a second time.
      injected = true;
      ((FragmentComponent) generatedComponent())
              .injectFragment(
                      (LanguageScreen) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater around a context wrapper so views inflated here can reach this
    // fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
