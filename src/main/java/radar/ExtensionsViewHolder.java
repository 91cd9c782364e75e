/*
 * Holds the grid that RadarExtensionsDelegate fills with one inflated tile per extension, adding
 * tiles as needed and hiding the extras.
 */
package radar;

import android.view.View;
import android.widget.GridLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class ExtensionsViewHolder extends RecyclerView.ViewHolder {
  public GridLayout extensionsGrid;

  public ExtensionsViewHolder(View itemView) {
    super(itemView);
    extensionsGrid = itemView.findViewById(R.id.extensions_grid);
  }
}
