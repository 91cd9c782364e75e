/*
 * Creation goes from onCreateViewHolder to createViewHolder, and binding goes from
 * onBindViewHolder to bindViewHolder to bind. A subclass must override one of the two creation
 * methods, because the last one throws. Binding needs no override, because bind does nothing.
 */
package app.thanks;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One view type of a {@link BaseListAdapter}: creates its view holder and binds an item to it.
 * Subclasses override either the on* entry points or the hooks they call (createViewHolder,
 * bindViewHolder, bind).
 */
public abstract class AdapterDelegate<T, VH extends RecyclerView.ViewHolder> {

    public VH onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public VH createViewHolder(ViewGroup parent) {
        // The message carries the subclass name, so it points at the delegate that lacks a
        // creation override.
        throw new IllegalStateException(getClass().getName() + " creates no view holder");
    }

    public void onBindViewHolder(VH holder, T item, int position, List<Object> payloads) {
        bindViewHolder(holder, item, position, payloads);
    }

    public void bindViewHolder(VH holder, T item, int position, List<Object> payloads) {
        bind(holder, item, position, payloads);
    }

    public void bind(VH holder, T item, int position, List<Object> payloads) {
    }
}
