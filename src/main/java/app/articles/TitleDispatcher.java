/*
 * Adapter delegate for section title rows with an optional icon button; taps on the button emit
 * the item's type into one subject shared by all rows, which callers read through
 * getListenerHandle.
 */
package app.articles;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.TitleItem;

import java.util.List;

import app.holder.TextButtonViewHolder;
import app.thanks.AdapterDelegate;
import com.jakewharton.rxbinding4.view.RxView;
import io.reactivex.rxjava3.core.Observable;

public class TitleDispatcher extends AdapterDelegate<TitleItem, TextButtonViewHolder> {
    private final relays.ActionSubject clickListener = relays.ActionSubject.create();
    /**
     * Applied as the top padding of each view when it is created; later changes affect only new
     * views.
     */
    public int topPadding;
    /**
     * Fallback button icon, loaded from ic_add256 on first view creation unless already set.
     */
    public Drawable icon;

    public TitleDispatcher(int topPadding) {
        this.topPadding = topPadding;
    }

    @Override
    public void bind(TextButtonViewHolder holder, TitleItem item, int position, List<Object> payloads) {
        bindTitle(holder, item, position, payloads);
    }

    public Observable getListenerHandle() {
        return this.clickListener.asStream();
    }

    public void bindTitle(TextButtonViewHolder holder, TitleItem item, int position, List<Object> payloads) {
        holder.textView.setText(item.title);
        if (!item.needButton) {
            holder.button.setVisibility(View.GONE);
        } else {
            holder.button.setVisibility(View.VISIBLE);
            Drawable icon;
            // An item icon that is zero or fails to load falls back to the shared icon.
            if (item.buttonIcon != 0 && (icon = ContextCompat.getDrawable(holder.itemView.getContext(), item.buttonIcon)) != null) {
                holder.button.setIcon(icon);
            } else if (this.icon != null) {
                holder.button.setIcon(this.icon);
            }
        }
        // Subscribed even when the button is hidden; each tap emits the type of the item bound
        // last.
        RxView.clicks(holder.button)
            .map(u -> item.type)
            .subscribe(this.clickListener);

    }

    @Override
    public TextButtonViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_title, parent, false);
        view.setPadding(view.getPaddingLeft(), this.topPadding, view.getPaddingRight(), view.getPaddingBottom());
        if (this.icon == null) {
            // Loaded once and reused by every later bind.
            this.icon = ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_add256);
        }
        return new TextButtonViewHolder(view);
    }

}
