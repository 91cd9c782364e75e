/*
 * Shows the first image of a post at a computed feed size, or hides its frame when the post has no
 * images. bind gets the target size from ImageUtils, builds a resized URL, sizes the container and
 * image view to the screen width, and loads through the StatefullImageView. The click listener
 * then either reports the image when the view is IDLE or reloads it when the view is FAILED.
 */
package com.dorriren.preggie.widget.post;

import android.view.View;
import android.widget.FrameLayout;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.widget.StatefullImageView;

import java.util.List;

import app.helpers.ImageUtils;

public class PostImageBinder {

    interface OnImageClickListener {
        void onImageClicked(Image image);
    }

    private final FrameLayout container;

    private final StatefullImageView imageView;
    private final OnImageClickListener listener;


    /**
     * Throws IllegalArgumentException when the parent has no image container; the state listener
     * is handed straight to the image view.
     */
    public PostImageBinder(
            View parent,
            OnImageClickListener listener,
            StatefullImageView.ImageStateListener stateListener) {
        container = parent.findViewById(R.id.post_image_container);
        if (container == null) {
            throw new IllegalArgumentException("wrong parent view type");
        }
        imageView = parent.findViewById(R.id.post_image);
        imageView.setStateListener(stateListener);
        this.listener = listener;
    }

    /**
     * Only the first image in the list is displayed.
     */
    public void bind(List<Image> images) {
        if (images == null || images.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        Image image = images.get(0);
        int[] imageSize = ImageUtils.getFeedImageSize(container.getContext(), image);
        String imageUrl = ImageUtils.buildResizedUrl(
                image,
                imageSize[0],
                imageSize[1],
                container.getContext()
        );
        int screenWidth = container.getResources().getDisplayMetrics().widthPixels;
        // The height stays 0 when the image has no positive dimensions; in that case the container
        // height is left as it was and the image view gets a height of 0.
        int imageHeight = 0;

        if (image.width > 0 && image.height > 0) {
            imageHeight = imageSize[1];
            // scale the height when the computed width differs from the screen width
            if (screenWidth != imageSize[0]) {
                // Rescales the height to the screen width. For example, with screen 1080, computed
                // width 720 and height 480, the view height becomes 1.5 × 480 = 720, while the
                // container gets the same.
                imageHeight = (int) (((float) screenWidth / imageSize[0]) * imageHeight);
            }
            container.getLayoutParams().height = imageHeight;
        }
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = imageHeight;
        imageView.setLayoutParams(layoutParams);
        loadImage(imageView, imageUrl, image, imageSize);
    }

    /**
     * Resets the view before each load, and each bind installs a new click listener that captures
     * the current image.
     */
    private void loadImage(StatefullImageView view, String url, Image image, int[] imageSize) {
        view.reset();
        view.load(url, imageSize, null);
        view.setOnClickListener(new ImageClickListener(image));
    }

    private class ImageClickListener implements View.OnClickListener {

        private final Image image;

        ImageClickListener(Image image) {
            this.image = image;
        }

        @Override
        public void onClick(View view) {
            StatefullImageView imageView = (StatefullImageView) view;
            if (imageView.getState() == StatefullImageView.ImageState.IDLE) {
                if (listener != null) {
                    listener.onImageClicked(image);
                }
            } else if (imageView.getState() == StatefullImageView.ImageState.FAILED) {
                int[] imageSize =
                        ImageUtils.getFeedImageSize(container.getContext(), image);
                String imageUrl =
                        ImageUtils.buildResizedUrl(
                                image,
                                imageSize[0],
                                imageSize[1],
                                imageView.getContext()
                        );
                imageView.load(imageUrl, imageSize, null);
            }
        }
    }
}
