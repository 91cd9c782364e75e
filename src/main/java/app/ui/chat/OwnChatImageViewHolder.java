/*
 * Holds the views of an own-image chat row, each looked up once by id, for OwnChatImageDelegate to
 * bind.
 */
package app.ui.chat;

import chat.adapter.ChatMessageViewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorriren.preggie.R;

public class OwnChatImageViewHolder extends ChatMessageViewHolder {

    public View avatarFrame;
    public ImageView imageView;
    public TextView timeText;
    public ViewGroup overlayLayout;
    public ImageView errorIcon;

    public OwnChatImageViewHolder(View view) {
        super(view);
        this.avatarFrame = view.findViewById(R.id.avatarFrame);
        this.imageView = view.findViewById(R.id.image_view);
        this.timeText = view.findViewById(R.id.time_text);
        this.overlayLayout = view.findViewById(R.id.overlay_layout);
        this.errorIcon = view.findViewById(R.id.error_icon);
    }
}
