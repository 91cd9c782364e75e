/*
 * Binds bookmark collections into rows inflated from item_bookmark_collection: a title with a lock
 * icon for non-public collections, a row of thumbnails sized to the screen width, an optional
 * owner row and a more button. onBindViewHolder casts the item and hands it to bindCollection,
 * which runs bindTitle, then bindImages, then bindOwner only when showOwner is set. Thumbnail
 * views belong to the recycled holder and are reused from bind to bind: existing children are
 * reloaded, missing ones are created and extra ones are hidden. Clicks go to the optional
 * CollectionListener, and with a null listener they are dropped.
 */
package app.feed2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;
import app.thanks.AdapterDelegate;

public class BookmarkCollectionAdapter extends AdapterDelegate {

    /**
     * Both callbacks receive the collection that was bound to the row when its click listener was
     * set.
     */
    public interface CollectionListener {

        void onOwnerClick(BookmarkCollection collection);

        void onActionClick(BookmarkCollection collection);

    }

    private final Context context;
    private final CollectionListener listener;

    /**
     * When false, bindOwner is never called, so this adapter never touches the owner row, and the
     * updated badge is always hidden.
     */
    private final boolean showOwner;

    public BookmarkCollectionAdapter(Context context, boolean showOwner, CollectionListener listener) {
        this.context = context;
        this.listener = listener;
        this.showOwner = showOwner;
    }

