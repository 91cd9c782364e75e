/*
 * Generic MVI fragment base over State, Action and Effect that adds Dagger Hilt field injection
 * for InvitesFragment. On attach it wraps the host context once with
 * FragmentComponentManager.createContextWrapper and then injects once. Injection casts the
 * generated component to FeedFragmentInjector and this to InvitesFragment, which is therefore the
 * required subclass. getContext returns the wrapper, and the layout inflater is cloned over a
 * wrapper as well. Hilt's factory provides the default ViewModel factory. The component manager is
 * created lazily behind double-checked locking on componentLock.
 */
package invites;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.ui.toolbar.UiEffect;
import com.dorriren.preggie.ui.base.mvi.UiAction;
import com.dorriren.preggie.ui.base.mvi.UiState;

public abstract class MviFragment<State extends UiState, Action extends UiAction, Effect extends UiEffect> extends MviProfileFragment<State, Action, Effect> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
   private ContextWrapper contextWrapper;
   /**
    * Volatile so that a manager published inside the synchronized block is visible to the unlocked
    * read.
    */
   private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
   private final Object componentLock = new Object();
   /**
    * One-shot guard for inject, shared by both onAttach overloads and never cleared.
    */
   private boolean injected = false;
   /**
    * Hilt flag value captured with the wrapper; it decides whether getContext may still return the
    * wrapper once super's context is null.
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
      // Passes on the first attach, when there is no wrapper yet, or when dagger.hilt.android.internal.managers.FragmentComponentManager.d of the stored
      // wrapper is this activity. The message treats any other activity as a re-attach to a
      // different Context.
      dagger.hilt.internal.Preconditions.checkState(
              this.contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(this.contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
      );
      this.initContext();
      this.inject();
   }

   private void initContext() {
      // Builds the wrapper only when none exists, so a later attach reuses the first wrapper.
      if (this.contextWrapper == null) {
         this.contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.needsContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
      // Lock-free fast path. The inner check under the lock stops two threads from both creating a
      // manager.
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
      // Without a host context, this returns null unless the flag requires the wrapper.
      if (super.getContext() == null && !this.needsContext) {
         return null;
      } else {
         this.initContext();
         return this.contextWrapper;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Hilt's fragment factory wraps the superclass's default factory.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   protected void inject() {
      // Setting the flag first makes repeated or re-entrant calls skip injection.
      if (!this.injected) {
         this.injected = true;
         ((FeedFragmentInjector)this.generatedComponent()).injectFragment((InvitesFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Views inflated through this inflater get the context dagger.hilt.android.internal.managers.FragmentComponentManager.c returns, not the original
      // one.
      return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
   }
}
