/*
 * Binds a ComplainPost into ComplainPostViewHolder: author avatar, login and relative time, then
 * the post text or a placeholder, then an optional thumbnail. It mirrors ComplainCommentAdapter
 * field for field with the same layout and resources, but reads the post's preformatted content
 * and its default image.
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
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.complain.ComplainPost;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;
import app.helpers.TimeFormatter;
import app.thanks.AdapterDelegate;

public class ComplainPostAdapter extends AdapterDelegate {

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
        bindPost((ComplainPostViewHolder) holder, (ComplainPost) item, position, payloads);
    }

    public void bindPost(ComplainPostViewHolder holder, ComplainPost item, int position, List payloads) {
        String contentText;
        Context context = holder.itemView.getContext();
        BasePost post = item.post;
        // The owner is read without a null check, so a post must carry its owner.
        UserShort owner = post.owner;
        holder.avatarView.setAvatar(owner.avatar, FamilyItemTypeMapper.getInitials(owner), false);
        holder.nameView.setText(owner.getLogin());
        // Seconds times 1000L gives long milliseconds: 1,700,000,000 seconds becomes
        // 1,700,000,000,000 before it is formatted as elapsed time.
        holder.dateView.setText(TimeFormatter.timeAgoFromMillis(context, post.dateline * 1000L));
        // Null or empty content shows the fallback string in the placeholder color; otherwise
        // contentFormattedNewLine is shown as is, keeping its line breaks.
        if (TextUtils.isEmpty(post.contentFormattedNewLine)) {
            contentText = holder.itemView.getResources().getString(2131952205);
            holder.contentView.setText(contentText);
            holder.contentView.setTextColor(ContextCompat.getColor(context, 2131099846));
        } else {
            contentText = post.contentFormattedNewLine;
            holder.contentView.setText(contentText);
            holder.contentView.setTextColor(ContextCompat.getColor(context, 2131099714));
        }

        // A null default image hides the view, so a recycled row drops any earlier picture.
        Image image = post.getDefaultImage();
        if (image == null) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            // Glide loads a square resize at this pixel size into the view, with corners rounded
            // by 7 dp.
            int dimension = holder.itemView.getResources().getDimensionPixelSize(2131165377);
            Glide.with(holder.imageView).load(ImageUtils.buildResizedUrl(image, dimension, dimension, context)).apply(ImageUtils.roundedRequestOptions(DimensionUtils.dpToPx(7, context))).into(holder.imageView);
        }

    }

    @Override
    public ComplainPostViewHolder createViewHolder(ViewGroup parent) {
        // Same layout as the comment rows.
        return new ComplainPostViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558694, parent, false));
    }
}
