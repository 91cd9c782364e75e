/*
 * Holds one suggested-users card: a title, a close button and a horizontally scrolling inner
 * RecyclerView whose adapter draws one card per FeedDialogUserItem. ListSnapHelper chooses which
 * item the list settles on and scrolls it so that the item's start lines up with the start
 * padding; a fling moves the list by one item. SuggestedUsersAdapter binds a whole card when there
 * are no payloads and only the follow button when there are. A follow tap disables the button and
 * goes to the listener that FeedUserDelegate sets on this holder; the next bind of that row
 * enables the button again. currentUserId goes to the adapter so the status view can tell whether
 * a card shows the viewer.
 */
package feed.pregnancy.widget;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dorriren.preggie.data.model.profile.Child;
import com.dorriren.preggie.data.model.profile.Gender;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogUserItem;
import com.dorriren.preggie.util.layout.managers.LinearLayoutManagerWithSmoothScroller;
import com.dorriren.preggie.widget.UserStatusView;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;
import app.helpers.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class SuggestedUserViewHolder extends RecyclerView.ViewHolder {
   public RecyclerView recyclerView;
   /**
    * This stays null until FeedUserDelegate assigns it after construction, and while it is null
    * follow taps are ignored.
    */
   public FeedUserDelegate.FeedUserDelegateListener listener;
   public SuggestedUserViewHolder.SuggestedUsersAdapter adapter;
   public TextView titleView;
   public View closeButton;

   public SuggestedUserViewHolder(View itemView, String currentUserId) {
      super(itemView);
      this.recyclerView = itemView.findViewById(2131362679);
      // This tells RecyclerView that its own size does not depend on adapter content, so changes
      // to the content do not trigger a re-measure of the list view.
      this.recyclerView.setHasFixedSize(true);
      // The orientation is horizontal and not reversed. The snap helper and onFling cast the manager
      // to LinearLayoutManager.
      this.recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(itemView.getContext(), RecyclerView.HORIZONTAL, false));
      // ListSnapHelper is an inner class so that onFling can reach this holder's recyclerView. It
      // is attached only after the layout manager is set.
      SuggestedUserViewHolder.ListSnapHelper snapHelper = this.new ListSnapHelper();
      snapHelper.attachToRecyclerView(this.recyclerView);
      this.adapter = new SuggestedUserViewHolder.SuggestedUsersAdapter(currentUserId);
      this.recyclerView.setAdapter(this.adapter);
      this.titleView = itemView.findViewById(2131362681);
      this.closeButton = itemView.findViewById(2131362660);
   }

   private class ListSnapHelper extends LinearSnapHelper {
      /**
       * Each helper is created on first use from the layout manager passed in at that time, then
       * reused for every later call.
       */
      private OrientationHelper horizontalHelper;
      private OrientationHelper verticalHelper;

      private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
         if (this.horizontalHelper == null) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
         }

         return this.horizontalHelper;
      }

      private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
         if (this.verticalHelper == null) {
            this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
         }

         return this.verticalHelper;
      }

      /**
       * Result is helper.getDecoratedStart(targetView) minus helper.getStartAfterPadding(). calculateDistanceToFinalSnap scrolls by
       * this amount on each axis the manager can scroll.
       */
      private int distanceToStart(View targetView, OrientationHelper helper) {
         return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
      }

      /**
       * Returns null when nothing is visible or the last item is fully visible, so the list's end
       * is not pulled back. Otherwise it keeps the first visible item when helper.getDecoratedEnd of it is
       * positive and at least half of helper.getDecoratedMeasurement; if not, it takes the next item. For example, with
       * a measurement of 300, an end of 160 keeps the first item, while an end of 100 moves on to the next one.
       */
      private View findSnapViewInManager(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
         // Layout managers that are not linear fall back to LinearSnapHelper's own choice of snap
         // view.
         if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
         } else {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            boolean isLastItemVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            if (firstVisibleItemPosition != -1 && !isLastItemVisible) {
               View child = layoutManager.findViewByPosition(firstVisibleItemPosition);
               // The half measurement uses integer division, so a measurement of 301 gives a
               // threshold of 150.
               if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
                  return child;
               } else {
                  // findViewByPosition returns null when the next position has no laid-out view. A
                  // null snap view means SnapHelper does not scroll.
                  return linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 ? null : layoutManager.findViewByPosition(firstVisibleItemPosition + 1);
               }
            } else {
               return null;
            }
         }
      }

      @Override
      public void attachToRecyclerView(RecyclerView recyclerView) {
         super.attachToRecyclerView(recyclerView);
      }

      @Override
      public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
         // out[0] is the x distance and out[1] the y distance, in pixels. For a horizontal list, a
         // target with a decorated start of 40 and a start padding of 16 gives out[0] = 24 and
         // out[1] = 0, which scrolls the list forward by 24px.
         int[] out = new int[2];
         if (layoutManager.canScrollHorizontally()) {
            out[0] = this.distanceToStart(targetView, this.getHorizontalHelper(layoutManager));
         } else {
            out[0] = 0;
         }

         if (layoutManager.canScrollVertically()) {
            out[1] = this.distanceToStart(targetView, this.getVerticalHelper(layoutManager));
         } else {
            out[1] = 0;
         }

         return out;
      }

      @Override
      public View findSnapView(RecyclerView.LayoutManager layoutManager) {
         if (layoutManager instanceof LinearLayoutManager) {
            // A manager that cannot scroll horizontally is measured with the vertical helper.
            return layoutManager.canScrollHorizontally() ? this.findSnapViewInManager(layoutManager, this.getHorizontalHelper(layoutManager)) : this.findSnapViewInManager(layoutManager, this.getVerticalHelper(layoutManager));
         } else {
            return super.findSnapView(layoutManager);
         }
      }

      @Override
      public boolean onFling(int velocityX, int velocityY) {
         // The casts below require the LinearLayoutManager subclass set in the constructor.
         RecyclerView.LayoutManager layoutManager = SuggestedUserViewHolder.this.recyclerView.getLayoutManager();
         int targetPos;
         if (velocityX > 0) {
            int firstVisiblePos = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            if (firstVisiblePos == layoutManager.getItemCount()) {
               return super.onFling(velocityX, velocityY);
            }

            targetPos = firstVisiblePos + 1;
         } else {
            int firstCompletelyVisiblePosition = ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
            if (firstCompletelyVisiblePosition == -1) {
               targetPos = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            } else {
               if (firstCompletelyVisiblePosition == 0) {
                  return super.onFling(velocityX, velocityY);
               }

               targetPos = firstCompletelyVisiblePosition - 1;
            }
         }

         // Clamps a -1 result from the find methods to position 0.
         targetPos = Math.max(targetPos, 0);
         // When this scroll settles, SnapHelper's idle handling calls findSnapView and
         // calculateDistanceToFinalSnap to align the item.
         SuggestedUserViewHolder.this.recyclerView.smoothScrollToPosition(targetPos);
         return true;
      }
   }

   /**
    * Looks up the views of one user card once, when the card is inflated, so each bind only sets
    * their content.
    */
   private static class UserViewHolder extends RecyclerView.ViewHolder {
      private final ImageView avatarView;
      private final TextView nameView;
      private final TextView aboutView;
      private final UserStatusView statusView;
      private final TextView distanceView;
      private final Button followButton;
      private final CardView cardView;

      public UserViewHolder(View itemView) {
         super(itemView);
         this.avatarView = itemView.findViewById(2131362683);
         this.nameView = itemView.findViewById(2131362687);
         this.aboutView = itemView.findViewById(2131362682);
         this.statusView = itemView.findViewById(2131362688);
         this.distanceView = itemView.findViewById(2131362685);
         this.followButton = itemView.findViewById(2131362686);
         this.cardView = itemView.findViewById(2131362684);
      }

      static Button getFollowButton(UserViewHolder holder) {
         return holder.followButton;
      }

      static TextView getAboutView(UserViewHolder holder) {
         return holder.aboutView;
      }

      static ImageView getAvatarView(UserViewHolder holder) {
         return holder.avatarView;
      }

      static TextView getDistanceView(UserViewHolder holder) {
         return holder.distanceView;
      }

      static TextView getNameView(UserViewHolder holder) {
         return holder.nameView;
      }

      static UserStatusView getStatusView(UserViewHolder holder) {
         return holder.statusView;
      }
   }

   /**
    * Inner, non-static adapter, so onFollowClicked can read the enclosing holder's listener.
    * FeedUserDelegate replaces items and then calls notifyDataSetChanged.
    */
   public class SuggestedUsersAdapter extends RecyclerView.Adapter<SuggestedUserViewHolder.UserViewHolder> {
      /**
       * Starts empty, so getItemCount is 0 until the first full bind assigns a list.
       */
      public ArrayList<FeedDialogUserItem> items = new ArrayList<>();
      private String currentUserId;

      public SuggestedUsersAdapter(String currentUserId) {
         this.currentUserId = currentUserId;
      }

      /**
       * Runs on every bind, including payload binds. This re-enables a button that a follow click
       * disabled. RELATION_TYPE_FOLLOW_REQUEST decides the label before RELATION_TYPE_FOLLOW, and either one marks the button
       * selected.
       */
      private void bindFollowButton(SuggestedUserViewHolder.UserViewHolder holder, UserShort user) {
         SuggestedUserViewHolder.UserViewHolder.getFollowButton(holder).setEnabled(true);
         SuggestedUserViewHolder.UserViewHolder.getFollowButton(holder).setClickable(true);
         if (!user.hasRelation(UserShort.RELATION_TYPE_FOLLOW) && !user.hasRelation(UserShort.RELATION_TYPE_FOLLOW_REQUEST)) {
            SuggestedUserViewHolder.UserViewHolder.getFollowButton(holder).setSelected(false);
         } else {
            SuggestedUserViewHolder.UserViewHolder.getFollowButton(holder).setSelected(true);
         }

         String followString;
         if (user.hasRelation(UserShort.RELATION_TYPE_FOLLOW_REQUEST)) {
            followString = holder.itemView.getResources().getString(2131952536);
         } else if (user.hasRelation(UserShort.RELATION_TYPE_FOLLOW)) {
            followString = holder.itemView.getResources().getString(2131952537);
         } else {
            followString = holder.itemView.getResources().getString(2131952535);
         }

         SuggestedUserViewHolder.UserViewHolder.getFollowButton(holder).setText(followString);
      }

      /**
       * The button is disabled before the listener call, so further taps send nothing until the
       * row is bound again. When the listener is null, the button stays enabled and nothing
       * happens.
       */
      private void onFollowClicked(SuggestedUserViewHolder.UserViewHolder holder, UserShort user, View view) {
         if (SuggestedUserViewHolder.this.listener != null) {
            SuggestedUserViewHolder.UserViewHolder.getFollowButton(holder).setEnabled(false);
            SuggestedUserViewHolder.UserViewHolder.getFollowButton(holder).setClickable(false);
            SuggestedUserViewHolder.this.listener.onFollowUserPressedListener(user);
         }

      }

      @Override
      public void onBindViewHolder(SuggestedUserViewHolder.UserViewHolder holder, int position) {
         this.bindUser(holder, position);
      }

      @Override
      public void onBindViewHolder(SuggestedUserViewHolder.UserViewHolder holder, int position, List<Object> payloads) {
         this.bindUserWithPayloads(holder, position, payloads);
      }

      public void bindUser(SuggestedUserViewHolder.UserViewHolder holder, int position) {
         this.bindUserWithPayloads(holder, position, new ArrayList<>());
      }

      public void bindUserWithPayloads(SuggestedUserViewHolder.UserViewHolder holder, int position, List payloads) {
         FeedDialogUserItem userItem = this.items.get(position);
         UserShort user = userItem.user;
         // Any non-empty payload list, whatever it holds, skips straight to bindFollowButton. That
         // step reads relations from the user in items, not from the payload object.
         if (payloads.isEmpty()) {
            SuggestedUserViewHolder.UserViewHolder.getNameView(holder).setText(user.getName());
            // With no about text, the status and distance views are hidden and the about view gets
            // a summary built from city, distance, pregnancy and children.
            if (TextUtils.isEmpty(user.about)) {
               SuggestedUserViewHolder.UserViewHolder.getStatusView(holder).setVisibility(View.GONE);
               SuggestedUserViewHolder.UserViewHolder.getDistanceView(holder).setVisibility(View.GONE);
               SpannableStringBuilder nameBuilder = new SpannableStringBuilder();
               String city = FamilyItemTypeMapper.getUserCity(user);
               if (!TextUtils.isEmpty(city)) {
                  nameBuilder.append("📍").append(" ").append(city);
               }

               // Distance joins the city with ", ", or starts its own pin prefix. City C with
               // distance D gives "📍 C, D", and no city gives "📍 D".
               if (!TextUtils.isEmpty(userItem.distance)) {
                  if (TextUtils.isEmpty(city)) {
                     nameBuilder.append("📍").append(" ");
                  } else {
                     nameBuilder.append(", ");
                  }

                  nameBuilder.append(userItem.distance);
               }

               if (user.isPregnant()) {
                  // Shows getPregnancy() + 1, so a value of 11 appears as 12, followed by a
                  // resource string.
                  nameBuilder.append("\n").append("🤰").append(" ").append(String.valueOf(user.getPregnancy() + 1)).append(" ").append(holder.itemView.getResources().getString(2131952538));
               }

               if (!user.getChildren().isEmpty()) {
                  // Lists at most the first three children. A null gender and FEMALE both get 👧,
                  // and any other gender gets 👦.
                  for(int i = 0; i < 3 && i < user.getChildren().size(); ++i) {
                     Child child = user.getChildren().get(i);
                     boolean isBoy = child.gender != null && child.gender != Gender.FEMALE;
                     nameBuilder.append("\n").append(isBoy ? "👦" : "👧").append(" ").append(child.name).append(", ").append(TimeFormatter.timeAgoBetween(holder.itemView.getContext(), child.birthday, child.deathDate, true));
                  }
               }

               // The builder is passed as SPANNABLE so the text view keeps it as a Spannable.
               SuggestedUserViewHolder.UserViewHolder.getAboutView(holder).setText(nameBuilder, TextView.BufferType.SPANNABLE);
            } else {
               // With about text, the about view shows it as is and the status view is shown.
               SuggestedUserViewHolder.UserViewHolder.getAboutView(holder).setText(user.about);
               SuggestedUserViewHolder.UserViewHolder.getStatusView(holder).setVisibility(View.VISIBLE);
               // The sixth argument is true when the card shows the viewer's own profile
               // (currentUserId equals user.id). The last argument is null.
               SuggestedUserViewHolder.UserViewHolder.getStatusView(holder)
                  .setStatus(
                     user.getPregnancy(),
                     user.getFetusesCount(),
                     user.getChildren(),
                     user.getDeceasedChildren(),
                     user.getRelations(),
                     TextUtils.equals(this.currentUserId, user.id),
                     user.getSpecialStatuses(),
                     null
                  );
               SuggestedUserViewHolder.UserViewHolder.getDistanceView(holder).setVisibility(TextUtils.isEmpty(userItem.distance) ? View.GONE : View.VISIBLE);
               if (!TextUtils.isEmpty(userItem.distance)) {
                  SuggestedUserViewHolder.UserViewHolder.getDistanceView(holder).setText(userItem.distance);
               }
            }

            // The same pixel size is used for width and height, so the URL asks for a square image
            // that centerCrop then fills.
            int avatarSize = holder.itemView.getContext().getResources().getDimensionPixelSize(2131165572);
            RequestBuilder rb = Glide.with(SuggestedUserViewHolder.UserViewHolder.getAvatarView(holder))
               .load(ImageUtils.buildResizedUrl(user.avatar, avatarSize, avatarSize, holder.itemView.getContext()))
               .centerCrop();
            ((RequestBuilder) ((RequestBuilder) rb.placeholder(2131231664)).error(2131231664)).into(SuggestedUserViewHolder.UserViewHolder.getAvatarView(holder));
            // This is set only on full binds. It captures this holder and this row's user, and
            // payload binds keep it.
            SuggestedUserViewHolder.UserViewHolder.getFollowButton(holder).setOnClickListener(v -> this.onFollowClicked(holder, user, v));
         }

         // Runs on both kinds of bind, so a payload refresh still updates the follow state.
         this.bindFollowButton(holder, user);
      }

      @Override
      public int getItemCount() {
         return this.items.size();
      }

      @Override
      public SuggestedUserViewHolder.UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View v = LayoutInflater.from(parent.getContext()).inflate(2131558766, parent, false);
         return new SuggestedUserViewHolder.UserViewHolder(v);
      }
   }
}
