package recovery;

import U9.f_2;

import W9.c_2;
import W9.d_2;
import W9.e_2;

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
abstract class ComponentFragment extends ModalFragment implements c_2 {

  /**
   * The wrapper is created once and reused, so every later getContext call returns the same object
   * until the fragment is discarded.
   */
  private ContextWrapper contextWrapper;
  private boolean contextReady;
  private volatile f_2 componentManager;
  private final Object componentLock = new Object();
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
    // A second attach must carry the same activity the existing wrapper was built around; a
    // retained fragment moved to a new activity fails this check.
    d_2.c(
        wrapper == null || f_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }

  private void initContext() {
    // Runs only once, so later attaches neither rebuild the wrapper nor recompute contextReady.
    if (contextWrapper == null) {
      contextWrapper = f_2.b(super.getContext(), this);
      // Remembered so getContext can still build a wrapper after the base context becomes null.
      contextReady = Q9.a_2.a(super.getContext());
    }
  }

  public final f_2 componentManager() {
    // Double-checked locking: the volatile field makes the unlocked read see a fully built
    // manager, and the lock ensures only one is created.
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
  protected f_2 createComponentManager() {
    return new f_2(this);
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
      initContext();
      return contextWrapper;
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return T9.a_2.b(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag makes repeated attach callbacks inject only once per instance.
    if (!injected) {
      injected = true;
      ((FragmentComponent) generatedComponent())
              .injectFragment(
                      (LanguageScreen) e_2.a(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned over the wrapped context so views inflated here see the same context
    // getContext returns.
    return inflater.cloneInContext(f_2.c(inflater, this));
  }
}