    /**
     * Builds a square thumbnail sized by the list image dimension, with a placeholder background.
     * CoordinatorLayout.LayoutParams extends MarginLayoutParams, which lets loadThumbnail cast the
     * params and set the right margin.
     */
    private ImageView createThumbnail(CollectionViewHolder holder) {
        int size = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.fragment_feed2_bookmark_list_image_size);
        ImageView image = new ImageView(holder.itemView.getContext());
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(size, size);
        image.setLayoutParams(layoutParams);
        image.setBackgroundResource(R.drawable.bg_image_placeholder);
        return image;
    }

    /**
     * Forwards a more-button click with the bound collection.
     */
    private void notifyActionClick(BookmarkCollection collection, View view) {
        if (listener != null) {
            listener.onActionClick(collection);
        }
    }

    /**
     * Works out how many thumbnails fit across the screen, spreads the leftover width into gaps
     * and fills the row with the collection's first images. The dimensions are read on every bind,
     * so they follow the current screen width.
     */
    private void bindImages(CollectionViewHolder holder, BookmarkCollection collection) {
        // A null image list counts as empty, which hides the row below.
        int imagesCount = collection.images != null ? collection.images.size() : 0;
        Resources removeResource = holder.itemView.getContext().getResources();
        int imageSize = removeResource.getDimensionPixelSize(R.dimen.fragment_feed2_bookmark_list_image_size);
        int minMargin = removeResource.getDimensionPixelSize(R.dimen.fragment_feed2_bookmark_list_item_padding);
        int innerWidth = removeResource.getDisplayMetrics().widthPixels - minMargin * 2;
        int minInnerMargin = (int) (16 * removeResource.getDisplayMetrics().density);
        int layoutParamsWidth = (int) (12 * removeResource.getDisplayMetrics().density);
        // as many thumbnails as fit into the row, the remaining width is spread between them
        int spaceWidth = innerWidth - (layoutParamsWidth * 2) - imageSize;
        // Example: 1080 px width, density 3, imageSize 180 and minMargin 48 give innerWidth 984,
        // spaceWidth 984 - 72 - 180 = 732, and 732 / 228 + 1 = 4 thumbnails. The + 1 accounts for
        // the first image, which needs no gap in front of it.
        int availableImages = spaceWidth / (minInnerMargin + imageSize) + 1;
        // The leftover width is split into availableImages + 1 gaps. In the example, (984 - 720) /
        // 5 = 52 px.
        int innerMargin = (innerWidth - imageSize * availableImages) / (availableImages + 1);

        // The row's right margin is reset before the early return, so it also applies while the
        // row is hidden. The cast expects the row's parent to give it margin params.
        ViewGroup.MarginLayoutParams ownerMarginParams = (ViewGroup.MarginLayoutParams) holder.imagesRow.getLayoutParams();
        ownerMarginParams.rightMargin = minMargin;
        holder.imagesRow.setLayoutParams(ownerMarginParams);
        // When there are no images, the row is hidden and its children are left as they are. A
        // later bind that has images makes them visible again through loadThumbnail.
        if (imagesCount == 0) {
            holder.imagesRow.setVisibility(View.GONE);
            return;
        }

        // Images beyond what fits on one row are not shown.
        int imagesForLoad = Math.min(availableImages, imagesCount);
        for (int i = 0; i < imagesForLoad; i++) {
            // The last shown thumbnail gets no right margin, so it ends flush with the row.
            int marginRight = (i == imagesForLoad - 1) ? 0 : innerMargin;
            // Children left from an earlier bind of this holder are reused. The cast holds because
            // only createThumbnail adds children here.
            if (i < holder.imagesRow.getChildCount()) {
                loadThumbnail((ImageView) holder.imagesRow.getChildAt(i), collection.images.get(i), marginRight);
            } else {
                ImageView thumbnail = createThumbnail(holder);
                holder.imagesRow.addView(thumbnail);
                loadThumbnail(thumbnail, collection.images.get(i), marginRight);
            }
        }
        holder.imagesRow.setVisibility(View.VISIBLE);
        // Hides children left from a bind that showed more images. For example, 4 existing
        // children and 2 images hides children 2 and 3.
        if (holder.imagesRow.getChildCount() > imagesForLoad) {
            for (int i = imagesForLoad; i < holder.imagesRow.getChildCount(); i++) {
                holder.imagesRow.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The row is hidden and the name cleared first, so a recycled holder never shows the previous
     * collection's owner. Only a non-null owner makes the row visible again.
     */
    private void bindOwner(CollectionViewHolder holder, BookmarkCollection collection) {
        holder.ownerRow.setVisibility(View.GONE);
        holder.ownerName.setText("");
        int size = (int) context.getResources().getDimension(R.dimen.fragment_feed2_bookmark_list_avatar_size);
        UserShort owner = collection.owner;
        if (owner != null) {
            // The avatar URL is resized to the avatar dimension, or is empty when the owner has no
            // avatar. The initials give the avatar view text to show in its place.
            holder.avatar.setAvatarUrl(
                    owner.avatar != null ? ImageUtils.buildResizedUrl(owner.avatar, size, size, context) : "",
                    FamilyItemTypeMapper.getInitials(owner),
                    false
            );
            holder.ownerName.setText(owner.login);
            holder.ownerRow.setVisibility(View.VISIBLE);
            // Both the name and the avatar report the same owner click with the bound collection.
            holder.ownerName.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onOwnerClick(collection);
                }
            });
            holder.avatar.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onOwnerClick(collection);
                }
            });
        } else {
            // With no owner, the avatar gets an empty URL and empty initials.
            holder.avatar.setAvatarUrl("", "", false);
        }
    }

    /**
     * Sets the lock icon, the display title and the updated badge. setCompoundDrawables with nulls
     * removes a lock left by an earlier bind of a private collection.
     */
    private void bindTitle(CollectionViewHolder holder, BookmarkCollection collection) {
        if (collection.isPublic) {
            holder.title.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_lock_black_24dp);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        if (!collection.isDefault) {
            holder.title.setText(collection.title);
        } else {
            // The default collection always shows the localized default name instead of its stored
            // title.
            holder.title.setText(context.getResources().getString(R.string.fragment_feed2_bookmark_default_name));
        }
        // The badge depends on showOwner as well as isUpdated, so it appears only in lists that
        // show owners.
        if (showOwner && collection.isUpdated) {
            holder.updatedBadge.setVisibility(View.VISIBLE);
        } else {
            holder.updatedBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the right margin and visibility before loading, which undoes a GONE set by an
     * earlier bind. The image is then loaded through Glide at the thumbnail dimension with rounded
     * corners.
     */
    private void loadThumbnail(ImageView thumbnail, Image image, int marginRight) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) thumbnail.getLayoutParams();
        layoutParams.rightMargin = marginRight;
        thumbnail.setLayoutParams(layoutParams);
        thumbnail.setVisibility(View.VISIBLE);
        int size = thumbnail.getContext().getResources().getDimensionPixelSize(R.dimen.fragment_feed2_bookmark_list_image_size);
        Glide.with(context)
                .load(ImageUtils.buildResizedUrl(image, size, size, context))
                .apply(ImageUtils.roundedRequestOptions(thumbnail.getResources().getDimensionPixelSize(R.dimen.image_rounded)))
                .into(thumbnail);
    }

    /**
     * The item must be a BookmarkCollection and the holder a CollectionViewHolder, or the casts
     * throw ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object viewObject, int position, List payLoads) {
        bindCollection((CollectionViewHolder) holder, (BookmarkCollection) viewObject, position, payLoads);
    }

    public void bindCollection(CollectionViewHolder holder, BookmarkCollection collection, int position, List payLoads) {
        // The default collection gets no more button, so onActionClick is never fired for it.
        if (collection.isDefault) {
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(view -> notifyActionClick(collection, view));
        }
        bindTitle(holder, collection);
        bindImages(holder, collection);
        if (showOwner) {
            bindOwner(holder, collection);
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark_collection, parent, false);
        return new CollectionViewHolder(view);
    }
}
