/*
 * Binds BasePost items into bookmark post cards: the first image, the content text, the owner's
 * avatar and name, a link to the containing collection, and a selection highlight. A bind with a
 * non-empty payload list only animates the selection state for ChangePayload2 payloads and leaves
 * everything else as bound before. Any other bind redraws the whole card. Clicks report the bind
 * position to the optional PostListener.
 */
package app.feed2;

import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

import app.userlist2.UserRowPayloads.ChangePayload2;
import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;
import app.helpers.RecyclerStyler;
import app.thanks.AdapterDelegate;

public class PostAdapter extends AdapterDelegate {

    /**
     * Positions are the ones passed to bindPost and are captured when the listeners are set.
     */
    public interface PostListener {

        void onOwnerClick(int position);

        void onCollectionClick(int position);

    }

    private final Context context;
    private final PostListener listener;

    public PostAdapter(Context context, PostListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void notifyOwnerClick(int position, View view) {
        if (listener != null) {
            listener.onOwnerClick(position);
        }
    }

    /**
     * An avatar tap reports the same owner click as a tap on the name.
     */
    private void notifyAvatarClick(int position, View view) {
        if (listener != null) {
            listener.onOwnerClick(position);
        }
    }

    private void notifyCollectionClick(int position, View view) {
        if (listener != null) {
            listener.onCollectionClick(position);
        }
    }

    /**
     * Shows the collection label and name only when the post belongs to a collection. The default
     * collection gets the localized default name.
     */
    private void bindCollection(PostViewHolder holder, BasePost post, int position) {
        if (post.collection != null) {
            BookmarkCollection collection = post.collection;
            if (collection.isDefault) {
                holder.collectionName.setText(context.getResources().getString(R.string.fragment_feed2_bookmark_default_name));
            } else {
                holder.collectionName.setText(collection.title);
            }

            holder.collectionLabel.setVisibility(View.VISIBLE);
            holder.collectionName.setVisibility(View.VISIBLE);

            // A name click reports the bind position, not the collection.
            holder.collectionName.setOnClickListener(view -> notifyCollectionClick(position, view));

        } else {
            holder.collectionLabel.setVisibility(View.GONE);
            holder.collectionName.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first image is shown, requested at the list image dimension.
     */
    private void bindImage(PostViewHolder holder, BasePost post) {
        int mageSize = (int) context.getResources().getDimension(R.dimen.fragment_feed2_bookmark_list_image_size);
        if (post.images != null && !post.images.isEmpty()) {
            Image image = post.images.get(0);
            Glide.with(context)
                .load(ImageUtils.buildResizedUrl(image, mageSize, mageSize, context))
                .apply(ImageUtils.placeholderRequestOptions())
                .into(holder.image);
        } else {
            // Cancelling Glide's earlier request for this view keeps a late load from a previous
            // bind from covering the placeholder.
            Glide.with(context).clear(holder.image);
            holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_placeholder_image_white_36px));
        }
    }

    /**
     * Sets the highlight colour, then shows or hides the selection icon, with a circular reveal
     * when animate is true.
     */
    private void bindSelection(PostViewHolder holder, BasePost post, boolean animate) {
        int backgroundColor = post.isSelected ? R.color.colorSecondaryLight : R.color.colorWhite;
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        if (animate) {
            int size = (int) context.getResources().getDimension(R.dimen.fragment_feed2_bookmark_list_image_size);
            // The reveal is centred in the square image area. For example, size 180 gives cx = cy
            // = 90.
            int cx = size / 2;
            int cy = size / 2;
            if (post.isSelected) {
                RecyclerStyler.showWithCircularReveal(holder.selectionIcon, size, size, cx, cy, 0);
            } else {
                // The post image is reloaded before the icon is hidden, so the thumbnail is ready
                // underneath it.
                bindImage(holder, post);
                RecyclerStyler.hideWithCircularReveal(holder.selectionIcon, size, size, cx, cy);
            }
        } else {
            holder.selectionIcon.setVisibility(post.isSelected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object viewObject, int position, List payLoads) {
        bindPost((PostViewHolder) holder, (BasePost) viewObject, position, payLoads);
    }

    public void bindPost(PostViewHolder holder, BasePost post, int position, List payLoads) {
        // For payload binds, each ChangePayload2 triggers an animated selection update, and the
        // return skips the full rebind.
        if (payLoads != null && payLoads.size() != 0) {
            for (Object payload : payLoads) {
                if (payload instanceof ChangePayload2) {
                    bindSelection(holder, post, true);
                }
            }
            return;
        }
        bindSelection(holder, post, false);
        bindImage(holder, post);

        int avatarSize = (int) context.getResources().getDimension(R.dimen.fragment_feed2_bookmark_list_avatar_size);
        // Visibility follows the raw content, while the text comes from contentFormattedNewLine
        // when that is non-empty.
        holder.content.setVisibility(TextUtils.isEmpty(post.content) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(post.contentFormattedNewLine)) {
            holder.content.setText(post.contentFormattedNewLine);
        } else {
            holder.content.setText(post.content);
        }
        bindCollection(holder, post, position);
        UserShort owner = post.owner;
        if (owner != null) {
            holder.avatar.setAvatarUrl(
                owner.avatar != null ? ImageUtils.buildResizedUrl(owner.avatar, avatarSize, avatarSize, context) : "",
                FamilyItemTypeMapper.getInitials(owner),
                false
            );
            holder.ownerName.setText(owner.getLogin());
            holder.ownerName.setOnClickListener(view -> notifyOwnerClick(position, view));
            holder.avatar.setOnClickListener(view -> notifyAvatarClick(position, view));
        } else {
            // A post without an owner also hides its content, and clears the avatar and the name.
            holder.content.setVisibility(View.GONE);
            holder.avatar.setAvatarUrl("", "", false);
            holder.ownerName.setText("");
        }
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates with attachToRoot false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark_post_card, parent, false);
        return new PostViewHolder(view);
    }
}
