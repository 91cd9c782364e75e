/*
 * An ItemTouchHelper callback that limits dragging to the media adapter's rows and forwards each
 * move to ReactionAdapter.moveItem.
 */
package drag;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import media.ReactionAdapter;

/**
 * Reorders the attached media by dragging along the horizontal list; drags are started by the
 * adapter's long press, not by the helper, and nothing is swiped away.
 */
public class AdapterSwipeCallback extends ItemTouchHelper.Callback {

    private final ReactionAdapter adapter;

    public AdapterSwipeCallback(ReactionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only media rows move; the footer tile belongs to another adapter of the list.
        if (viewHolder.getBindingAdapter() != adapter) {
            return 0;
        }
        // Allows horizontal drag in both directions and no swipe directions.
        return makeMovementFlags(ItemTouchHelper.START | ItemTouchHelper.END, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Refusing a target from another adapter keeps a media row from being dropped past the
        // footer.
        if (target.getBindingAdapter() != adapter) {
            return false;
        }
        // Binding-adapter positions are counted within this adapter, not within the combined list.
        adapter.moveItem(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    /**
     * Left empty because the swipe flags are zero, so no swipe reaches here.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Off, so the helper starts no drag of its own on a long press.
        return false;
    }
}
