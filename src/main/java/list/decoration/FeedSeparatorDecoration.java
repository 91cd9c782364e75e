/*
 * Reserves and draws a separator below feed post rows, and adds bottom space after a trailing
 * collection row. getItemOffsets leaves a gap the height of the separator drawable, and onDraw
 * paints the drawable into that gap. Posts the adapter marks as selected get a full-width
 * separator; all other posts get an inset one.
 */
package list.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed2.CollectionViewHolder;
import app.feed2.PostViewHolder;
import app.thanks.BaseListAdapter;

import com.dorriren.preggie.data.model.post.FeedPost;

public class FeedSeparatorDecoration extends RecyclerView.ItemDecoration {

    private final Drawable separator;

    public FeedSeparatorDecoration(Drawable separator) {
        this.separator = separator;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.ViewHolder vh = parent.findContainingViewHolder(view);
        vh = parent.getChildViewHolder(view);
        // This is the position within the adapter that bound the holder, compared against the item
        // count of the whole list.
        int position = vh.getBindingAdapterPosition();
        if (vh instanceof PostViewHolder) {
            if (position == state.getItemCount() - 1) {
                return;//skip if last item
            }
            // The gap equals the drawable's intrinsic height, which onDraw uses as the separator's
            // height too.
            outRect.bottom = separator.getIntrinsicHeight();
        } else if(vh instanceof CollectionViewHolder){
            if(position == state.getItemCount() - 1){
                // The last collection row gets bottom space equal to its own top margin; the cast
                // needs margin layout params.
                int marginTop = ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin;
                outRect.bottom = marginTop;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        // Walks attached children by index, capped at one less than the item count; for example,
        // with 10 items and 6 attached children, indices 0 to 5 are visited.
        for (int i = 0; i < itemCount - 1; i++) {
            if (parent.getChildCount() <= i) {
                return;
            }
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder vh = parent.getChildViewHolder(child);
            int position = parent.getChildAdapterPosition(child);
            // A child without an adapter position ends the whole draw pass, not just this child.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (state.getItemCount() <= position) {
                break;
            }
            boolean isSelected = false;
            // The selection flag is only read when the adapter is a BaseListAdapter whose item is
            // a FeedPost; otherwise the post is drawn as unselected.
            if (adapter instanceof BaseListAdapter) {
                //noinspection rawtypes
                Object item = ((BaseListAdapter) adapter).getItem(position);
                if (item instanceof FeedPost) {
                    FeedPost info = (FeedPost) item;
                    isSelected = info.isSelected;
                }
            }
            if (vh instanceof PostViewHolder) {
                int top = child.getBottom();
                int bottom = top + separator.getIntrinsicHeight();
                int left = 0;
                int right = 0;
                if (isSelected) {
                    //draw full width if the post is selected
                    left = 0;
                    right = parent.getWidth();
                } else {
                    // Both ends are inset by the child's left padding; for example, width 1080
                    // with padding 48 draws from 48 to 1032.
                    left = child.getPaddingLeft();
                    right = parent.getWidth() - child.getPaddingLeft();
                }
                separator.setBounds(left, top, right, bottom);
                separator.draw(c);
            }
        }
    }
}
