/*
 * Builds the row for an empty list from a ListEmptyItem, putting its title and subtitle into the
 * inflated views.
 */
package emptystate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.ListEmptyItem;

import java.util.List;

import app.holder.EmptyViewHolder;
import app.thanks.AdapterDelegate;

/**
 * The row shown instead of results when a list is empty: a title and, when given, a subtitle.
 */
public class EmptyDelegate extends AdapterDelegate<ListEmptyItem, EmptyViewHolder> {

    @Override
    public EmptyViewHolder onCreateViewHolder(ViewGroup parent) {
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_empty, parent, false));
    }

    @Override
    public void bind(EmptyViewHolder holder, ListEmptyItem item, int position, List<Object> payloads) {
        TextView title = holder.itemView.findViewById(R.id.title);
        TextView subtitle = holder.itemView.findViewById(R.id.subtitle);
        title.setText(item.title);
        subtitle.setText(item.subtitle);
        // GONE rather than INVISIBLE, so a missing subtitle takes no space. TextUtils.isEmpty
        // treats null and "" alike. Visibility is set on every bind because a recycled holder
        // keeps the state of the item it showed last.
        subtitle.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
    }
}
