/*
 * Shows a post's images as a horizontal slider that snaps to one image at a time, inside a square
 * area sized from the screen width, with a page indicator and an image-count badge. The
 * constructor finds the child views under a parent and configures the recycler once. showImages
 * then copies the list into the section and its adapter, scrolls to a start page and installs a
 * fresh page listener on the layout manager. Page changes move the indicator, report the new and
 * previous page to the listener, and fade out the count badge. Taps report the image when its view
 * is in IDLE state and reload it when the view is in FAILED state.
 */
package com.dorriren.preggie.widget.post;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.util.layout.managers.ImageSliderLinearLayoutManager;
import com.dorriren.preggie.util.layout.managers.LinearLayoutManagerWithSmoothScroller;
import com.dorriren.preggie.widget.ChildHorizontalRecyclerView;
import com.dorriren.preggie.widget.ImageSliderIndicator;
import com.dorriren.preggie.widget.StatefullImageView;

import java.util.ArrayList;
import java.util.List;

import app.helpers.ImageUtils;

import app.ui.ImagePagerSnapHelper;

public class PostImagesSection {
    private final FrameLayout container;
    private ChildHorizontalRecyclerView recycler;
    private TextView counter;
    private ImageSliderIndicator indicator;
    private final PostImagesListener listener;
    private final ArrayList<Image> images = new ArrayList<>();
    private ImageSliderLinearLayoutManager mImageSliderManager = null;

    public PostImagesSection(View parent, @NonNull RecyclerView.RecycledViewPool sharedPool, PostImagesListener listener, StatefullImageView.ImageStateListener firstImageStateListener) {
        container = parent.findViewById(R.id.container);
        // Fails fast when the parent lacks R.id.container, because setupRecycler and showImages
        // dereference container without further checks.
        if (container == null) throw new IllegalArgumentException("wrong parent view type");

        recycler = parent.findViewById(R.id.images);
        counter = parent.findViewById(R.id.counter);
        indicator = parent.findViewById(R.id.indicator);
        this.listener = listener;
        setupRecycler(sharedPool, firstImageStateListener);
    }

    /**
     * One instance is bound per image in bindImageView. What a tap does depends on the view's load
     * state at that moment, and any state other than IDLE or FAILED does nothing.
     */
    private class ImageClickListener implements View.OnClickListener {
        private final Image image;

        ImageClickListener(Image image) {
            this.image = image;
        }

        @Override
        public void onClick(View view) {
            // The cast holds because bindImageView attaches this listener only to
            // StatefullImageView instances.
            StatefullImageView imageView = (StatefullImageView) view;
            if (imageView.getState() == StatefullImageView.ImageState.IDLE) {
                if (listener != null) listener.onImageClicked(image);
            } else if (imageView.getState() == StatefullImageView.ImageState.FAILED) {
                // retry loading after a failure
                int [] imageSize = ImageUtils.getFeedImageSize(container.getContext(), image);
                // The retry rebuilds the size and URL the same way bindImage does, so the reloaded
                // image matches what the slider first requested.
                String url = ImageUtils.buildResizedUrl(image, imageSize[0], imageSize[1], imageView.getContext());
                imageView.load(url, imageSize, null);
            }
        }
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        public StatefullImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Keeps its own list of image references, filled by setImages. The list is cleared before
     * copying, so a null argument leaves the adapter empty.
     */
    private class ImagesAdapter extends RecyclerView.Adapter {
        private final ArrayList<Image> images = new ArrayList<>();
        private final StatefullImageView.ImageStateListener stateListener;

        public ImagesAdapter(StatefullImageView.ImageStateListener imageStateListener) {
            this.stateListener = imageStateListener;
        }

        public void bindImage(ImageViewHolder holder, int i) {
            Image image = images.get(i);
            // Only position 0 reports load-state changes. Holders are recycled, and the pool may
            // be shared, so the listener is explicitly cleared for other positions. Otherwise a
            // holder that once showed the first image would keep reporting.
            if (i == 0) {
                holder.imageView.setStateListener(stateListener);
            } else {
                holder.imageView.setStateListener(null);
            }

            int [] imageSize = ImageUtils.getFeedImageSize(container.getContext(), image);
            String url = ImageUtils.buildResizedUrl(image, imageSize[0], imageSize[1], holder.itemView.getContext());
            // bindImageView resets the view before loading, so a recycled holder drops the
            // previous image's state and click target.
            PostImagesSection.this.bindImageView(holder.imageView, url, image, imageSize);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_slider_image, viewGroup, false);
            return new ImageViewHolder(view);
        }

