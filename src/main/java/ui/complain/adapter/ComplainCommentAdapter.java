/*
 * Binds a ComplainComment into the shared ComplainPostViewHolder row: author avatar, login and
 * relative time, then the comment text or a placeholder, then an optional rounded thumbnail. Text,
 * color and visibility are set on each bind, because RecyclerView reuses holders that may still
 * show an earlier item's state.
 */
package ui.complain.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.complain.ComplainComment;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;
import app.helpers.TimeFormatter;
import app.thanks.AdapterDelegate;

public class ComplainCommentAdapter extends AdapterDelegate {

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
        bindComment((ComplainPostViewHolder) holder, (ComplainComment) item, position, payloads);
    }

    public void bindComment(ComplainPostViewHolder holder, ComplainComment item, int position, List payloads) {
        Context context = holder.itemView.getContext();
        PostComment comment = item.postComment;
        UserShort owner = comment.owner;
        holder.avatarView.setAvatar(owner.avatar, FamilyItemTypeMapper.getInitials(owner), false);
        holder.nameView.setText(owner.getLogin());
        // dateline is scaled from seconds to milliseconds; the long literal makes the product
        // long, so 1,600,000,000 becomes 1,600,000,000,000 without int overflow.
        holder.dateView.setText(TimeFormatter.timeAgoFromMillis(context, comment.dateline * 1000L));
        String commentText;
        // Null or empty text shows a fallback string resource in a second color instead of a blank
        // line.
        if (TextUtils.isEmpty(comment.text)) {
            commentText = holder.itemView.getResources().getString(2131952205);
            holder.contentView.setText(commentText);
            holder.contentView.setTextColor(ContextCompat.getColor(context, 2131099846));
        } else {
            // Flattens line breaks for the preview: "a\r\nb" first becomes "a\r b", then "a b".
            commentText = comment.text.replace("\n", " ").replace("\r", "");
            holder.contentView.setText(commentText);
            holder.contentView.setTextColor(ContextCompat.getColor(context, 2131099714));
        }

        Image image = comment.getImage();
        // No image hides the view with GONE, so the row collapses instead of keeping an empty gap.
        if (image == null) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            // The same pixel size for width and height requests a square resized image; its
            // corners are rounded by 7 dp.
            int dimension = holder.itemView.getResources().getDimensionPixelSize(2131165377);
            Glide.with(holder.imageView).load(ImageUtils.buildResizedUrl(image, dimension, dimension, context)).apply(ImageUtils.roundedRequestOptions(DimensionUtils.dpToPx(7, context))).into(holder.imageView);
        }

    }

    @Override
    public ComplainPostViewHolder createViewHolder(ViewGroup parent) {
        // Uses the same layout as ComplainPostAdapter, which is why both bind into
        // ComplainPostViewHolder.
        return new ComplainPostViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558694, parent, false));
    }
}
