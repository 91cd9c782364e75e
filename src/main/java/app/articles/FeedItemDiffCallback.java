/*
 * DiffUtil callback that compares list items by id for identity and by hash for content, and asks
 * the old item for a partial-update payload.
 */
package app.articles;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

public class FeedItemDiffCallback extends DiffUtil.ItemCallback<DiffableListItem> {

    public boolean contentsMatch(DiffableListItem oldItem,
                                 DiffableListItem newItem) {
        // Equal hashes count as unchanged, so no rebind is issued even if other fields differ.
        return oldItem.getItemHash() == newItem.getItemHash();
    }

    @Override
    public boolean areContentsTheSame(DiffableListItem oldItem, DiffableListItem newItem) {
        return contentsMatch(oldItem,
                newItem);
    }

    @Override
    public boolean areItemsTheSame(DiffableListItem oldItem, DiffableListItem newItem) {
        return itemsMatch(oldItem,
                newItem);
    }


    public boolean itemsMatch(DiffableListItem oldItem,
                              DiffableListItem newItem) {
        // TextUtils.equals also treats two null ids as the same item.
        return TextUtils.equals(oldItem.getId(), newItem.getId());
    }

    public Object changePayload(DiffableListItem oldItem,
                                DiffableListItem newItem) {
        // A null result makes RecyclerView rebind the whole row.
        return oldItem.getPayload(newItem);
    }

    @Override
    public Object getChangePayload(DiffableListItem oldItem, DiffableListItem newItem) {
        return changePayload(oldItem,
                newItem);
    }
}
