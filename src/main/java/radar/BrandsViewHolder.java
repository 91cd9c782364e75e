/*
 * Holds the horizontal RecyclerView row that RadarBrandsDelegate fills with brand avatars.
 */
package radar;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BrandsViewHolder extends RecyclerView.ViewHolder {

  public BrandsViewHolder(View itemView) {
    super(itemView);
  }
}
