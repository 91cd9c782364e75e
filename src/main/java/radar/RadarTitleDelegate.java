/*
 * Renders RadarTitle items as a single text row: it inflates the title layout, and each bind
 * writes the item's title into the holder's text view.
 */
package radar;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.radar.RadarTitle;

import java.util.List;

import app.articles.DiffableListItem;

public class RadarTitleDelegate extends AbsListItemAdapterDelegate {

  @Override
  protected boolean isForViewType(Object item, List items, int position) {
    // The cast assumes every feed item is a DiffableListItem; only RadarTitle instances are
    // claimed.
    return isTitle((DiffableListItem) item, items, position);
  }

  @Override
  protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
    bindTitle((RadarTitle) item, (RadarTitleViewHolder) viewHolder, payloads);
  }

  protected boolean isTitle(DiffableListItem item, List items, int position) {
    return item instanceof RadarTitle;
  }

  protected void bindTitle(RadarTitle title, RadarTitleViewHolder viewHolder, List payloads) {
    // Set on each bind, so a recycled holder shows the current item's title.
    viewHolder.titleText.setText(title.title);
  }

  @Override
  protected RadarTitleViewHolder onCreateViewHolder(ViewGroup parent) {
    return new RadarTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.radar_title, parent, false));
  }
}
