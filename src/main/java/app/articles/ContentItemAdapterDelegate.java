/*
 * Adapter delegate that shows an error or loading row: it inflates one shared layout and lets the
 * bound ErrorViewBuilder configure the error view it holds.
 */
package app.articles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorriren.preggie.R;

import java.util.List;

import app.error.ErrorViewBuilder;
import app.holder.ErrorViewHolder;
import app.thanks.AdapterDelegate;

public class ContentItemAdapterDelegate extends AdapterDelegate<ErrorViewBuilder, ErrorViewHolder> {


    /**
     * When true, new rows fill the list height instead of wrapping their content; it is read only
     * at view creation.
     */
    private boolean matchHeight;

    @Override
    public void bind(ErrorViewHolder holder, ErrorViewBuilder item, int position, List<Object> payloads) {
        bindItem(holder, item, position, payloads);
    }

    public void bindItem(ErrorViewHolder viewHolder, ErrorViewBuilder builder, int position, List<Object> payloads) {
        // Payloads and position are unused; every bind reapplies the whole builder.
        builder.applyTo(viewHolder.errorView);
    }

    @Override
    public ErrorViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_loading_item, parent, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.matchHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ErrorViewHolder(view);
    }
}
