/*
 * Caches the views of a channels row that has six fixed slots, each made of a container, an avatar
 * image and a title label, plus a create-channel button. The three lists are index-aligned, so
 * slot i in containers, avatars and labels belongs to the same channel. RadarChannelsDelegate
 * relies on this when it binds channel i to index i and hides the slots past the channel count.
 */
package radar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

import java.util.ArrayList;

public class ChannelsViewHolder extends RecyclerView.ViewHolder {

  /**
   * Filled in the constructor in slot order 1 to 6. The order of the add calls defines each slot's
   * index, so reordering them in one list would show a channel's avatar or title inside another
   * slot's container.
   */
  public ArrayList<ViewGroup> containers = new ArrayList<>();
  public ArrayList<ImageView> avatars = new ArrayList<>();
  public ArrayList<TextView> labels = new ArrayList<>();
  public Button actionButton;

  public ChannelsViewHolder(View itemView) {
    super(itemView);
    containers.add((ViewGroup) itemView.findViewById(R.id.channel_1_container));
    containers.add((ViewGroup) itemView.findViewById(R.id.channel_2_container));
    containers.add((ViewGroup) itemView.findViewById(R.id.channel_3_container));
    containers.add((ViewGroup) itemView.findViewById(R.id.channel_4_container));
    containers.add((ViewGroup) itemView.findViewById(R.id.channel_5_container));
    containers.add((ViewGroup) itemView.findViewById(R.id.channel_6_container));

    avatars.add((ImageView) itemView.findViewById(R.id.channel_1_avatar));
    avatars.add((ImageView) itemView.findViewById(R.id.channel_2_avatar));
    avatars.add((ImageView) itemView.findViewById(R.id.channel_3_avatar));
    avatars.add((ImageView) itemView.findViewById(R.id.channel_4_avatar));
    avatars.add((ImageView) itemView.findViewById(R.id.channel_5_avatar));
    avatars.add((ImageView) itemView.findViewById(R.id.channel_6_avatar));

    labels.add((TextView) itemView.findViewById(R.id.channel_1_title));
    labels.add((TextView) itemView.findViewById(R.id.channel_2_title));
    labels.add((TextView) itemView.findViewById(R.id.channel_3_title));
    labels.add((TextView) itemView.findViewById(R.id.channel_4_title));
    labels.add((TextView) itemView.findViewById(R.id.channel_5_title));
    labels.add((TextView) itemView.findViewById(R.id.channel_6_title));

    actionButton = (Button) itemView.findViewById(R.id.btn_create_channel);
  }
}
