/*
 * Inflates item_publish_title and sets a TitleItem's title on the row, whose root must be a
 * TextView.
 */
package app.listadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.TitleItem;

import java.util.List;

import app.thanks.AdapterDelegate;

/** A section title row. */
public class TitleItemDelegate extends AdapterDelegate<TitleItem, RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_publish_title, parent, false)) {
        };
    }

    /**
     * The row holds no state beyond the text, so a recycled row needs only the new title.
     */
    @Override
    public void bind(RecyclerView.ViewHolder holder, TitleItem item, int position, List<Object> payloads) {
        ((TextView) holder.itemView).setText(item.title);
    }
}
