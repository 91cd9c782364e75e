/*
 * Draws a bookmark collection as one padded text row and reports taps on it. createViewHolder
 * builds the row in code, with no layout file. bind fills in the title and reattaches the click
 * listener for the item now in that row. The callback given to the constructor is shared by every
 * row this delegate creates.
 */
package K6;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

import app.thanks.AdapterDelegate;

/**
 * Row for view type 1: the collection title; a tap hands the collection to the callback.
 */
public class CollectionItemDelegate extends AdapterDelegate<BookmarkCollection, CollectionItemDelegate.CollectionViewHolder> {

    public interface Callback {
        void onCollectionSelected(BookmarkCollection collection);
    }

    private final Callback callback;

    public CollectionItemDelegate(Callback callback) {
        this.callback = callback;
    }

    @Override
    public CollectionViewHolder createViewHolder(ViewGroup parent) {
        // The TextView is the whole row, so the holder keeps it both as itemView and as titleView.
        TextView titleView = new TextView(parent.getContext());
        titleView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = DimensionUtils.dpToPx(16, parent.getContext());
        titleView.setPadding(padding, padding, padding, padding);
        return new CollectionViewHolder(titleView);
    }

    @Override
    public void bind(CollectionViewHolder holder, BookmarkCollection item, int position, List<Object> payloads) {
        holder.titleView.setText(item.title);
        // The listener is set again on every bind because holders are recycled: it must capture
        // the item shown now, not the one bound first.
        holder.titleView.setOnClickListener(v -> callback.onCollectionSelected(item));
    }

    public static class CollectionViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        CollectionViewHolder(TextView itemView) {
            super(itemView);
            this.titleView = itemView;
        }
    }
}
