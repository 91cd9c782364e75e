/*
 * Adds a 12dp left offset to every item of a RecyclerView except adapter position 0, so items are
 * spaced apart with no leading gap.
 */
package feed.pregnancy.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.util.DimensionUtils;

class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // A view whose adapter position is NO_POSITION (-1) also gets a zero offset.
      if (parent.getChildAdapterPosition(view) > 0) {
         outRect.left = DimensionUtils.dpToPx(12, view.getContext());
      } else {
         outRect.left = 0;
      }

   }
}
