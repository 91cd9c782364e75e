/*
 * Creates and binds clickable suggestion rows. The listener given at construction goes into every
 * SuggestViewHolder it inflates, so each row reports taps to the same SuggestListener. Binding
 * narrows the generic holder and item, then hands the item to the holder's bind method.
 */
package app.search.suggest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.search.SearchSuggestItem;

import java.util.List;

import app.thanks.AdapterDelegate;

public class SuggestItemDelegate extends AdapterDelegate {

    /**
     * Shared by all holders; it may be null, in which case the holders' null checks make taps do
     * nothing.
     */
    private final SuggestListener listener;

    public SuggestItemDelegate(SuggestListener listener) {
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
        // Relies on this delegate being registered under the SUGGEST_ITEM view type, so both casts
        // match.
        bindItem((SuggestViewHolder) holder, (SearchSuggestItem) item, position, payloads);
    }

    public void bindItem(SuggestViewHolder holder, SearchSuggestItem item, int position, List payloads) {
        holder.bind(item);
    }

    @Override
    public SuggestViewHolder onCreateViewHolder(ViewGroup parent) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggest_item, parent, false);
        return new SuggestViewHolder(holder, listener);
    }
}
