/*
 * Adds left and right insets to list items: the first item gets its own left space, every later
 * item gets the regular left space, and the last item also gets right space. For example, with
 * five items, position 0 gets firstLeftSpace only, positions 1 to 3 get leftSpace, and position 4
 * gets leftSpace plus rightSpace.
 */
package list.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private int firstLeftSpace;
    private int leftSpace;
    private int rightSpace;

    public EdgeSpacingDecoration(int firstLeftSpace, int leftSpace, int rightSpace) {
        this.firstLeftSpace = firstLeftSpace;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A single-item list only takes this branch, so its one item gets no right space.
        if (position == 0) {
            outRect.left = firstLeftSpace;
        } else {
            outRect.left = leftSpace;
            if (position == state.getItemCount() - 1) {
                outRect.right = rightSpace;
            }
        }
    }

}
