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

/**
 * Base for the invites screen fragment. It builds one component manager, exposes it through
 * generatedComponent, and injects the fragment when it attaches.
 */
public abstract class MviFragment<State extends UiState, Action extends UiAction, Effect extends UiEffect> extends app.toolbar.MviFragment<State, Action, Effect> implements W9.c_2 {
   private ContextWrapper contextWrapper;
   private volatile U9.f_2 componentManagerInstance;
   private final Object componentLock = new Object();
   private boolean injected = false;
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
      // Passes on the first attach, when there is no wrapper yet, or when U9.f_2.d of the stored
      // wrapper is this activity. The message treats any other activity as a re-attach to a
      // different Context.
      W9.d_2.c(
              this.contextWrapper == null || U9.f_2.d(this.contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
      );
      this.initContext();
      this.inject();
   }

   private void initContext() {
      // Built once per instance. Later attaches reuse the first wrapper and needsContext.
      if (this.contextWrapper == null) {
         this.contextWrapper = U9.f_2.b(super.getContext(), this);
         this.needsContext = Q9.a_2.a(super.getContext());
      }
   }

   public final U9.f_2 componentManager() {
      // Double-checked locking. The volatile field makes the unlocked read see a fully built
      // manager, and the lock keeps createComponentManager to a single call.
      if (this.componentManagerInstance == null) {
         synchronized(this.componentLock) {
            if (this.componentManagerInstance == null) {
               this.componentManagerInstance = this.createComponentManager();
            }
         }
      }

      return this.componentManagerInstance;
   }

   protected U9.f_2 createComponentManager() {
      return new U9.f_2(this);
   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // With no host context and needsContext false, this returns null like a plain fragment.
      // Otherwise it returns the wrapper, building it first if needed.
      if (super.getContext() == null && !this.needsContext) {
         return null;
      } else {
         this.initContext();
         return this.contextWrapper;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return T9.a_2.b(this, super.getDefaultViewModelProviderFactory());
   }

   protected void inject() {
      // Both onAttach overloads call inject, and a single attach can run both. The flag makes
      // injection happen once per instance.
      if (!this.injected) {
         this.injected = true;
         ((FeedFragmentInjector)this.generatedComponent()).injectFragment((InvitesFragment) W9.e_2.a(this));
      }
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Views inflated through this inflater get the context U9.f_2.c returns, not the original
      // one.
      return inflater.cloneInContext(U9.f_2.c(inflater, this));
   }
}
