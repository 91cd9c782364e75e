/*
 * Binds a feed card that shows a title, a close button and a horizontal list of suggested users,
 * and passes taps on it to a FeedUserDelegateListener. onCreateViewHolder builds a
 * SuggestedUserViewHolder, adds item spacing and gives the holder the same listener, so follow
 * taps in the inner adapter reach it too. A bind with no payloads sets the title, installs click
 * handlers and replaces the inner adapter's list with the item's users. A bind with UserShort
 * payloads refreshes only the inner rows whose user id matches. Every click path checks for a null
 * listener and does nothing in that case.
 */
package feed.pregnancy.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.thanks.AdapterDelegate;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogSuggestedUsers;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogUserItem;
import com.dorriren.preggie.domain.models.feed.FeedDialogListener;
import com.dorriren.preggie.util.ItemClickHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedUserDelegate extends AdapterDelegate {
   private final String currentUserId;
   private final FeedUserDelegate.FeedUserDelegateListener listener;
   /**
    * When true, every bind without payloads reports onDialogShown with the card's objectsType;
    * payload binds never report it.
    */
   private final boolean showShownEvent;

   public FeedUserDelegate(String currentUserId, FeedUserDelegate.FeedUserDelegateListener listener, boolean showShownEvent) {
      this.currentUserId = currentUserId;
      this.listener = listener;
      this.showShownEvent = showShownEvent;
   }

   private void onCloseClicked(View view) {
      if (this.listener != null) {
         this.listener.onCloseUsersDialog();
      }

   }

   /**
    * Reads the tapped row from holder.adapter.items at the click position and forwards that row's
    * deeplink together with the card's objectsType.
    */
   private void onItemClicked(SuggestedUserViewHolder holder, FeedDialogSuggestedUsers suggestedUsers, RecyclerView recyclerView, int position, View view) {
      FeedDialogUserItem item = holder.adapter.items.get(position);
      if (item != null && this.listener != null) {
         this.listener.onDialogItemPressed(item.deeplink, suggestedUsers.objectsType);
      }

   }

   /**
    * A null or empty deeplink on the card makes a title tap do nothing.
    */
   private void onTitleDeeplinkClicked(FeedDialogSuggestedUsers suggestedUsers, View view) {
      if (!TextUtils.isEmpty(suggestedUsers.deeplink) && this.listener != null) {
         this.listener.onTitleDialogDeeplinkPressed(suggestedUsers.deeplink, suggestedUsers.objectsType);
      }

   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
      this.bindSuggestedUsers((SuggestedUserViewHolder)holder, (FeedDialogSuggestedUsers)item, position, payloads);
   }

   public void bindSuggestedUsers(SuggestedUserViewHolder holder, FeedDialogSuggestedUsers item, int position, List<Object> payloads) {
      // Partial bind: only UserShort payloads are handled, and any other payload type is skipped
      // without effect.
      if (payloads != null && !payloads.isEmpty()) {
         Iterator<Object> payloadIterator = payloads.iterator();

         while(payloadIterator.hasNext()) {
            Object p = payloadIterator.next();
            if (p instanceof UserShort) {
               UserShort user = (UserShort)p;

               // This is a linear search that stops at the first match. For example, with row user
               // ids A, B, C and payload user B, it calls notifyItemChanged(1, user), which makes
               // the inner adapter rebind only that row's follow button.
               for(int i = 0; i < holder.adapter.items.size(); ++i) {
                  FeedDialogUserItem forCheckItem = holder.adapter.items.get(i);
                  // TextUtils.equals also counts two null ids as equal.
                  if (TextUtils.equals(user.id, forCheckItem.userId)) {
                     holder.adapter.notifyItemChanged(i, user);
                     break;
                  }
               }
            }
         }

      } else {
         if (this.showShownEvent && this.listener != null) {
            this.listener.onDialogShown(item.objectsType);
         }

         holder.titleView.setText(item.title);
         holder.titleView.setOnClickListener((v) -> this.onTitleDeeplinkClicked(item, v));
         // A null user list is replaced by an empty list stored on the model, so the inner adapter
         // always receives a non-null list. The adapter then holds the same list object as the
         // item.
         if (item.users == null) {
            item.users = new ArrayList<>();
         }

         holder.adapter.items = item.users;
         holder.adapter.notifyDataSetChanged();
         // These lambdas capture this holder and this item, so each full bind installs handlers
         // for the item being shown.
         ItemClickHelper.attachTo(holder.recyclerView).setOnItemClickListener((recyclerView, adapterPosition, view) -> this.onItemClicked(holder, item, recyclerView, adapterPosition, view));
         holder.closeButton.setOnClickListener((v) -> this.onCloseClicked(v));
      }
   }

   @Override
   public SuggestedUserViewHolder onCreateViewHolder(ViewGroup parent) {
      // Inflates with the parent so layout params apply, but does not attach; RecyclerView
      // attaches the view itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(2131558765, parent, false);
      SuggestedUserViewHolder holder = new SuggestedUserViewHolder(view, this.currentUserId);
      holder.recyclerView.addItemDecoration(new ItemSpacingDecoration());
      // Follow taps inside the inner adapter call onFollowUserPressedListener through this field.
      holder.listener = this.listener;
      return holder;
   }

   public interface FeedUserDelegateListener extends FeedDialogListener {
      void onCloseUsersDialog();

      void onFollowUserPressedListener(UserShort user);
   }
}
