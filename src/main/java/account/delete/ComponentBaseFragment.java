/*
 * Gives DeleteAccountFragment its dependencies through Hilt's fragment component manager. On
 * attach, it builds a context wrapper once, then casts the component to
 * DeleteAccountFragmentInjector and injects the fragment, at most once per instance. The component
 * manager is created lazily under a lock and backs generatedComponent(). getContext() and
 * onGetLayoutInflater() hand out wrappers around this fragment instead of the plain host context.
 */
package account.delete;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.ModalFragment;

abstract class ComponentBaseFragment extends ModalFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  @Nullable
  private ContextWrapper contextWrapper;
  /**
   * Set at the same moment as contextWrapper from the library flag. When false, getContext()
   * returns null once the base context is gone.
   */
  private boolean contextInjected;

  /**
   * Volatile so the unlocked null check in componentManager() sees a fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;

  private final Object componentLock = new Object();

  /**
   * Lets both onAttach overloads call inject() while injection still runs only once.
   */
  private boolean injected = false;

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  protected void inject() {
    if (!this.injected) {
      this.injected = true;
      ((DeleteAccountFragmentInjector) this.generatedComponent())
              .inject((DeleteAccountFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  @CallSuper
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = this.contextWrapper;
    // Fails when a wrapper already exists from an earlier attach to a different activity. The
    // wrapper is never rebuilt, so it would otherwise point at the old host.
    dagger.hilt.internal.Preconditions.checkState(wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be "
            + "retained.");

    ensureContextWrapper();
    inject();
  }

  private void ensureContextWrapper() {
    if (this.contextWrapper == null) {
      // Created only on the first call. Later attaches and getContext() calls reuse this same
      // wrapper.
      this.contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    if (this.componentManagerInstance == null) {
      Object lock = this.componentLock;
      synchronized (lock) {
        // Second check inside the lock stops two threads that both saw null from each creating a
        // manager.
        if (this.componentManagerInstance == null) {
          this.componentManagerInstance = this.createComponentManager();
        }
      }
    }
    return this.componentManagerInstance;
  }

  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Nullable
  @Override
  public Context getContext() {
    // Returns null only while detached and the flag is off. Otherwise it returns the wrapper, even
    // after detach.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    ensureContextWrapper();
    return this.contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater over a fragment-bound wrapper, so views inflated for this fragment get
    // that wrapper as their context.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
