/*
 * Avatar view that shows text initials and, for a non-empty URL, loads an image with Glide into a
 * second child view. The view always measures as a square of avatarSize, which comes from av_size
 * or from later layout params, and the initials text scales with that size. setImageBackground
 * picks both the Glide transform used by later loads and the background shape of both children.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.util.ShapeFillDrawable;

import app.helpers.ImageUtils;

public class AvatarView extends FrameLayout {

    private ImageView avatarImage;
    private TextView initialsView;
    /**
     * Replaced by setImageBackground and read when a load starts, so a load already in progress
     * keeps its old transform.
     */
    private RequestOptions requestOptions = ImageUtils.fitRequestOptions();

    private int avatarSize;
    private int defaultSize;
    private float textSizeBase;
    private int backgroundColor;

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_avatar, this, true);

        avatarImage = root.findViewById(R.id.avatar_image);
        initialsView = root.findViewById(R.id.avatar_initials);
        textSizeBase = getContext().getResources().getDimension(R.dimen.small_body_size);

        // Reference size: the initials text is scaled by avatarSize divided by this value.
        defaultSize = getContext().getResources().getDimensionPixelSize(R.dimen.button_height);
        avatarSize = defaultSize;

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AvatarView);
            avatarSize = typedArray.getDimensionPixelSize(R.styleable.AvatarView_av_size, defaultSize);
            int rad = typedArray.getDimensionPixelSize(R.styleable.AvatarView_av_iconRad, -1);
            backgroundColor = typedArray.getColor(R.styleable.AvatarView_av_backgroundColor,
                    ContextCompat.getColor(getContext(), R.color.avatar_background));

            // Runs only when attributes exist; otherwise the fit options stay and no background
            // shape is set.
            setImageBackground(rad);

            typedArray.recycle();
        }

        setLayoutParams(new LayoutParams(avatarSize, avatarSize));
    }

    public void setAvatar(Image image, String initials, boolean isPersistent) {
        // A null image maps to the empty string, which hides the image view and leaves only the
        // initials.
        final String url = image == null ? "" : ImageUtils.getSquareThumbUrl(image, getContext());
        setAvatarUrl(url, initials, isPersistent);
    }

    public void setAvatarUrl(String url, String initials, boolean isPersistent) {
        setInitials(initials);
        // Initials are always made visible; the image view is shown only for a non-empty URL and
        // is hidden again if loading fails.
        if (TextUtils.isEmpty(url)) {
            avatarImage.setVisibility(GONE);
        } else {
            loadImage(url, isPersistent);
        }
    }

    public void setAvatarWithPlaceholder(String url, int placeholder) {
        // Initials are hidden here, so the placeholder or the loaded image is the only content.
        initialsView.setVisibility(GONE);

        // Clearing first keeps an earlier image from showing while the new request loads.
        avatarImage.setImageDrawable(null);
        avatarImage.setVisibility(VISIBLE);

        if(TextUtils.isEmpty(url)){
            // The placeholder resource is loaded without requestOptions or circleCrop.
            Glide.with(this)
                    .load(placeholder)
                    .into(avatarImage);
        }else{
            // circleCrop is set last, after requestOptions; the placeholder is shown if the URL
            // fails to load.
            Glide.with(this)
                    .load(url)
                    .apply(requestOptions)
                    .error(placeholder)
                    .circleCrop()
                    .into(avatarImage);
        }
    }

    public void setBackgroundAndRadius(int rad, int color) {
        // The color is stored first because setImageBackground builds the shape from it.
        backgroundColor = color;
        setImageBackground(rad);
    }

    private void loadImage(String url, boolean isPersistent) {
        avatarImage.setImageDrawable(null);
        avatarImage.setVisibility(VISIBLE);
        Glide.with(this)
                .load(url)
                .apply(requestOptions)
                .diskCacheStrategy(isPersistent ? DiskCacheStrategy.ALL : DiskCacheStrategy.AUTOMATIC)
                .listener(new RequestListener() {
                    public boolean showResource(Drawable model, Object dataSource, Target target, DataSource loadedFrom, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Hiding the image view leaves the initials set earlier as the visible
                        // fallback; returning false lets Glide finish its own failure handling.
                        avatarImage.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object model, Object dataSource, Target target, DataSource loadedFrom, boolean isFirstResource) {
                        return this.showResource((Drawable)model, dataSource, target, loadedFrom, isFirstResource);
                    }
                })
                .into(avatarImage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured against the parent's specs, but the view always reports a square
        // of avatarSize.
        setMeasuredDimension(avatarSize, avatarSize);
    }

    private void setInitials(@NonNull String initials) {
        initialsView.setText(initials);
        initialsView.setVisibility(VISIBLE);
    }

    public void setImageBackground(int rad) {
        // Example: -1 gives the fit options and a shape without a radius, 0 gives centerCrop with
        // a zero-radius shape, and 12 gives rounded options with a 12-radius shape.
        if (rad < 0) {
            requestOptions = ImageUtils.fitRequestOptions();
        } else if (rad == 0) {
            requestOptions = new RequestOptions()
                    .centerCrop();
        } else {
            requestOptions = ImageUtils.roundedRequestOptions(rad);
        }

        Drawable shape = rad > -1 ? new ShapeFillDrawable(backgroundColor, rad) :
                new ShapeFillDrawable(backgroundColor);

        avatarImage.setBackground(shape);
        initialsView.setBackground(shape);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        avatarSize = params.width;
        // Example: a default of 96 px and a new width of 48 px give a ratio of 0.5, so the text
        // becomes half of small_body_size.
        float ratio = (float) avatarSize / defaultSize;
        // Skipped while the child views have not been looked up yet.
        if (initialsView != null) {
            initialsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase * ratio);
        }

        super.setLayoutParams(params);
    }


}
