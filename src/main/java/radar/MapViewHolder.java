/*
 * Wraps a map row. It runs the map's onCreate when the holder is built and turns gestures off once
 * the map reports ready. It also looks up the overlay and avatar view for RadarMapDelegate to
 * bind.
 */
package radar;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.widget.AvatarView;
import com.dorriren.preggie.widget.map.UniversalMapView;

public class MapViewHolder extends RecyclerView.ViewHolder {

  public UniversalMapView mapView;
  public View overlay;
  public AvatarView avatarView;

  public MapViewHolder(View itemView) {
    super(itemView);
    mapView = itemView.findViewById(R.id.map_view);
    mapView.onCreate(null);
    mapView.getMapIsReadyCallback()
        .onTerminateDetach()
        .subscribe(mapReady -> onMapReady(mapReady), throwable -> throwable.printStackTrace());
    overlay = itemView.findViewById(R.id.overlay);
    avatarView = itemView.findViewById(R.id.avatar_view);
  }

  /**
   * The ready flag's value is ignored; any emission turns gestures off, so the user can't pan or
   * zoom the map from the list.
   */
  private void onMapReady(Boolean mapReady) {
    mapView.disableGestures();
  }

}
