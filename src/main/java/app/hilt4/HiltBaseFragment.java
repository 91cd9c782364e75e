/*
 * Base fragment that gives its subclass a Hilt component context and injects it once on attach.
 * Both onAttach overloads call ensureContext, which builds one context wrapper tied to this
 * fragment, and then inject, which gets the component from generatedComponent and injects the
 * fragment cast as NewGroupFragment. The component manager is created lazily under a lock and
 * backs generatedComponent. getContext and the layout inflater hand out the wrapped context, and
 * the default ViewModel factory goes through Hilt's fragment factory.
 */
package app.hilt4;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

/**
 * Base fragment that supplies the {@link HiltBaseFragment#componentManager()} instance
 * and exposes the generated component through {@link HiltBaseFragment#generatedComponent()}.
 */
abstract class HiltBaseFragment extends ModalFragment implements GeneratedComponentManagerHolder {

  // Cache of the injectable context wrapper for this fragment.
  private ContextWrapper contextWrapper;

  // Indicates whether or not this fragment has already injected into its superclass.
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Once a wrapper exists, the activity it resolves to must be the one now attaching, so
    // re-attaching to a different activity fails here.
    dagger.hilt.internal.Preconditions.checkState(
        contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");

    ensureContext();
    inject();
  }

  private void ensureContext() {
    // The wrapper is built only once. hasBaseContext is recorded at the same moment from Hilt's
    // getContext fix flag, and getContext reads it later.
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasBaseContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get a context wrapped around the fragment, so they can reach
    // its component.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Returns the component manager for this fragment, creating it on first use.
   */
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field lets the unlocked check see a fully built
    // manager, and the lock stops two threads from each creating one.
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
   * Creates the component manager for this fragment.
   */
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager cachedComponentManager;

  private final Object componentLock = new Object();

  private boolean hasBaseContext;

  @Override
  public Context getContext() {
    // Before the first attach, super.getContext() is null and hasBaseContext is still false, so
    // null is returned instead of wrapping a null context.
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }


  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }


  protected void inject() {
    // The flag is set before injecting, so that when both onAttach overloads run, injection
    // happens only once.
    if (!injected) {
      injected = true;
      NewGroupComponent component = ((NewGroupComponent) generatedComponent());
      component.inject((NewGroupFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
