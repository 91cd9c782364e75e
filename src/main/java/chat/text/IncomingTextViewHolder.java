/*
 * Holds the views of one incoming text row. They are looked up by id once, when the holder is
 * created, so binding never searches the layout again. IncomingTextDelegate reads and writes these
 * public fields directly during each bind.
 */
package chat.text;

import chat.adapter.ChatMessageViewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.widget.AvatarView;

public class IncomingTextViewHolder extends ChatMessageViewHolder {

    /**
     * Shows the sender's picture or initials; the delegate forwards its long press to the row.
     */
    public AvatarView avatar;

    public TextView userLogin;
    public TextView messageText;

    /**
     * Wraps the message text and its time; it is hidden when the message has no text.
     */
    public ViewGroup bubbleContainer;

    /**
     * The quoted message block; its image and text children are hidden one by one when empty.
     */
    public ViewGroup replyContainer;
    public ImageView replyImage;
    public TextView replyText;
    public TextView replyLogin;

    /**
     * Card for a shared item or a collection, hidden when the message has neither.
     */
    public ViewGroup shareContainer;
    public ImageView shareImage;
    public TextView shareTitle;
    public TextView shareCaption;
    public View shareOtherView;
    public TextView timeLabel;

    public IncomingTextViewHolder(View itemView) {
        super(itemView);
        this.avatar = itemView.findViewById(R.id.avatar);

        this.userLogin = itemView.findViewById(R.id.userLogin);
        this.messageText = itemView.findViewById(R.id.messageText);

        this.bubbleContainer = itemView.findViewById(R.id.bubbleContainer);

        this.replyContainer = itemView.findViewById(R.id.replyContainer);
        this.replyImage     = itemView.findViewById(R.id.replyImage);
        this.replyText      = itemView.findViewById(R.id.replyText);
        this.replyLogin     = itemView.findViewById(R.id.replyLogin);

        this.shareContainer = itemView.findViewById(R.id.shareContainer);
        this.shareImage     = itemView.findViewById(R.id.shareImage);
        this.shareTitle     = itemView.findViewById(R.id.shareTitle);
        this.shareCaption   = itemView.findViewById(R.id.shareCaption);
        this.shareOtherView = itemView.findViewById(R.id.shareOtherView);
        // Uses the shareTimeLabel id, while OwnTextViewHolder looks its timeLabel up by the
        // timeLabel id.
        this.timeLabel = itemView.findViewById(R.id.shareTimeLabel);
    }
}
