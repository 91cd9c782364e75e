/*
 * ItemTouchHelper callback that turns vertical drags into calls on a move listener and marks the
 * dragged row through its view holder's Highlightable interface. The row order itself is left to
 * the listener.
 */
package app.ui.touch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import itemtouch.Highlightable;
import itemtouch.ItemMoveListener;

/**
 * Moves rows up and down by dragging; drags start from the rows' handles (ItemTouchHelper.startDrag),
 * not by a long press, and nothing is swiped away. A dragged row is highlighted until it is dropped.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener adapter;

    public ItemMoveCallback(ItemMoveListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags allow only up and down; swipe flags of 0 mean a swipe never starts, which is
        // why onSwiped below is empty.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // The binding adapter positions of both rows go to the listener, and its answer tells
        // ItemTouchHelper whether the move took place. While the adapter is updating, either
        // position can be RecyclerView.NO_POSITION.
        return adapter.onItemMove(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag highlights. At the drop this method gets a null holder in the
        // idle state, so the highlight is removed in clearView instead.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof Highlightable) {
            ((Highlightable) viewHolder).highlight();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof Highlightable) {
            ((Highlightable) viewHolder).unhighlight();
        }
    }
}
