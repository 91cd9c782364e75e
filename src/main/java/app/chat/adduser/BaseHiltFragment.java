/*
 * Gives the add-users fragment its Hilt component and injects it on attach. Both onAttach
 * overloads create a context wrapper once and call inject, which runs only the first time. The
 * component manager is built lazily and then shared. getContext and onGetLayoutInflater hand out
 * wrapped contexts so that views and lookups see the component.
 */
package app.chat.adduser;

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
 * Hilt base for the add users fragment: supplies the component and performs field injection.
 */
abstract class BaseHiltFragment extends ModalFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;
  private boolean isGlobalContext;
  private volatile FragmentComponentManager componentManagerInstance;

  private final Object componentLock = new Object();
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A fragment reattached to a different activity would keep a wrapper built for the old one, so
    // that case fails here.
    Preconditions.checkState(
        contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read once along with the wrapper; getContext uses it to decide whether a detached fragment
      // still returns the wrapper.
      isGlobalContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Creates the component manager on first use and returns the same instance afterwards. */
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

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Once the fragment is detached this returns null, unless the flag read in
    // ensureContextWrapper says otherwise.
    if (super.getContext() == null && !isGlobalContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // Both onAttach overloads may run for one attach, and the flag keeps injection to a single
    // pass.
    if (!injected) {
        injected = true;
        FragmentInjector injector = (FragmentInjector) generatedComponent();
        AddUsersFragment fragment = (AddUsersFragment) UnsafeCasts.unsafeCast(this);
        injector.inject(fragment);
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this fragment get a context wrapped around the fragment.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
