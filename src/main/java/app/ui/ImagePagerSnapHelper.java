/*
 * Snap helper for a RecyclerView with a LinearLayoutManager that lines an item's start edge up
 * with the list's start padding, and pages exactly one item per fling. findSnapView chooses the
 * first visible item or the next one, depending on how much of the first is still showing.
 * calculateDistanceToFinalSnap then turns that view into a scroll offset. onFling bypasses the
 * base fling and calls smoothScrollToPosition on the neighbouring position instead. Orientation
 * helpers are created lazily and cached, and onFling needs the view stored by
 * attachToRecyclerView.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class ImagePagerSnapHelper extends LinearSnapHelper {
    private RecyclerView recyclerView;
    /**
     * Both helpers are built from the first layout manager passed in and reused afterwards.
     */
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if(horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if(verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private int distanceToCenter(View targetView, OrientationHelper helper) {
        // Measures to the start edge, not the centre. Example: an item starting at -120 with 0
        // start padding gives -120, a scroll of 120 px back.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if(!(layoutManager instanceof LinearLayoutManager)) return super.findSnapView(layoutManager);
        LinearLayoutManager linearManager = (LinearLayoutManager)layoutManager;
        int position = linearManager.findFirstVisibleItemPosition();
        // When the last item is fully visible, null is returned, so the base does no snapping and
        // the list can rest at its end.
        boolean isLastItem = linearManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
        if(position == RecyclerView.NO_POSITION || isLastItem) return null;

        View targetView = layoutManager.findViewByPosition(position);

        // The first visible item is kept if at least half its decorated size is still on screen.
        // Example: size 400 and end at 250 gives 250 >= 200, so this item; with end at 150 the
        // next item is chosen.
        if(helper.getDecoratedEnd(targetView) >= helper.getDecoratedMeasurement(targetView) / 2 && helper.getDecoratedEnd(targetView) > 0) return targetView;
        if(linearManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) return null;
        else return layoutManager.findViewByPosition(position + 1);
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Any existing fling listener is cleared first, since the base attach rejects a view that
        // already has one. A null view is passed straight to the base to detach.
        if(this.recyclerView != null && this.recyclerView.getOnFlingListener() != null) this.recyclerView.setOnFlingListener(null);
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // out[0] is the horizontal distance and out[1] the vertical; an axis that cannot scroll
        // gets 0.
        int[] out = new int[2];
        if(layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else out[0] = 0;
        if(layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else out[1] = 0;
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Layout managers other than LinearLayoutManager get LinearSnapHelper's own behaviour.
        if(!(layoutManager instanceof LinearLayoutManager)) return super.findSnapView(layoutManager);
        if(layoutManager.canScrollHorizontally()) return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        else return findCenterView(layoutManager, getVerticalHelper(layoutManager));
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        // recyclerView is the one stored by attachToRecyclerView, so flings are handled only after
        // attaching.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A positive velocity along the scroll axis pages forward one item from the first visible one.
        int velocity = layoutManager != null && !layoutManager.canScrollHorizontally() ? velocityY : velocityX;
        if(velocity > 0) {
            if(!(layoutManager instanceof LinearLayoutManager)) return super.onFling(velocityX, velocityY);
            int position = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            if(position == layoutManager.getItemCount()) return super.onFling(velocityX, velocityY);
            position = position + 1;
            // Example: with first visible position 3, a forward fling scrolls to 4; -1 becomes 0.
            recyclerView.smoothScrollToPosition(Math.max(position, 0));
            return true;
        } else {
            // Backward target is one before the first fully visible item. If no item is fully
            // visible (an item taller or wider than the viewport), the partly visible first item
            // is used instead, which scrolls back to its start. Position 0 is left to the base
            // fling.
            int position = ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
            if(position == RecyclerView.NO_POSITION) {
                position = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            } else if(position == 0) return super.onFling(velocityX, velocityY);
            else position = position - 1;
            recyclerView.smoothScrollToPosition(Math.max(position, 0));
            return true;
        }
    }
}
