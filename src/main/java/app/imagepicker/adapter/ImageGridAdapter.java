/*
 * RecyclerView adapter for an image grid where selected images show their order number and a
 * thumbnail shrunk to 80% of its container. A full bind loads the image with Glide and applies the
 * selection state once the view has been laid out. A bind with a ChangePayload keeps the loaded
 * image, updates the badge and animates the thumbnail size over 100 ms. A selectedPosition of -1
 * means not selected.
 */
package app.imagepicker.adapter;

import payloads.ChangePayload;

import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.image_picker.InLineImage;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {

    /**
     * setImages stores the caller's list itself, so rows read whatever that list holds when they
     * are bound.
     */
    private List<InLineImage> images = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindImagePayload((ImageViewHolder) holder, position, payloads);
    }

    private void refreshSelection(InLineImage image, ImageViewHolder holder) {
        // The badge and the frame size are applied together, so both follow the same
        // selectedPosition.
        updateBadge(image.selectedPosition, holder);
        updateFrameSize(image.selectedPosition, holder);
    }

    /**
     * Animator callback that scales the thumbnail to a fraction of the container size captured
     * when the animation started. A scale of 0.8 on a 200×100 container gives 80×160.
     */
    private static void applyAnimatedSize(ImageViewHolder holder, int containerHeight, int containerWidth, ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        ViewGroup.LayoutParams lp = holder.thumbnail.getLayoutParams();
        lp.height = (int) (containerHeight * scale);
        lp.width = (int) (containerWidth * scale);
        holder.thumbnail.setLayoutParams(lp);
    }

    private void updateFrameSize(int selectedPosition, ImageViewHolder holder) {
        // When selected, the badge is shown and the thumbnail is sized to 80% of the container's
        // laid-out height and width.
        if (selectedPosition != -1) {
            holder.selectionBadge.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            lp.height = (int) (holder.container.getHeight() * 0.8);
            lp.width = (int) (holder.container.getWidth() * 0.8);
            holder.thumbnail.setLayoutParams(lp);
        } else {
            holder.selectionBadge.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            // -1 is MATCH_PARENT, so an unselected thumbnail fills its container again.
            lp.height = -1;
            lp.width = -1;
            holder.thumbnail.setLayoutParams(lp);
        }
    }

    private void updateBadge(int selectedPosition, ImageViewHolder holder) {
        // The badge shows the selection order as a number. Unselected rows hide it and clear its
        // text.
        if (selectedPosition != -1) {
            holder.selectionBadge.setVisibility(View.VISIBLE);
            holder.selectionBadge.setText(String.valueOf(selectedPosition));
        } else {
            holder.selectionBadge.setVisibility(View.GONE);
            holder.selectionBadge.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public void bindImage(ImageViewHolder holder, int position) {
        InLineImage image = images.get(position);
        ((RequestBuilder) Glide.with(holder.itemView.getContext())
                .load(image.getPath())
                .centerCrop())
                .thumbnail(0.3f)
                .into(holder.thumbnail);

        // Posted so the container has been laid out before its size is read. Called any earlier,
        // getHeight and getWidth could still be 0.
        holder.thumbnail.post(() -> refreshSelection(image, holder));

    }

    public void bindImagePayload(ImageViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is checked,
        // and any payload that isn't a ChangePayload changes nothing.
        if (!payloads.isEmpty()) {
            Object payload = payloads.get(0);
            InLineImage image = images.get(position);
            if (payload instanceof ChangePayload) {
                updateBadge(image.selectedPosition, holder);

                // Sizes are read once here. Every frame scales from them, not from the thumbnail's
                // changing size.
                int containerWidth = holder.container.getMeasuredWidth();
                int containerHeight = holder.container.getMeasuredHeight();

                float fromScale = 1f;
                // Each animation starts at full size and ends at 0.8 for a selected image or 1 for
                // an unselected one.
                float toScale = image.selectedPosition != -1 ? 0.8f : 1f;

                final ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromScale, toScale);
                valueAnimator.addUpdateListener(animation -> applyAnimatedSize(holder, containerHeight, containerWidth, animation));
                valueAnimator.setDuration(100);
                valueAnimator.start();
            }
        } else {
            // A full bind reloads the image and reapplies the selection after layout.
            bindImage(holder, position);
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_image_inline, parent, false));
    }

    public void setImages(List<InLineImage> images) {
        // notifyDataSetChanged rebinds every row. Null is accepted, and getItemCount then reports
        // 0.
        this.images = images;
        notifyDataSetChanged();
    }

}
