/*
 * Shows a single profile avatar in a RecyclerView: the adapter has one row when setAvatar has
 * given it an avatar and none otherwise. Each bind picks one display state from the avatar's flags
 * (blocked, no placeholder, progress, no image, or an image load), then shows or hides the badge,
 * edit button and progress bar to match. A load into a CustomTarget is kept in pendingLoad so that
 * the next bind can cancel it before the holder is reused. Clicks reach AvatarListener: a loaded
 * image calls onEditRequested and the edit button calls onAvatarClicked.
 */
package app.profile.family;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.profile.ProfileAvatar;

import app.helpers.ImageUtils;

public class AvatarAdapter extends RecyclerView.Adapter {
    private final AvatarListener listener;
    private ProfileAvatar avatar;
    /**
     * Glide target of the load started by the last bind that had no thumbnail. It is cleared when
     * that load delivers or when the next bind cancels it.
     */
    private CustomTarget pendingLoad;
    /**
     * Decides whether the edit button appears and whether Glide caches all data (editable) or uses
     * its automatic strategy.
     */
    private final boolean editable;
    /**
     * Shared listener that is put on the avatar image only after an image has loaded, so an empty
     * or still-loading avatar does not forward taps.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AvatarAdapter.this.listener != null) {
                AvatarAdapter.this.listener.onEditRequested();
            }

        }
    };

    public AvatarAdapter(boolean isProfileEditable, AvatarListener listnr) {
        this.editable = isProfileEditable;
        this.listener = listnr;
    }

    @Override
    public int getItemCount() {
        // Returns at most one row. While it returns zero RecyclerView binds nothing, so the bind
        // can read avatar without a null check.
        return this.avatar == null ? 0 : 1;
    }

    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        // Removes any listener a previous bind set; only a successful load puts it back.
        holder.avatarImage.setOnClickListener((View.OnClickListener)null);
        // Cancels the previous CustomTarget load so that its callback cannot write an old image
        // into this recycled holder.
        if (this.pendingLoad != null) {
            Glide.with(holder.itemView).clear(this.pendingLoad);
            this.pendingLoad = null;
        }
        // The flags are checked in priority order: blocked wins over dontNeedPlaceholder, which
        // wins over needProgress, which wins over a missing image. A URL is loaded only when none
        // of them apply.
        if (this.avatar.blocked) {
            holder.progressBar.setVisibility(View.GONE);
            holder.avatarImage.setImageDrawable((Drawable)null);
            // Passing true selects the dead-photo icon for the badge.
            this.styleOverlay(holder, true);
        } else if (this.avatar.dontNeedPlaceholder) {
            holder.editBadge.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.avatarImage.setImageDrawable((Drawable)null);
        } else if (this.avatar.needProgress) {
            holder.editBadge.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            holder.avatarImage.setImageDrawable((Drawable)null);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else if (this.avatar.image == null) {
            holder.progressBar.setVisibility(View.GONE);
            holder.avatarImage.setImageDrawable((Drawable)null);
            // Passing false selects the add-a-photo badge; the edit button still follows editable.
            this.styleOverlay(holder, false);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.editBadge.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            // Requests a square image whose side is the screen width in pixels, for example 1080 x
            // 1080 on a screen 1080 pixels wide.
            int screenWidth = holder.itemView.getResources().getDisplayMetrics().widthPixels;
            final String imageUrl = ImageUtils.buildResizedUrl(AvatarAdapter.this.avatar.image, screenWidth, screenWidth, holder.itemView.getContext());
            if (TextUtils.isEmpty(AvatarAdapter.this.avatar.thumb)) {
                // Read before the load starts. On failure the add-photo overlay appears only if
                // the view was empty, so an image that was already shown stays without an overlay.
                final boolean noImage = holder.avatarImage.getDrawable() == null;
                // Without a thumbnail the image goes into a CustomTarget rather than the view, so
                // the adapter sets the drawable and the click listener itself and can cancel the
                // request on the next bind.
                this.pendingLoad = (CustomTarget) ((RequestBuilder)((RequestBuilder)Glide.with(holder.itemView).load(imageUrl)
                        .dontAnimate()).diskCacheStrategy(editable ? DiskCacheStrategy.ALL : DiskCacheStrategy.AUTOMATIC)).into(new CustomTarget() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Object resource, Transition glideAnimation) {
                        // Glide calls this Object overload, which casts the resource and forwards
                        // it to the Drawable version.
                        this.onResourceReady((Drawable)resource, glideAnimation);
                    }

                    public void onResourceReady(final Drawable resource, Transition glideAnimation) {
                        // Clears pendingLoad only if no newer load has replaced it.
                        if (AvatarAdapter.this.pendingLoad == this) {
                            AvatarAdapter.this.pendingLoad = null;
                        }
                        holder.avatarImage.setImageDrawable(resource);
                        holder.avatarImage.setOnClickListener(AvatarAdapter.this.clickListener);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (noImage) {
                            AvatarAdapter.this.styleOverlay(holder, false);
                        }

                    }
                });
            } else {
                ((RequestBuilder)((RequestBuilder)Glide.with(holder.itemView).load(imageUrl)
                        .dontAnimate()).diskCacheStrategy(editable ? DiskCacheStrategy.ALL : DiskCacheStrategy.AUTOMATIC))
                        .thumbnail(Glide.with(holder.avatarImage).load(AvatarAdapter.this.avatar.thumb).error(R.drawable.expectant_mom_add_a_photo))
                        .error(Glide.with(holder.avatarImage).load(AvatarAdapter.this.avatar.thumb).error(R.drawable.expectant_mom_add_a_photo))
                        .listener(new RequestListener() {
                            // With a thumbnail Glide loads straight into the view. The thumb URL
                            // is shown while the full image loads and also serves as the error
                            // fallback, and the add-a-photo drawable appears if the thumb fails
                            // too.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                // Returning false keeps Glide's default failure handling, so the
                                // error request still runs.
                                return false;
                            }

                            public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                // Only the click listener is set here; returning false lets Glide
                                // put the drawable into the view itself.
                                holder.avatarImage.setOnClickListener(AvatarAdapter.this.clickListener);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                return this.onResourceReady((Drawable)resource, model, target, dataSource, isFirstResource);
                            }
                        }).into(holder.avatarImage);
            }
        }

    }

    private void styleOverlay(AvatarViewHolder holder, boolean apologize) {
        // The edit button appears only for an editable profile, while the badge always shows.
        // apologize picks the dead-photo icon, otherwise the add-a-photo icon.
        holder.editButton.setVisibility(this.editable ? View.VISIBLE : View.GONE);
        holder.editBadge.setVisibility(View.VISIBLE);
        holder.editBadge.setBackgroundResource(apologize ? R.drawable.expectant_mom_photo_dead_icon : R.drawable.expectant_mom_add_a_photo);
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_in_profile_avatar, parent, false);
        AvatarViewHolder holder = new AvatarViewHolder(view);
        // Set once per holder when it is created, unlike the image listener, which every bind
        // resets.
        holder.editButton.setOnClickListener((v) -> this.onEditClicked(v));
        return holder;
    }

    private void onEditClicked( View v) {
        if (this.listener != null) {
            this.listener.onAvatarClicked();
        }

    }

    /**
     * A null avatar empties the adapter. Any change redraws the row through notifyDataSetChanged.
     */
    public void setAvatar(ProfileAvatar newAvatar) {
        this.avatar = newAvatar;
        this.notifyDataSetChanged();
    }

    /**
     * Entry point of the raw-typed adapter; it casts the holder to AvatarViewHolder and delegates
     * to the typed bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((AvatarViewHolder) holder, position);
    }

    /**
     * Callbacks for the edit button (onAvatarClicked) and for a tap on a loaded image
     * (onEditRequested).
     */
    public interface AvatarListener {
        void onAvatarClicked();

        void onEditRequested();
    }
}
