/*
 * Looks up, once per inflated row, the views that OtherChatImageDelegate binds for an image
 * message from another user, and keeps them in public fields.
 */
package app.ui.chat;

import chat.adapter.ChatMessageViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.widget.AvatarView;

public class OtherChatImageViewHolder extends ChatMessageViewHolder {

    public AvatarView avatarView;
    public TextView nameText;
    public ImageView imageView;
    public TextView timeText;
    public ProgressBar progressBar;
    public ImageView errorIcon;

    public OtherChatImageViewHolder(View view) {
        super(view);
        this.avatarView = view.findViewById(R.id.avatar_view);
        this.nameText = view.findViewById(R.id.nameText);
        this.imageView = view.findViewById(R.id.image_view);
        this.timeText = view.findViewById(R.id.time_text);
        // The progressBar field is found under the overlay_layout id.
        this.progressBar = view.findViewById(R.id.overlay_layout);
        this.errorIcon = view.findViewById(R.id.error_icon);
    }
}
