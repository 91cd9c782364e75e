/*
 * Binds a radar channels item onto the six fixed slots of a ChannelsViewHolder. Binding hides the
 * slots past the channel count. For each channel it then shows the slot, loads a resized, rounded
 * avatar with Glide when one is set, sets the title, and forwards slot clicks as the channel's
 * Group on tapRelay. Clicks on the create-channel button go to avatarTap and are wired once per
 * holder.
 */
package radar;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.domain.models.radar.RadarChannels;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

import app.helpers.ImageUtils;
import com.jakewharton.rxbinding4.view.RxView;
import io.reactivex.rxjava3.subjects.PublishSubject;
import app.articles.DiffableListItem;

public class RadarChannelsDelegate extends AbsListItemAdapterDelegate {

  private final PublishSubject tapRelay;
  private final PublishSubject avatarTap;
  /**
   * Pixel sizes are computed in onCreateViewHolder from the parent's context and reused by later
   * binds. Binds only happen after a holder exists, so the values are set by then.
   */
  private int iconMargin;
  private int iconSize;

  public RadarChannelsDelegate(PublishSubject tapRelay, PublishSubject avatarTap) {
    this.tapRelay = tapRelay;
    this.avatarTap = avatarTap;
  }

  @Override
  protected boolean isForViewType(Object item, List items, int position) {
    return isChannels((DiffableListItem) item, items, position);
  }

  @Override
  protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
    bindChannels((RadarChannels) item, (ChannelsViewHolder) viewHolder, payloads);
  }

  protected boolean isChannels(DiffableListItem item, List items, int position) {
    return item instanceof RadarChannels;
  }

  protected void bindChannels(RadarChannels channels, ChannelsViewHolder viewHolder, List payloads) {
    List<Group> channelsList = channels.channels;

    hideExtraChannels(viewHolder.containers, channelsList.size());

    for (int i = 0; i < channelsList.size(); i++) {
      bindChannel(viewHolder.containers.get(i), viewHolder.avatars.get(i),
          viewHolder.labels.get(i), channelsList.get(i));
    }
  }

  @Override
  protected ChannelsViewHolder onCreateViewHolder(ViewGroup parent) {
    Context context = parent.getContext();
    iconSize = DimensionUtils.dpToPx(44, context);
    iconMargin = DimensionUtils.dpToPx(10, context);
    ChannelsViewHolder viewHolder = new ChannelsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.radar_channels, parent, false));
    // Subscribed once at creation rather than on each bind, so the button's click stream gets one
    // subscription no matter how often the holder is rebound.
    RxView.clicks(viewHolder.actionButton)
        .subscribe(avatarTap);
    return viewHolder;
  }

  private void hideExtraChannels(List<ViewGroup> containers, int channelCount) {
    // Walks down from the last slot, index 5, to the channel count. With 4 channels, slots 5 and 4
    // are hidden and slots 0 to 3 are left for bindChannel to show.
    for (int i = 5; i >= channelCount; i--) {
      containers.get(i).setVisibility(View.GONE);
    }
  }

  private void bindChannel(ViewGroup container, ImageView avatar, TextView title, Group channel) {
    // Made visible again because an earlier bind with fewer channels may have hidden this slot.
    container.setVisibility(View.VISIBLE);

    // Clearing the drawable first keeps a recycled slot from showing an earlier channel's avatar
    // when this channel has none or its image is still loading.
    avatar.setImageDrawable(null);
    if (channel.avatar != null) {
      Glide
          .with(avatar)
          .load(ImageUtils.buildResizedUrl(channel.avatar, iconSize, iconSize, container.getContext()))
          .apply(ImageUtils.roundedRequestOptions(iconMargin))
          .into(avatar);
    }
      title.setText(channel.title);

    RxView.clicks(container)
        .map(unit -> channel)
        .subscribe(tapRelay);
  }
}
