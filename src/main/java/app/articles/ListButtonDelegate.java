/*
 * Adapter delegate for button rows: it binds ListButton text and turns each button tap into the
 * button's type, pushed into a PublishSubject. Click streams end when the first parent seen by
 * onCreateViewHolder detaches.
 */
package app.articles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.ListButton;

import java.util.List;

import app.holder.ButtonViewHolder;
import com.jakewharton.rxbinding4.view.RxView;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class ListButtonDelegate extends com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate {
    private final PublishSubject clickListener;
    /**
     * Set on the first onCreateViewHolder call and never replaced; bindClick needs it, so it is
     * non-null by the time any holder is bound.
     */
    private ViewGroup parent;

    public ListButtonDelegate(PublishSubject clickListener) {
        this.clickListener = clickListener;
    }

    private void bindClick(ButtonViewHolder holder, final ListButton button) {
        if (clickListener != null) {
            // Each tap emits button.type captured at this bind, so a recycled holder reports the
            // type of its latest item.
            RxView.clicks(holder.button).takeUntil(RxView.detaches(parent)).map(u -> button.type).subscribe(t -> clickListener.onNext(t));
        } else {
            // Without a subject, any earlier listener is removed so stale taps do nothing.
            holder.button.setOnClickListener(null);
        }
    }

    @Override
    protected boolean isForViewType(Object item, List items, int position) {
        // Entries that are not DiffableListItem would fail this cast.
        return this.matchesItem((DiffableListItem) item, items, position);
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
        this.bindButton((ListButton) item, (ButtonViewHolder) viewHolder, payloads);
    }

    protected boolean matchesItem(DiffableListItem item, List<Object> items, int position) {
        return item instanceof ListButton;
    }

    protected void bindButton(ListButton button, ButtonViewHolder holder, List<Object> payloads) {
        holder.button.setText(button.text);
        bindClick(holder, button);
    }

    @Override
    protected ButtonViewHolder onCreateViewHolder(ViewGroup parent) {
        if (this.parent == null) {
            this.parent = parent;
        }
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_button, parent, false);
        return new ButtonViewHolder(view);
    }

}
