/*
 * Shows hashtag suggestions as one-line rows and reports the one tapped. setItems copies the given
 * list and redraws every row. Each holder gets its click listener once, when created; at tap time
 * it looks up the row's current position and hands that item to the Listener.
 */
package tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.data.model.TagSuggest;

import java.util.ArrayList;
import java.util.List;

/**
 * Hashtags that complete the "#" being typed; a tap hands the suggestion to the listener.
 */
public class TagSuggestAdapter extends RecyclerView.Adapter<TagSuggestAdapter.TagViewHolder> {

    public interface Listener {
        void onTagSelected(TagSuggest suggest);
    }

    private final Listener listener;
    private List<TagSuggest> items = new ArrayList<>();

    public TagSuggestAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setItems(List items) {
        // Because the list is copied, later changes to the caller's list reach the adapter only
        // through another setItems call. A null list gives an empty one.
        this.items = items == null ? new ArrayList<>() : new ArrayList<TagSuggest>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        TagViewHolder holder = new TagViewHolder(view);
        view.setOnClickListener(v -> {
            // Read at tap time rather than captured at creation, because a holder is reused for
            // other rows. NO_POSITION, as for a row being removed, skips the callback.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onTagSelected(items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        holder.tagView.setText("#" + items.get(position).tag);
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        final TextView tagView;

        TagViewHolder(View itemView) {
            super(itemView);
            // text1 is the TextView inside android.R.layout.simple_list_item_1.
            tagView = itemView.findViewById(android.R.id.text1);
        }
    }
}
