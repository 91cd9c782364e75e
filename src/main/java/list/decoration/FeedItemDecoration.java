package list.decoration;

import feed.pregnancy.widget.HeaderViewHolder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds 10dp spacing below feed items and, for a first header, above it.
 */
public class FeedItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Contains positions as boxed integers checked against adapter positions.
     */
    private List excludedPositions = new ArrayList();
    private final int spacing;
    private boolean includeTopSpace = false;

    public FeedItemDecoration(Context context) {
        spacing = DimensionUtils.dpToPx(10, context);
    }

    /**
     * List of item positions that should be ignored by the ItemDecoration
     *
     * @param excludedPositions the list of positions
     */
    public void setExcludedPositions(List excludedPositions) {
        this.excludedPositions = excludedPositions;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        boolean isEndless;
        if(parent instanceof EndlessRecyclerView) {
            isEndless = ((EndlessRecyclerView) parent).isEndless();
        } else {
            isEndless = false;
        }

        int position = parent.getChildAdapterPosition(view);
        // In endless mode the last item still gets spacing, since a load-more row will follow it.
        if (!isEndless && position == state.getItemCount() - 1) {//if Endless then reserve space for "Load More" cell
            return;//skip if last item
        }
        if (excludedPositions != null && excludedPositions.contains(position)) {
            return; //skip if item is in excluded positions list
        }
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // Top space only applies at position 0, either when forced by includeTopSpace or for a
        // header row.
        if((includeTopSpace || holder instanceof HeaderViewHolder) && position == 0) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
        outRect.bottom = spacing;
    }
}
