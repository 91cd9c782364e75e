/*
 * Dialog fragment base that wires Dagger Hilt field injection into an InvitesDialog subclass. The
 * first onAttach wraps the host context with FragmentComponentManager.createContextWrapper, and
 * fields are then injected once by casting the generated component to ScreenInjector. inject casts
 * this to InvitesDialog, so that is the required subclass. getContext and the inflater hand out
 * the wrapped context, and the default ViewModel factory is replaced by Hilt's fragment factory.
 * The component manager is built lazily under double-checked locking.
 */
package invites;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseDialogFragment;

public abstract class HiltBaseFragment extends BaseDialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
   private ContextWrapper contextWrapper;
   /**
    * Volatile so that the lock-free read in componentManager is correct for double-checked
    * locking.
    */
   private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
   private final Object componentLock = new Object();
   /**
    * Makes inject run its body once, however many times onAttach is called; nothing resets it.
    */
   private boolean injected = false;
   /**
    * Set from the Hilt flag on the first initContext. When true, getContext keeps returning the
    * wrapper even after super's context is null.
    */
   private boolean needsContext;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initContext();
      this.inject();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // Fails with IllegalStateException when this fragment, already holding a wrapper, is
      // attached to a different activity.
      dagger.hilt.internal.Preconditions.checkState(
              this.contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(this.contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
      );
      this.initContext();
      this.inject();
   }

   private void initContext() {
      // The wrapper is built once from the first host context and then kept.
      if (this.contextWrapper == null) {
         this.contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.needsContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
      // A first check without the lock and a second check under componentLock mean concurrent
      // callers get one shared manager.
      if (this.componentManagerInstance == null) {
         synchronized(this.componentLock) {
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
      return this.componentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // A null result happens only when there is no host context and needsContext is false.
      if (super.getContext() == null && !this.needsContext) {
         return null;
      } else {
         this.initContext();
         return this.contextWrapper;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Replaces the default factory with Hilt's, which delegates to the default one when needed.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   protected void inject() {
      // The flag is flipped before the component call, so injection runs once.
      if (!this.injected) {
         this.injected = true;
         ((ScreenInjector)this.generatedComponent()).injectScreen((InvitesDialog) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Inflated views see the context from dagger.hilt.android.internal.managers.FragmentComponentManager.c.
      return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
   }
}
