/*
 * Caches the title text view of a radar title row so that RadarTitleDelegate can set its text on
 * each bind.
 */
package radar;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class RadarTitleViewHolder extends RecyclerView.ViewHolder {
  public TextView titleText;

  public RadarTitleViewHolder(View itemView) {
    super(itemView);
    titleText = itemView.findViewById(R.id.radar_title_text);
  }
}
