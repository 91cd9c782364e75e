/*
 * Holder for system rows that looks up an icon, text, avatar, container and extra view by id once
 * at creation. findViewById leaves a field null when the inflated layout has no view with that id.
 */
package chat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.widget.AvatarView;

public class ChatSystemViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView text;
    public AvatarView avatar;
    public ViewGroup container;
    public View extraView;

    public ChatSystemViewHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(R.id.stickerImage);
        text = itemView.findViewById(R.id.timeText);
        avatar = itemView.findViewById(R.id.avatar);
        container = itemView.findViewById(R.id.bubbleContainer);
        extraView = itemView.findViewById(R.id.failedIndicator);

    }
}
