/*
 * Adapter delegate for loading or error rows: it claims ErrorViewBuilder items, inflates the
 * shared loading layout and lets each builder configure the holder's error view.
 */
package app.articles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

import java.util.List;

import app.error.ErrorViewBuilder;
import app.holder.ErrorViewHolder;

public class PageLoadingItem extends com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate {
    @Override
    protected boolean isForViewType(Object item, List items, int position) {
        // Items that are not DiffableListItem throw on this cast.
        return this.matchesItem((DiffableListItem) item, items, position);
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
        // Payloads are passed on but bindItem ignores them, so every bind reapplies the full
        // builder.
        this.bindItem((ErrorViewBuilder) item, (ErrorViewHolder) viewHolder, (List<Object>) payloads);
    }

    protected boolean matchesItem(DiffableListItem item, List<Object> items, int position) {
        return item instanceof ErrorViewBuilder;
    }

    protected void bindItem(ErrorViewBuilder builder, ErrorViewHolder viewHolder, List<Object> payloads) {
        builder.applyTo(viewHolder.errorView);
    }

    @Override
    protected ErrorViewHolder onCreateViewHolder(ViewGroup parent) {
        final Context context = parent.getContext();
        // Unlike ContentItemAdapterDelegate, the view keeps the layout parameters from its XML; no
        // height override is applied.
        final View view = LayoutInflater.from(context).inflate(R.layout.empty_loading_item, parent, false);
        return new ErrorViewHolder(view);
    }
}
