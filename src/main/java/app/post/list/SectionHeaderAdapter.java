/*
 * Renders the header row of a comments section as a bare TextView made in code, with no layout
 * file. Creation fixes the full width and the padding once; every bind then sets visibility,
 * height and one of two titles from the header model. The holder's view is always the TextView
 * made here, which lets bindHeader cast itemView back to TextView.
 */
package app.post.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.thanks.AdapterDelegate;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.comments.PostCommentsSectionHeader;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

/**
 * Title row above a comment section: top comments or all comments; a hidden header takes no
 * space.
 */
public class SectionHeaderAdapter extends AdapterDelegate {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int pos, List payloads) {
        bindHeader((PlaceHolderViewHolder) holder, (PostCommentsSectionHeader) item);
    }

    public void bindHeader(PlaceHolderViewHolder holder, PostCommentsSectionHeader model) {
        TextView titleView = (TextView) holder.itemView;
        // Visibility and height are written on every bind, not only when hiding, because a
        // recycled holder can carry the zero height of a hidden header into a header that should
        // show.
        titleView.setVisibility(model.isHidden ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        params.height = model.isHidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Setting the params again after changing their height makes the view request a new
        // layout, so the new height takes effect.
        titleView.setLayoutParams(params);
        titleView.setText(model.isTopCommentsHeader ? R.string.comments_section_top : R.string.comments_section_all);
    }

    @Override
    public PlaceHolderViewHolder onCreateViewHolder(final ViewGroup parent) {
        TextView titleView = new TextView(parent.getContext());
        titleView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16 dp converted for the screen density: on a density of 2 this gives 32 px on the left
        // and right and 16 px above and below.
        int padding = DimensionUtils.dpToPx(16, parent.getContext());
        titleView.setPadding(padding, padding / 2, padding, padding / 2);
        return new PlaceHolderViewHolder(titleView);
    }
}
