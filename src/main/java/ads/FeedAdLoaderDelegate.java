/*
 * Builds a plain full-width TextView for PostComplain rows and fills it with a fixed confirmation
 * text. The item's fields are not read, so every such row shows the same two strings.
 */
package ads;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.PostComplain;

import java.util.List;

import app.holder.EmptyViewHolder;
import app.thanks.AdapterDelegate;

/**
 * The row of view type 4 in the post feeds: a post the user complained about, which the feed
 * swaps for a PostComplain. It shows the report confirmation, as complained comments do.
 */
public class FeedAdLoaderDelegate extends AdapterDelegate<PostComplain, EmptyViewHolder> {

    @Override
    public EmptyViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        // RecyclerView.LayoutParams are used because the TextView is the row itself and goes
        // straight into the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new EmptyViewHolder(view);
    }

    @Override
    public void bind(EmptyViewHolder holder, PostComplain item, int position, List<Object> payloads) {
        TextView view = (TextView) holder.itemView;
        // Title and body are joined with a newline into one text rather than shown in two views.
        view.setText(view.getResources().getString(R.string.complain_socialmonkey_title)
                + "\n" + view.getResources().getString(R.string.complain_socialmonkey_body));
    }
}
