/*
 * Binds one bookmark collection as a single text row. The default collection shows a fixed
 * resource string instead of its title. Clicks report the row's current adapter position to the
 * ProfileEventListener.
 */
package app.privevex;

import app.thanks.AdapterDelegate;
import app.profile.ProfileEventListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.data.model.post.BookmarkCollection;

import java.util.List;

import ui.holders.SingleTextViewHolder;

public class ProfileInfoDelegate extends AdapterDelegate {
    private final Context context;
    private final ProfileEventListener callbacks;

    public ProfileInfoDelegate(Context context, ProfileEventListener callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /**
     * Passes the adapter position, read at click time.
     */
    private void onCollectionClicked(int position, View view) {
        // Only the position is forwarded; the clicked view is unused.
        this.callbacks.onItemDeleted(position);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
        bindCollection((SingleTextViewHolder) holder, (BookmarkCollection) item, position, payloads);
    }

    public void bindCollection(SingleTextViewHolder viewHolder, BookmarkCollection data, final int position, List payloads) {
        if (data.isDefault) {
            viewHolder.textView.setText(this.context.getResources().getString(2131952106));
        } else {
            // The click listener is replaced on every bind, so a recycled holder never keeps one
            // from an earlier item.
            viewHolder.textView.setText(data.title);
        }
        // The position is read when clicked so it matches the current item.
        viewHolder.textView.setOnClickListener(view -> {
            int current = viewHolder.getAdapterPosition();
            // NO_POSITION means the holder is not currently tied to adapter data, for example
            // while its item is being removed, so the click is dropped.
            if (current != RecyclerView.NO_POSITION) {
                onCollectionClicked(current, view);
            }
        });
    }

    @Override
    public SingleTextViewHolder createViewHolder(ViewGroup parent) {
        return new SingleTextViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131559047, parent, false));
    }
}
