/*
 * Holder for sticker rows. It looks up the time label, sticker image, avatar, bubble container and
 * failure indicator once at creation, in addition to the highlight target found by
 * ChatMessageViewHolder. ChatStickerAdapter reads and repositions these views on every bind.
 */
package chat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.widget.AvatarView;

public class ChatStickerViewHolder extends ChatMessageViewHolder {

    public TextView timeText;
    public ImageView stickerImage;
    public AvatarView avatar;
    public ViewGroup bubbleContainer;
    public View failedIndicator;

    public ChatStickerViewHolder(View itemView) {
        super(itemView);

        stickerImage = itemView.findViewById(R.id.stickerImage);
        timeText = itemView.findViewById(R.id.timeText);
        avatar = itemView.findViewById(R.id.avatar);
        bubbleContainer = itemView.findViewById(R.id.bubbleContainer);
        failedIndicator = itemView.findViewById(R.id.failedIndicator);
    }
}
