/*
 * Gathers the child views of one post or comment row into public final fields that adapter code
 * reads on every bind, full or payload. The fields cover the row's borders, header, avatar and
 * author block, dates, owner note, counters, action icons, menu, reply button, footer and progress
 * bar. All lookups run once, in the constructor. Whether and how each view is shown is left
 * entirely to the binding code.
 */
package app.post.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.widget.AvatarView;
import com.dorriren.preggie.widget.UserStatusView;

/**
 * Holds the views of item_comment, looked up once so full and payload binds reuse them.
 */
public class PostViewHolder extends RecyclerView.ViewHolder {
    public final View topBorder;
    public final LinearLayout headerContainer;
    public final TextView headerTitle;
    public final AvatarView avatar;
    public final LinearLayout bodyContainer;
    public final TextView nameText;
    public final TextView loginText;
    public final UserStatusView userStatus;
    public final TextView tagText;
    public final TextView dateText;
    public final TextView timestampText;
    public final TextView ownerNoteText;
    public final TextView commentsText;
    public final ImageView shareIcon;
    public final ImageView bookmarkIcon;
    public final ImageView thanksIcon;
    public final LinearLayout actionsContainer;
    public final ImageView menuIcon;
    public final ImageView thanksBadge;
    public final TextView thanksText;
    public final TextView timeText;
    public final TextView replyButton;
    public final TextView footerView;
    public final ProgressBar progressBar;
    public final View bottomBorder;

    /**
     * RecyclerView reuses this holder for other rows, and nothing here resets the views, so a
     * value one bind sets stays until a later bind changes it.
     */
    public PostViewHolder(View itemView) {
        super(itemView);
        // An id missing from the layout gives null here without an exception; the failure only
        // shows when a bind touches that field.
        topBorder = itemView.findViewById(R.id.topBorder);
        headerContainer = itemView.findViewById(R.id.headerContainer);
        headerTitle = itemView.findViewById(R.id.headerTitle);
        // The lookup casts to the field's type at assignment, so the avatar and userStatus ids
        // must name views of these widget types, or the constructor throws ClassCastException.
        avatar = itemView.findViewById(R.id.avatar);
        bodyContainer = itemView.findViewById(R.id.bodyContainer);
        nameText = itemView.findViewById(R.id.nameText);
        loginText = itemView.findViewById(R.id.loginText);
        userStatus = itemView.findViewById(R.id.userStatus);
        tagText = itemView.findViewById(R.id.tagText);
        dateText = itemView.findViewById(R.id.dateText);
        timestampText = itemView.findViewById(R.id.timestampText);
        ownerNoteText = itemView.findViewById(R.id.ownerNoteText);
        commentsText = itemView.findViewById(R.id.commentsText);
        shareIcon = itemView.findViewById(R.id.shareIcon);
        bookmarkIcon = itemView.findViewById(R.id.bookmarkIcon);
        thanksIcon = itemView.findViewById(R.id.thanksIcon);
        actionsContainer = itemView.findViewById(R.id.actionsContainer);
        menuIcon = itemView.findViewById(R.id.menuIcon);
        thanksBadge = itemView.findViewById(R.id.thanksBadge);
        thanksText = itemView.findViewById(R.id.thanksText);
        timeText = itemView.findViewById(R.id.timeText);
        replyButton = itemView.findViewById(R.id.replyButton);
        footerView = itemView.findViewById(R.id.footerView);
        progressBar = itemView.findViewById(R.id.progressBar);
        bottomBorder = itemView.findViewById(R.id.bottomBorder);
    }
}
