/*
 * Lets DiffUtil work out which rows of a post screen moved, appeared, went or changed. DiffUtil
 * first reads both sizes, then asks areItemsTheSame for candidate pairs, and asks
 * areContentsTheSame only for the pairs it matched; that second answer decides whether a matched
 * row is rebound.
 */
package app.post.list;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.comments.PostComment;

import java.util.List;

/**
 * Pairs the new and the previous row list of a post screen for DiffUtil; a null list counts as
 * empty. Posts and comments are matched by id, every other row by its type, since each of those
 * appears once.
 */
public class PostDiffCallback extends DiffUtil.Callback {

    private final List newItems;
    private final List oldItems;

    /**
     * New list first, old list second, the reverse of the old-then-new order of the callback
     * methods; callers must pass them in this order.
     */
    public PostDiffCallback(List newItems, List oldItems) {
        this.newItems = newItems;
        this.oldItems = oldItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems == null ? 0 : oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems == null ? 0 : newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // These gets never run on a null list: a null list reports size 0, so DiffUtil asks for no
        // position in it.
        Object oldItem = oldItems.get(oldItemPosition);
        Object newItem = newItems.get(newItemPosition);
        // Rows of different classes never match, so the casts below always see two objects of one
        // class. Example: a post row and a comment row at the same position give false, even with
        // equal ids.
        if (oldItem == null || newItem == null || oldItem.getClass() != newItem.getClass()) {
            return false;
        }
        if (oldItem instanceof PostComment) {
            return TextUtils.equals(((PostComment) oldItem).id, ((PostComment) newItem).id);
        }
        if (oldItem instanceof BasePost) {
            return TextUtils.equals(((BasePost) oldItem).id, ((BasePost) newItem).id);
        }
        // Any other row matches another row of its exact class whatever its fields hold, so a
        // changed header counts as changed content rather than as a removal plus an insert.
        return true;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldItems.get(oldItemPosition);
        // Relies on the row classes' equals: a class that keeps Object's identity equals reports a
        // change for every new instance, such as the section header that render builds anew each
        // time.
        return oldItem != null && oldItem.equals(newItems.get(newItemPosition));
    }
}
