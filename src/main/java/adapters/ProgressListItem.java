/*
 * Draws the error row at a list's end with an ErrorEmptyView and binds its message and button text
 * from the item. The retry listener is set once, when the view is built, so every row of this kind
 * shares it. bind only updates the texts and then calls refresh.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.holder.ErrorViewHolder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.InviteFriends;
import app.thanks.AdapterDelegate;

import com.dorriren.preggie.widget.errorview.ErrorEmptyView;

import java.util.List;

/**
 * The error row at the end of a list: its button asks to load the page again. A String item is
 * shown as the error message.
 */
public class ProgressListItem extends AdapterDelegate<Object, ErrorViewHolder> {

    private final View.OnClickListener retryListener;

    public ProgressListItem(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public ErrorViewHolder createViewHolder(ViewGroup parent) {
        ErrorEmptyView errorView = new ErrorEmptyView(parent.getContext());
        errorView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Set here rather than in bind, so the same listener serves every recycled holder.
        errorView.setButtonClickListener(retryListener);
        return new ErrorViewHolder(errorView);
    }

    @Override
    public void bind(ErrorViewHolder holder, Object item, int position, List<Object> payloads) {
        // Any item that is not a String clears the message, so a recycled view shows no earlier
        // error.
        holder.errorView.setErrorMessage(item instanceof String ? (String) item : null);
        // The invite row of one's own relations list: its button asks friends in.
        holder.errorView.setButtonText(item instanceof InviteFriends ? holder.itemView.getContext().getString(R.string.reward_invite_desc) : null);
        // refresh runs after both setters, so the view redraws with the message and button text
        // just set.
        holder.errorView.refresh();
    }
}
