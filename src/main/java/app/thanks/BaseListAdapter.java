/*
 * Keeps one delegate per view type and routes RecyclerView's create and bind calls to the delegate
 * for that type. A subclass supplies getItem, and supplies each position's type by overriding
 * RecyclerView's getItemViewType; without that override every position has type 0. Every type in
 * use needs a delegate, because creating a holder for an unknown type throws.
 */
package app.thanks;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter that hands each view type to the {@link AdapterDelegate} registered for it.
 * Subclasses hold the items and map them to view types.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * SparseArray maps the int view types to delegates without boxing the keys.
     */
    private final SparseArray<AdapterDelegate> delegates = new SparseArray<>();

    public abstract Object getItem(int position);

    public void addDelegate(int viewType, AdapterDelegate delegate) {
        // A second delegate added for the same view type replaces the first.
        delegates.put(viewType, delegate);
    }

    public AdapterDelegate getDelegate(int viewType) {
        return delegates.get(viewType);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterDelegate delegate = delegates.get(viewType);
        if (delegate == null) {
            // Creating a holder for an unknown type fails with an exception, while binding one is
            // silently skipped below.
            throw new IllegalArgumentException("No delegate for view type " + viewType);
        }
        return delegate.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every bind goes through the three-argument form, here with an empty payload list.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // By the position: inside a ConcatAdapter the holder carries the concat adapter's view type, not this one's.
        AdapterDelegate delegate = delegates.get(getItemViewType(position));
        if (delegate != null) {
            delegate.onBindViewHolder(holder, getItem(position), position, payloads);
        }
    }
}
