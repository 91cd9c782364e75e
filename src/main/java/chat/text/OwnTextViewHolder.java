/*
 * Holds the views of one own-message text row. They are looked up by id once, when the holder is
 * created, so binding never searches the layout again. OwnTextDelegate writes these public fields
 * during each bind, including the bubble's layout params.
 */
package chat.text;

import chat.adapter.ChatMessageViewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorriren.preggie.R;

public class OwnTextViewHolder extends ChatMessageViewHolder {

    /**
     * bindShare rewrites this container's ConstraintLayout params to move the bubble depending on
     * whether a share card is shown.
     */
    public ViewGroup bubbleContainer;
    public TextView messageText;
    /**
     * Visible only in the LOADING state, while statusFailed is visible only in FAILED; both are
     * hidden in SUCCESS.
     */
    public View statusLoading;
    public View statusFailed;

    /**
     * Its TextView children are filled with the reply login and the emoji-scaled reply text.
     */
    public ViewGroup replyContainer;
    public ImageView replyImage;
    public TextView replyText;
    public TextView replyLogin;

    public ViewGroup shareContainer;
    public ImageView shareImage;
    public TextView shareTitle;
    public TextView shareCaption;
    public View shareOtherView;
    public TextView timeLabel;

    public OwnTextViewHolder(View itemView) {
        super(itemView);

        this.statusLoading = itemView.findViewById(R.id.statusLoading);
        this.statusFailed = itemView.findViewById(R.id.statusFailed);

        this.bubbleContainer = itemView.findViewById(R.id.bubbleContainer);
        this.messageText = itemView.findViewById(R.id.messageText);

        this.replyContainer = itemView.findViewById(R.id.replyContainer);
        this.replyImage     = itemView.findViewById(R.id.replyImage);
        this.replyText      = itemView.findViewById(R.id.replyText);
        this.replyLogin     = itemView.findViewById(R.id.replyLogin);

        this.shareContainer = itemView.findViewById(R.id.shareContainer);
        this.shareImage     = itemView.findViewById(R.id.shareImage);
        this.shareTitle     = itemView.findViewById(R.id.shareTitle);
        this.shareCaption   = itemView.findViewById(R.id.shareCaption);
        this.shareOtherView = itemView.findViewById(R.id.shareOtherView);
        // Uses the timeLabel id, while IncomingTextViewHolder looks up the same field by
        // shareTimeLabel.
        this.timeLabel = itemView.findViewById(R.id.timeLabel);

    }
}
