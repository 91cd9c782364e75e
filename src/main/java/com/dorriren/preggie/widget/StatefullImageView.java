/*
 * Wraps one image in a frame that adds a centered spinner and a lazily created state icon, and
 * loads pictures into it through Glide. Each load call funnels into loadImage, which sets LOADING
 * and lets the request listener later move the view to IDLE or FAILED. Every state change goes
 * through applyState, which tells the listener and toggles the three children. The public fields
 * and the state are shared by all of these, so callers can read or change them directly. onMeasure
 * lets a fixed layout height override the frame's normal measuring.
 */
package com.dorriren.preggie.widget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dorriren.preggie.R;

/**
 * Children are added in the order image, spinner, then state icon when first needed, so in this
 * FrameLayout the icon draws on top of the others.
 */
public class StatefullImageView extends FrameLayout {
    public ImageView image;
    public ImageView stateIcon;
    public ImageView progressImage;
    /**
     * Null until the first state change, since the constructors set no state.
     */
    public ImageState state;
    /**
     * Side length in pixels of the square spinner. It comes from the dimension resource, XML may
     * override it, and onMeasure reads it.
     */
    private int progressSize;
    private ImageStateListener stateListener;

    public StatefullImageView(Context context) {
        this(context, null);
    }

    public StatefullImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so all views exist once construction returns, except the state
     * icon.
     */
    public StatefullImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /**
     * Created only when FAILED or THUMB first needs it. Code that touches stateIcon elsewhere
     * checks it for null first.
     */
    private void createThumbnailView() {
        stateIcon = new ImageView(getContext());
        stateIcon.setId(View.generateViewId());
        stateIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(stateIcon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reads optional XML attributes by position in the styleable: the background resource, the
     * spinner color resource (0 means keep the drawable's own color) and the spinner size. Without
     * attrs, only the default size from resources is used.
     */
    private void initViews(Context context, AttributeSet attrs) {
        progressSize = context.getResources().getDimensionPixelSize(R.dimen.statefullimage_progress_size);
        int progressColor = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatefullImageView);
            // Reads a missing attribute as -1, so only positive resource ids count as a real
            // background.
            int bg = ta.getResourceId(0, -1);
            // falls back to the default background color resource
            setBackgroundResource(bg > 0 ? bg : 2131100684);
            progressColor = ta.getResourceId(1, 0);
            progressSize = ta.getDimensionPixelSize(2, progressSize);
            ta.recycle();
        }

        FrameLayout.LayoutParams main = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        image = new ImageView(context);
        image.setId(View.generateViewId());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, main);

        // The spinner keeps a fixed square size and is centered, so it doesn't stretch with the
        // frame.
        int size = progressSize;
        FrameLayout.LayoutParams progress = new LayoutParams(size, size);
        progress.gravity = Gravity.CENTER;

        progressImage = new ImageView(context);
        progressImage.setId(View.generateViewId());
        progressImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        progressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_spinner_animated));
        // progressImage already exists here, so setProgressColor can tint it before the view is
        // added.
        if (progressColor != 0) {
            setProgressColor(progressColor);
        }
        addView(progressImage, progress);
    }

    /**
     * Exactly one source is used: a null url makes Glide load resId instead. isLoadFail picks the
     * state shown on failure. Example: loadResource passes false, so a missing drawable ends in
     * IDLE with no error icon, while loadUrl passes true and ends in FAILED.
     */
    private void loadImage(String url, int resId, int[] overrideSize, RequestOptions options, boolean isLoadFail) {
        setState(ImageState.LOADING);

        RequestOptions requestOptions = new RequestOptions();
        // overrideSize must hold at least two values, width then height in pixels. Options passed
        // by the caller are applied after the override, so they can replace it.
        if (overrideSize != null)
            requestOptions = requestOptions.override(overrideSize[0], overrideSize[1]);

        if (options != null)
            requestOptions = requestOptions.apply(options);

        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext())
                .load((url == null ? resId : url))
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {

                    // A plain helper rather than a Glide callback. onResourceReady routes through
                    // it to hide the spinner once the drawable arrives.
                    public boolean handleDrawableReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        setState(ImageState.IDLE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (isLoadFail) {
                            setState(ImageState.FAILED);
                        } else {
                            setState(ImageState.IDLE);
                        }
                        // Returning false leaves Glide's default handling in place, so the target
                        // still gets any error drawable the options define.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return handleDrawableReady(resource, model, target, dataSource, isFirstResource);
                    }
                });
        
        requestBuilder.into(image);
    }

    /**
     * The listener gets the previous state first and the new one second, before the field changes.
     * On the first call the previous state is null. A negative resource picks the default drawable
     * for FAILED or THUMB. Example: setState(FAILED) passes -1 and shows error_photo.
     */
    public void applyState(ImageState state, int resource) {
        if (stateListener != null)
            stateListener.onStateChanged(this.state, state);
        this.state = state;
        switch (state) {
            case LOADING: {
                if (stateIcon != null)
                    stateIcon.setVisibility(GONE);
                progressImage.setVisibility(VISIBLE);
                break;
            }

            case IDLE: {
                if (stateIcon != null)
                    stateIcon.setVisibility(GONE);
                progressImage.setVisibility(GONE);
                break;
            }

            case FAILED: {
                if (stateIcon == null) {
                    createThumbnailView();
                }
                // The state icon is set VISIBLE here, since LOADING and IDLE may have hidden it.
                stateIcon.setVisibility(VISIBLE);
                stateIcon.setImageResource(resource < 0 ? R.drawable.error_photo : resource);
                progressImage.setVisibility(GONE);
                break;
            }

            case THUMB: {
                if (stateIcon == null) {
                    createThumbnailView();
                }
                stateIcon.setVisibility(VISIBLE);
                stateIcon.setImageResource(resource < 0 ? R.drawable.thumb_photo : resource);
                progressImage.setVisibility(GONE);
                break;
            }
        }
    }

    /**
     * Marks the view IDLE, which hides both the spinner and the state icon.
     */
    public void clearImage() {
        image.setImageBitmap(null);
        setState(ImageState.IDLE);
    }

    public ImageView.ScaleType getImageScale() {
        return image.getScaleType();
    }

    public void setImageScale(ImageView.ScaleType type) {
        image.setScaleType(type);
    }

    public ImageState getState() {
        return state;
    }

    public void loadUrl(String url) {
        loadUrlWithOptions(url, null, null);
    }

    public void loadUrlWithOptions(String url, int[] overrideSize, RequestOptions options) {
        loadUrlWithFailState(url, overrideSize, options, true);
    }

    public void loadUrlWithFailState(String url, int[] overrideSize, RequestOptions options, boolean isFail) {
        loadImage(url, -1, overrideSize, options, isFail);
    }

    /**
     * Loads the url into a view that is being reused, failing into the FAILED state.
     */
    public void load(String url, int[] overrideSize, RequestOptions options) {
        loadUrlWithOptions(url, overrideSize, options);
    }

    /**
     * Empties a reused view before its next load.
     */
    public void reset() {
        clearImage();
    }

    /**
     * Errors are set to end in IDLE rather than FAILED, so no error icon appears for a missing
     * resource.
     */
    public void loadResource(int resId, int[] overrideSize) {
        loadImage(null, resId, overrideSize, null, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // WRAP_CONTENT and MATCH_PARENT are negative constants, so a non-negative value here is a
        // fixed pixel height that every child is forced to match. Example: height 200 gives width
        // from the spec, the image and icon exactly 200 high, and the spinner exactly progressSize
        // square.
        final int h = getLayoutParams().height;
        if (h == ViewGroup.LayoutParams.WRAP_CONTENT || h == ViewGroup.LayoutParams.MATCH_PARENT) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);

        image.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));

        if (stateIcon != null)
            stateIcon.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));

        progressImage.measure(MeasureSpec.makeMeasureSpec(progressSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(progressSize, MeasureSpec.EXACTLY));
    }

    public void setColorFilter(ColorFilter colorFilter) {
        image.setColorFilter(colorFilter);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it before tinting the spinner.
     */
    public void setProgressColor(int color) {
        progressImage.setColorFilter(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Updates both the field that onMeasure uses and the spinner's layout params, so fixed and
     * flexible heights stay in step. setLayoutParams asks for a new layout.
     */
    public void setProgressSize(int progressSize) {
        this.progressSize = progressSize;
        ViewGroup.LayoutParams lp = progressImage.getLayoutParams();
        lp.height = lp.width = progressSize;
        progressImage.setLayoutParams(lp);
    }

    /**
     * Uses -1 so FAILED and THUMB fall back to their default drawables.
     */
    public void setState(ImageState state) {
        applyState(state, -1);
    }

    public void setStateListener(ImageStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public enum ImageState {
        THUMB,
        LOADING,
        FAILED,
        IDLE
    }

    public interface ImageStateListener {
        /**
         * Called with the previous state first and the new state second.
         */
        void onStateChanged(ImageState state, ImageState current);
    }
}
