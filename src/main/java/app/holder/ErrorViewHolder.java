/*
 * Holds a row whose root view is itself an ErrorEmptyView, which ErrorViewBuilder.applyTo can
 * update.
 */
package app.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.widget.errorview.ErrorEmptyView;

public class ErrorViewHolder extends RecyclerView.ViewHolder {
    public ErrorViewHolder(View ev) {
        super(ev);
        // The cast throws if the root view is of any other type.
        errorView = (ErrorEmptyView) ev;
    }
    public ErrorEmptyView errorView;
}
