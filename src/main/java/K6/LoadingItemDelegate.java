/*
 * Builds one row that can show either a section title or a progress spinner, and picks between
 * them at bind time from the item's type. Both child views stay in the same FrameLayout for the
 * life of the holder. bind only swaps their visibility and text, so a recycled holder that showed
 * a title can show a spinner next without being rebuilt.
 */
package K6;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

import app.thanks.AdapterDelegate;

/**
 * Row for view type 0: a section title when the item is a string, otherwise a loading spinner.
 */
public class LoadingItemDelegate extends AdapterDelegate<Object, LoadingItemDelegate.LoadingViewHolder> {

    @Override
    public LoadingViewHolder createViewHolder(ViewGroup parent) {
        FrameLayout layout = new FrameLayout(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = DimensionUtils.dpToPx(16, parent.getContext());
        // Vertical padding is half the side padding. If 16dp comes to 32px, the row gets 32px left
        // and right and 16px top and bottom.
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        TextView titleView = new TextView(parent.getContext());
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        layout.addView(titleView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The spinner is centred in the frame, while the title spans its full width.
        layout.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new LoadingViewHolder(layout, titleView, progressBar);
    }

    @Override
    public void bind(LoadingViewHolder holder, Object item, int position, List<Object> payloads) {
        // Any CharSequence counts as a title, so both plain and styled text work; every other
        // item, null included, shows the spinner.
        boolean isTitle = item instanceof CharSequence;
        // Text is cleared on spinner rows, so a recycled holder keeps no stale title.
        holder.titleView.setText(isTitle ? (CharSequence) item : null);
        // GONE rather than INVISIBLE, so the hidden view takes no space in the row.
        holder.titleView.setVisibility(isTitle ? android.view.View.VISIBLE : android.view.View.GONE);
        holder.progressBar.setVisibility(isTitle ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ProgressBar progressBar;

        LoadingViewHolder(FrameLayout itemView, TextView titleView, ProgressBar progressBar) {
            super(itemView);
            this.titleView = titleView;
            this.progressBar = progressBar;
        }
    }
}
