/*
 * Shows a radar map item as a map centered on the item's coordinates, with an avatar on top. Each
 * bind subscribes to the map's ready stream and moves the map once it is ready, then loads the
 * avatar thumbnail with a rounded placeholder. The map's start and stop follow the row view
 * attaching to and detaching from the window.
 */
package radar;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUtils;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.radar.RadarMap;

import java.util.List;

import app.articles.DiffableListItem;

public class RadarMapDelegate extends AbsListItemAdapterDelegate {

  @Override
  protected boolean isForViewType(Object item, List items, int position) {
    return isMap((DiffableListItem) item, items, position);
  }

  @Override
  protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
    bindMap((RadarMap) item, (MapViewHolder) viewHolder, payloads);
  }

  protected boolean isMap(DiffableListItem item, List items, int position) {
    return item instanceof RadarMap;
  }

  protected void bindMap(RadarMap map, MapViewHolder viewHolder, List payloads) {
    observeMapReady(map, viewHolder);

    viewHolder.avatarView.setAvatarWithPlaceholder(ImageUtils.getSquareThumbUrl(map.avatar, viewHolder.itemView.getContext()), R.drawable.bg_avatar_rounded);
  }

  private void observeMapReady(RadarMap map, MapViewHolder viewHolder) {
    viewHolder
        .mapView
        .getMapIsReadyCallback()
        .subscribe(mapReady -> moveMap(viewHolder, map, mapReady), throwable -> throwable.printStackTrace());
  }

  private static void moveMap(MapViewHolder viewHolder, RadarMap map, Boolean mapReady) {
    // Passed to moveTo after the latitude and longitude. The ready flag is not checked, so any
    // emission from the ready stream moves the map.
    float radius = 13;
    viewHolder.mapView.moveTo(
        map.locationCoordinates.latitude,
        map.locationCoordinates.longitude,
        radius);
  }

  @Override
  protected MapViewHolder onCreateViewHolder(ViewGroup parent) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.radar_map, parent, false);
    MapViewHolder viewHolder = new MapViewHolder(itemView);
    // Ties the map's onStart and onStop to window attachment, so a row scrolled away stops its map
    // and starts it again when reattached; onCreate has already run in MapViewHolder.
    itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View view) {
        viewHolder.mapView.onStart();
      }
      @Override
      public void onViewDetachedFromWindow(View view) {
        viewHolder.mapView.onStop();
      }
    });
    return viewHolder;
  }
}
