/*
 * Holds a row's button container, in which RadarButtonsDelegate adds or hides children to match
 * the current button list.
 */
package radar;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class ButtonsViewHolder extends RecyclerView.ViewHolder {
  public LinearLayout buttonsLayout;

  public ButtonsViewHolder(View itemView) {
    super(itemView);
    buttonsLayout = itemView.findViewById(R.id.buttons_layout);
  }
}
