/*
 * Builds both children in code, a center-cropped image and an edit button pinned to the bottom-end
 * corner, and sends taps on either into one subject. The image comes from Glide, either by url or
 * as a drawable placeholder, and the edit button starts visible.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorriren.preggie.R;

import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Full-width cover image of a chat with an optional edit button. A click on the cover is reported
 * through imageClicks.
 */
public class RectangularAvatar extends FrameLayout {

    /**
     * A PublishSubject gives each subscriber only the taps made after it subscribes. Each item is
     * the tapped view, so the cover and the edit button can be told apart.
     */
    public final PublishSubject<Object> imageClicks = PublishSubject.create();

    private ImageView imageView;
    private ImageView editButton;

    public RectangularAvatar(@NonNull Context context) {
        super(context);
        init();
    }

    public RectangularAvatar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        // Full width with wrap_content height and adjusted bounds, so the view's height follows
        // the image's aspect ratio.
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setOnClickListener(v -> imageClicks.onNext(v));

        editButton = new ImageView(getContext());
        editButton.setImageResource(R.drawable.ic_edit_button_42);
        // Added after the image, so the FrameLayout draws it on top and it gets the taps where the
        // two overlap.
        addView(editButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        editButton.setOnClickListener(v -> imageClicks.onNext(v));
    }

    public void setEditButtonVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes no room.
        editButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A persistent image is kept in the disk cache in full; otherwise only the resized result is
     * cached.
     */
    public void loadImage(String url, boolean isPersistent) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(isPersistent ? DiskCacheStrategy.ALL : DiskCacheStrategy.RESOURCE);
        // Glide.with(this) binds the load to this view's lifecycle, and a new load into imageView
        // replaces any earlier one.
        Glide.with(this).load(url).apply(options).into(imageView);
    }

    public void setAvatarPlaceholder(@DrawableRes int placeholderRes) {
        // Clearing first cancels a load still in flight, so its late result cannot replace the
        // placeholder.
        Glide.with(this).clear(imageView);
        imageView.setImageResource(placeholderRes);
    }
}