        public void setImages(List<Image> images) {
            this.images.clear();
            if (images != null) {
                this.images.addAll(images);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            bindImage((ImageViewHolder) viewHolder, i);
        }
    }

    private int getScreenWidth() {
        return container != null ? container.getResources().getDisplayMetrics().widthPixels : 0;
    }

    private void setupRecycler(RecyclerView.RecycledViewPool sharedPool, StatefullImageView.ImageStateListener firstImageStateListener) {
        // Worked example: a width of 1080px and a margin of 40px give a container 1120px tall
        // holding a 1080x1080 recycler. The extra margin height is space in the container outside
        // the square.
        final int width = getScreenWidth();
        final int margin = container.getContext().getResources().getDimensionPixelOffset(R.dimen.image_slider_margin);
        final int height = width + margin;
        container.getLayoutParams().height = height;

        // With a shared pool, image holders can be reused across several sections instead of each
        // inflating its own.
        recycler.setRecycledViewPool(sharedPool);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        recycler.setLayoutParams(params);

        // Fixed size is valid here because the recycler's layout params are set to a constant
        // square just above.
        recycler.setHasFixedSize(true);
        // Disabled so horizontal swipes in the slider are not passed on as nested scrolling to an
        // enclosing scrolling parent.
        recycler.setNestedScrollingEnabled(false);

        mImageSliderManager = new ImageSliderLinearLayoutManager(container.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(mImageSliderManager);

        // The snap helper makes a fling settle on a single image, giving pager-like paging on top
        // of the horizontal layout manager.
        ImagePagerSnapHelper imageSnapHelper = new ImagePagerSnapHelper();
        imageSnapHelper.attachToRecyclerView(recycler);

        ImagesAdapter adapter = new ImagesAdapter(firstImageStateListener);
        recycler.setAdapter(adapter);
    }

    private void bindImageView(StatefullImageView imageView, String url, Image image, int [] imageSize) {
        imageView.reset();
        imageView.load(url, imageSize, null);
        imageView.setOnClickListener(new ImageClickListener(image));
    }

    /**
     * Null or empty input only hides the container. The adapter, indicator and counter keep
     * whatever the previous call set. startFromPosition is passed on without a range check. A new
     * PageScrollListener per call resets its remembered page, so the first page change reports
     * startFromPosition as the previous page.
     */
    public void showImages(@Nullable List<Image> images, int startFromPosition) {
        if (images == null || images.isEmpty()) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            this.images.clear();
            this.images.addAll(images);
            mImageSliderManager.setPositionListener(new PageScrollListener(startFromPosition));

            ImagesAdapter adapter = (ImagesAdapter) recycler.getAdapter();
            if (adapter != null) {
                adapter.setImages(this.images);
                // Scrolling happens after setImages so the target position exists in the freshly
                // notified adapter.
                recycler.scrollToPosition(startFromPosition);
            }
            indicator.setCount(images.size(), startFromPosition);
            counter.setText(String.valueOf(images.size()));
            // Shown again on every bind because PageScrollListener hides it after the first page
            // change.
            counter.setVisibility(View.VISIBLE);
        }
    }

    interface PostImagesListener {
        void onImageClicked(Image image);
        void onPageChanged(int newPage, int prevPage);
    }
    /**
     * Installed on the layout manager by showImages, which passes it the starting page. It keeps
     * track of the page that was last reported.
     */
    private class PageScrollListener implements LinearLayoutManagerWithSmoothScroller.PositionListener {
        private int currentPage;

        public PageScrollListener(int currentPage) {
            this.currentPage = currentPage;
        }

        @Override
        public void onPositionScrolled(int position) {
            indicator.setSelectedPosition(position);
            if (listener != null) {
                // Example: the slider starts at 0 and the user swipes to 2. This reports
                // onPageChanged(2, 0) and then stores 2. With no listener, currentPage is never
                // updated.
                listener.onPageChanged(position, PageScrollListener.this.currentPage);
                PageScrollListener.this.currentPage = position;
            }
            // The fade runs once per showImages call. Its end handler sets the badge to GONE, so
            // later page changes skip this block.
            if (counter.getVisibility() == View.VISIBLE) {
                counter.animate().alpha(0f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        counter.setVisibility(View.GONE);
                        // Alpha goes back to 1 so the badge is fully opaque when showImages makes
                        // it visible again.
                        counter.setAlpha(1f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).setDuration(200).start();
            }
        }
    }
}
