package com.dorriren.preggie.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

/**
 * Adds item click and long-click callbacks to a RecyclerView; one helper per view, kept in the
 * view's tag.
 */
public class ItemClickHelper {

    /**
     * Interface definition for a callback to be invoked when an item in the
     * RecyclerView has been clicked.
     */
    public interface ItemClickListener {
        /**
         * Callback method to be invoked when an item in the RecyclerView has
         * been clicked.
         * <p>
         * @param recyclerView  The RecyclerView where the click happened
         * @param position      The position of the view int the adapter
         * @param view          The view that was clicked
         */
        void onItemClick(RecyclerView recyclerView, int position, View view);
    }

    /**
     * Interface definition for a callback to be invoked when an item in the
     * RecyclerView has been long clicked.
     */
    public interface ItemLongClickListener {
        /**
         * Callback method to be invoked when an item in the RecyclerView has
         * been clicked and held.
         * <p>
         * @param recyclerView  The RecyclerView where the click happened.
         * @param position      The position of the view int the list.
         * @param view          The view that was clicked.
         */
        boolean onItemLongClick(RecyclerView recyclerView, int position, View view);
    }

    private final RecyclerView recyclerView;

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    /**
     * Shared by every child view; the position is looked up at click time, so it stays correct
     * after rebinding or moves.
     */
    private final View.OnClickListener childClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // getAbsoluteAdapterPosition can be RecyclerView.NO_POSITION (-1) while the
                // adapter is updating, and listeners receive that value as is.
                itemClickListener.onItemClick(recyclerView, holder.getAbsoluteAdapterPosition(), view);
            }
        }
    };
    private final View.OnLongClickListener childLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                return itemLongClickListener.onItemLongClick(recyclerView, holder.getAbsoluteAdapterPosition(), view);
            }
            // Returning false leaves the long press unconsumed when no listener is set.
            return false;
        }
    };
    private final RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }

        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Listeners are set only as children attach; views already attached when a listener is
            // first set get none until reattached.
            if (itemClickListener != null) {
                view.setOnClickListener(childClickListener);
            }
            // Setting a long-click listener makes the view long-clickable even if it was not
            // before.
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(childLongClickListener);
            }
        }
    };

    /**
     * Sets the {@link ItemClickListener}.
     *
     * @param listener The listener to set.
     * @return this
     */
    public ItemClickHelper setOnItemClickListener(ItemClickListener listener) {
        // Null is allowed; the shared click handler then does nothing but stays on attached views.
        itemClickListener = listener;
        return this;
    }

    /**
     * Sets the {@link ItemLongClickListener}.
     *
     * @param listener The listener to set.
     * @return      this
     */
    public ItemClickHelper setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
        return this;
    }

    /**
     * Register the helper with the RecyclerView objects.
     * @param recyclerView  The RecyclerView the clicks should be attached to.
     */
    private ItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag lets attachTo return this same helper later instead of registering a second
        // attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);

        this.recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    /**
     * Returns an ItemClickHelper object based on the related RecyclerView. If
     * there is no object created at that time, it will be, otherwise the already
     * created object will be returned.
     *
     * @param view  The RecyclerView the helper should be attached to.
     * @return      The ItemClickHelper object based on the given RecyclerView.
     */
    public static ItemClickHelper attachTo(RecyclerView view) {
        // Returns the helper stored on this view, creating and registering one only the first
        // time.
        ItemClickHelper helper = (ItemClickHelper) view.getTag(R.id.item_click_support);
        if (helper == null) {
            helper = new ItemClickHelper(view);
        }
        return helper;
    }
}
