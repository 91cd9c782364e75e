/*
 * Adapter delegate for a text button row that can swap to a progress bar: a full bind shows the
 * text and wires taps to a ListButtonClickListener with the row position and item type, while a
 * FlagHolder payload only toggles text versus progress.
 */
package app.articles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.ListButtonClickListener;
import com.dorriren.preggie.domain.models.ListProgressButton;

import java.util.List;

import app.holder.LoadingViewHolder;
import app.state.FlagHolder;
import app.thanks.AdapterDelegate;

public class TitleDelegate extends AdapterDelegate<ListProgressButton, LoadingViewHolder> {
    private final ListButtonClickListener clickListener;

    public TitleDelegate(ListButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void notifyButtonPressed(int position, int type, View v) {
        clickListener.onListButtonPressed(position, type);
    }

    /**
     * Position is captured at bind time, so the callback reports the position of the last bind.
     */
    private void bindClick(LoadingViewHolder holder, final int position, int type) {
        if (clickListener != null) {
            holder.textView.setOnClickListener((v) -> notifyButtonPressed(position, type, v));
        } else {
            holder.textView.setOnClickListener(null);
        }
    }

    @Override
    public void bind(LoadingViewHolder holder, ListProgressButton item, int position, List<Object> payloads) {
        bindButton(holder, item, position, payloads);
    }

    public void bindButton(LoadingViewHolder holder, ListProgressButton item, int position, List<Object> payloads) {
        // A full bind also hides the progress bar, resetting any loading state left on a recycled
        // holder.
        if (payloads.isEmpty()) {
            holder.progressBar.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(item.text);
            bindClick(holder, position, item.type);
        } else {
            // Only the first payload is read; payloads of other types leave the row unchanged.
            if (payloads.get(0) instanceof FlagHolder) {
                final boolean flag = ((FlagHolder) payloads.get(0)).flag;
                // Example: flag true hides the text and shows progress; false restores the text.
                if (flag) {
                    holder.textView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
                // Rebound so the listener carries the current position after a partial update.
                bindClick(holder, position, item.type);
            }
        }
    }

    @Override
    public LoadingViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading_requests, parent, false);
        return new LoadingViewHolder(view);
    }
}
