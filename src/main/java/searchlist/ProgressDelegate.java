/*
 * Binds a SearchResultCounter into the inflated list_item_title row: its title text comes from the
 * counter's plural resource, chosen and formatted by count.
 */
package searchlist;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.search.SearchResultCounter;

import java.util.List;

import app.holder.EmptyViewHolder;
import app.thanks.AdapterDelegate;

/**
 * The row above search results that tells how many were found, in the counter's plural string.
 */
public class ProgressDelegate extends AdapterDelegate<SearchResultCounter, EmptyViewHolder> {

    @Override
    public EmptyViewHolder onCreateViewHolder(ViewGroup parent) {
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_title, parent, false));
    }

    @Override
    public void bind(EmptyViewHolder holder, SearchResultCounter item, int position, List<Object> payloads) {
        TextView title = holder.itemView.findViewById(R.id.title);
        // count is passed twice, once to pick the plural form and once as the format argument;
        // with count 5, the form for 5 is chosen and its placeholder is filled with 5.
        title.setText(holder.itemView.getResources().getQuantityString(item.resultQuantityStringRes, item.count, item.count));
    }
}
