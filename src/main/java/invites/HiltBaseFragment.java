package invites;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dorriren.preggie.ui.base.BaseDialogFragment;

/**
 * Same attach and injection scheme as the fragment base, but for dialogs extending
 * BaseDialogFragment. It injects an InvitesDialog.
 */
public abstract class HiltBaseFragment extends BaseDialogFragment implements W9.c_2 {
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
      // Passes on the first attach or when the stored wrapper belongs to this activity. Any other
      // activity fails with the message below.
      W9.d_2.c(
              this.contextWrapper == null || U9.f_2.d(this.contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
      );
      this.initContext();
      this.inject();
   }

   private void initContext() {
      // The wrapper and needsContext are fixed on first use and reused for later attaches.
      if (this.contextWrapper == null) {
         this.contextWrapper = U9.f_2.b(super.getContext(), this);
         this.needsContext = Q9.a_2.a(super.getContext());
      }
   }

   public final U9.f_2 componentManager() {
      // The volatile field plus the lock let only one thread create the manager. Later calls skip
      // the lock.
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
      // Returns null only when there is no host context and needsContext is false. Otherwise it
      // returns the wrapper.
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
      // Guards against the double call when both onAttach overloads run during one attach.
      if (!this.injected) {
         this.injected = true;
         ((ScreenInjector)this.generatedComponent()).injectScreen((InvitesDialog) W9.e_2.a(this));
      }
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Inflated views see the context from U9.f_2.c.
      return inflater.cloneInContext(U9.f_2.c(inflater, this));
   }
}
