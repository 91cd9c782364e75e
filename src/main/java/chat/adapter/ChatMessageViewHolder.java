/*
 * Base holder for message rows: keeps the bound message and the view with id highlightTarget,
 * which ChatMessageAdapter toggles.
 */
package chat.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageBase;

public abstract class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Assigned on every bind by bindMessage.
     */
    public ChatMessageBase message;
    public View highlightTarget;

    public ChatMessageViewHolder(View itemView) {
        super(itemView);

        highlightTarget = itemView.findViewById(R.id.highlightTarget);
    }
}
