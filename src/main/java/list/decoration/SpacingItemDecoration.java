/*
 * Reserves and draws a divider below post and section-footer rows, and adds a 16dp top gap above
 * loading rows. getItemOffsets reserves the divider's intrinsic height and onDraw paints it in
 * that gap. Both skip the last adapter item, and both skip the item before last when the second
 * adapter inside the ConcatAdapter ends with view type 110. The divider comes from a drawable
 * resource resolved against the RecyclerView's context.
 */
package list.decoration;

import feed.adapters.PostViewHolder;
import sections.SectionFooterViewHolder;
import app.holder.LoadingViewHolder;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.util.DimensionUtils;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerRes;
    /**
     * Resolved lazily on the first offset request and then reused there; onDraw resolves its own
     * drawable on each pass.
     */
    private  Drawable cachedDivider;

    public SpacingItemDecoration(int dividerRes) {
        this.dividerRes = dividerRes;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);

        if (holder instanceof PostViewHolder || holder instanceof SectionFooterViewHolder) {
            // Positions here count across the whole ConcatAdapter; for example, with 12 items,
            // position 11 gets no offset and position 10 gets the view-type check.
            final int position = parent.getChildAdapterPosition(view);
            final int itemCount = state.getItemCount();
            // No divider after the last post
            final int lastPost = itemCount - 2;
            if (itemCount - 1 == position) return; //skip if last item
            if (lastPost == position) {
                // Hide the divider if there is an empty space at the end of the feed
                final ConcatAdapter concatAdapter = (ConcatAdapter) parent.getAdapter();
                if (concatAdapter != null) {
                    final RecyclerView.Adapter feedAdapter = (RecyclerView.Adapter) concatAdapter.getAdapters().get(1);
                    if (feedAdapter != null && feedAdapter.getItemViewType(feedAdapter.getItemCount() - 1) == 110) {
                        return;
                    }
                }
            }
            if(cachedDivider==null){
                cachedDivider = ContextCompat.getDrawable(parent.getContext(), dividerRes);
            }
            final Drawable divider = cachedDivider;
            // A resource that fails to resolve gives a zero-height gap instead of failing.
            outRect.bottom = divider == null ? 0 : divider.getIntrinsicHeight();
        } else if(holder instanceof LoadingViewHolder){
            // Loading rows get space above instead; for example, 16dp is 48 px at density 3.
            outRect.top = DimensionUtils.dpToPx(16, parent.getContext());
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the list width inside its horizontal padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // Works on attached children, matched by adapter position, so "last" means last adapter item.
        final int childCount = parent.getChildCount(); // Don't render divider after the last post
        final int lastPost = state.getItemCount() - 1;
        final int entryBeforeEmptySpace = state.getItemCount() - 2;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // The last item is skipped before any type check, matching getItemOffsets, which
            // reserves no gap for it.
            if (position == lastPost) continue;
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);

            if (holder instanceof PostViewHolder || holder instanceof SectionFooterViewHolder) {
                if(position == entryBeforeEmptySpace){
                    // Hide the divider if there is an empty space at the end of the feed
                    final ConcatAdapter concatAdapter = (ConcatAdapter) parent.getAdapter();
                    if (concatAdapter != null) {
                        final RecyclerView.Adapter feedAdapter = (RecyclerView.Adapter) concatAdapter.getAdapters().get(1);
                        if (feedAdapter != null) {
                            final int emptySpacePosition = feedAdapter.getItemCount() - 1;
                            // The bounds check keeps an empty second adapter from being queried at
                            // index -1.
                            if(emptySpacePosition>=0 && emptySpacePosition<feedAdapter.getItemCount()
                                    && feedAdapter.getItemViewType(emptySpacePosition) == 110){
                                // Returning here ends the draw pass, so no child visited after
                                // this one gets a divider on this pass.
                                return;
                            }
                        }
                    }
                }

                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final Drawable divider = ContextCompat.getDrawable(parent.getContext(), dividerRes);
                if (divider == null) continue;
                // Drawing starts below the child's bottom margin, in the gap that getItemOffsets
                // reserved.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
