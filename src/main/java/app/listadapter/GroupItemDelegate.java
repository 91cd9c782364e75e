/*
 * Inflates item_publish_group and binds a PublishItem's title and checked flag onto the row's root
 * view.
 */
package app.listadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.PublishItem;

import java.util.List;

import app.thanks.AdapterDelegate;

/** A group the post can go to, checked when it is the chosen one. */
public class GroupItemDelegate extends AdapterDelegate<PublishItem, RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_publish_group, parent, false)) {
        };
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, PublishItem item, int position, List<Object> payloads) {
        // The layout's root must be a CheckedTextView, or this cast throws.
        CheckedTextView view = (CheckedTextView) holder.itemView;
        view.setText(item.title);
        view.setChecked(item.isChecked);
    }
}
