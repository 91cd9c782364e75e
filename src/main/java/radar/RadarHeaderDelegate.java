/*
 * Recognizes RadarHeader items and inflates the radar header layout for them. Binding does
 * nothing, so the header's content comes entirely from its layout and a rebind leaves it as it is.
 */
package radar;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.radar.RadarHeader;

import java.util.List;

import app.articles.DiffableListItem;

public class RadarHeaderDelegate extends AbsListItemAdapterDelegate {

  @Override
  protected boolean isForViewType(Object item, List items, int position) {
    // The cast assumes every feed item is a DiffableListItem; the instanceof test then selects
    // headers only.
    return isHeader((DiffableListItem) item, items, position);
  }

  @Override
  protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
    bindHeader((RadarHeader) item, (HeaderViewHolder) viewHolder, payloads);
  }

  protected boolean isHeader(DiffableListItem item, List items, int position) {
    return item instanceof RadarHeader;
  }

  protected void bindHeader(RadarHeader radarHeader, HeaderViewHolder viewHolder, List payloads) {
  }

  @Override
  protected HeaderViewHolder onCreateViewHolder(ViewGroup parent) {
    return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.radar_header, parent, false));
  }
}
