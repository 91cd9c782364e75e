/*
 * Builds a centred vertical panel with an illustration, title, message and one action button for
 * error or empty states. The setters and the create factory only store values; refresh pushes them
 * into the child views, so it must be called after them and again after any later change. The
 * button reports clicks through either a View.OnClickListener or a PublishSubject, and the subject
 * wins when both are set. With showButtonProgress set, a click swaps the button for a progress
 * bar, and the panel consumes every touch so the views beneath it get none.
 */
package com.dorriren.preggie.widget.errorview;

import reactivecircus.flowbinding.android.view.ViewClickedFlowKt;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dorriren.preggie.R;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.PreggieTextView;
import com.dorriren.preggie.widget.TintableImageView;

import kotlinx.coroutines.flow.Flow;

import io.reactivex.rxjava3.subjects.PublishSubject;

import kotlin.Unit;

import com.jakewharton.rxbinding4.view.RxView;

public class ErrorEmptyView extends LinearLayout {
    private TextView actionButton;
    private View.OnClickListener buttonClickListener;
    private PublishSubject buttonClickObserver;
    private String buttonText;
    private SpannableString errorMessage;
    private String errorTitle;
    private int illustrationResource;
    private int illustrationSize;
    private boolean overlapFab;
    private ProgressBar progressBar;
    private boolean showButtonProgress;
    private PreggieTextView messageView;
    private TextView titleView;
    private TintableImageView illustrationView;

    public ErrorEmptyView(Context context) {
        super(context);
        init();
    }

    public ErrorEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this LinearLayout and binds the child views, so both constructors
     * leave the views ready for refresh.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        //noinspection ConstantConditions
        inflater.inflate(R.layout.preggie_view_default_error_empty, this, true);
        bindViews();
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setErrorMessage(@Nullable SpannableString errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setButtonClickListener(PublishSubject buttonClickObserver) {
        this.buttonClickObserver = buttonClickObserver;
    }

    public void setErrorMessage(@Nullable String errorMessage) {
        this.errorMessage = errorMessage == null ? null : new SpannableString(errorMessage);
    }

    /**
     * Turns each click's Unit into Boolean.TRUE so that clicks can be pushed into the subject.
     */
    private static Boolean passThrough(Unit unit) {
        return Boolean.TRUE;
    }

    /**
     * Touch listener that reports every event as handled, which keeps touches from reaching the
     * views behind this one.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Used on the subject path; it does the same button-to-progress swap as the first block of
     * onButtonClick.
     */
    private void showLoading(Unit unit) {
        if (showButtonProgress) {
            actionButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void onButtonClick(View view) {
        if (showButtonProgress) {
            actionButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        if (buttonClickListener != null) {
            buttonClickListener.onClick(view);
        }
    }

    /**
     * Builds a panel in code. The fields are assigned directly and only show up after refresh.
     * bindViews runs again here, which looks up the child views and sets the touch listener once
     * more.
     */
    public static ErrorEmptyView create(ViewGroup.LayoutParams params, Context context, String errorTitle, SpannableString errorMessage, @DrawableRes int illustrationResource, int illustrationSize, String buttonText, View.OnClickListener buttonClickListener) {
        ErrorEmptyView view = new ErrorEmptyView(context);
        view.setLayoutParams(params);
        view.illustrationResource = illustrationResource;
        view.illustrationSize = illustrationSize;
        view.buttonText = buttonText;
        view.buttonClickListener = buttonClickListener;
        view.errorTitle = errorTitle;
        view.errorMessage = errorMessage;
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
        view.bindViews();
        return view;
    }

    public void bindViews() {
        titleView = findViewById(R.id.layout_default_error_empty_title);
        messageView = findViewById(R.id.layout_default_error_empty_message);
        actionButton = findViewById(R.id.layout_default_error_empty_action_button);
        progressBar = findViewById(R.id.layout_default_error_empty_progress_bar);
        illustrationView = findViewById(R.id.layout_default_error_empty_illustration);
        setOnTouchListener(ErrorEmptyView::consumeTouch);
    }

    /**
     * Returns a Kotlin Flow of action button clicks; bindViews must already have run so that
     * actionButton is set.
     */
    public Flow getButtonClickFlow() {
        return ViewClickedFlowKt.clicks(actionButton);
    }

    public boolean isOverlapFab() {
        return overlapFab;
    }

    /**
     * Hides the title and message when they are null or empty. The button shows only when it has
     * text and the listener or the subject is set, and the progress bar is hidden on each call.
     */
    public void refresh() {
        titleView.setVisibility(TextUtils.isEmpty(errorTitle) ? GONE : VISIBLE);
        titleView.setText(errorTitle);

        messageView.setVisibility(TextUtils.isEmpty(errorMessage) ? GONE : VISIBLE);
        messageView.setText(errorMessage, TextView.BufferType.SPANNABLE);

        boolean textIsEmpty = TextUtils.isEmpty(buttonText);
        boolean clickListenerIsEmpty = buttonClickListener == null && buttonClickObserver == null;

        actionButton.setVisibility(textIsEmpty || clickListenerIsEmpty ? GONE : VISIBLE);
        progressBar.setVisibility(GONE);
        actionButton.setText(buttonText);

        // On the subject path, showLoading runs on each click before TRUE is emitted. When neither
        // the listener nor the subject is set, any earlier click listener is cleared.
        if (buttonClickObserver != null) {
            RxView.clicks(actionButton)
                    .doOnNext(this::showLoading)
                    .map(ErrorEmptyView::passThrough)
                    .subscribe(buttonClickObserver);
        } else if (buttonClickListener != null) {
            actionButton.setOnClickListener(this::onButtonClick);
        } else {
            actionButton.setOnClickListener(null);
        }

        // Illustration
        if (illustrationResource != 0) {
            illustrationView.setVisibility(View.VISIBLE);
            illustrationView.setImageResource(illustrationResource);

            if (illustrationSize > 0) {
                int size = DimensionUtils.dpToPx(illustrationSize, getContext());
                LayoutParams params = (LayoutParams) illustrationView.getLayoutParams();
                params.height = size;
                params.width = size;
            }
        } else {
            illustrationView.setVisibility(GONE);
        }
    }

    public void setButtonText(@Nullable String buttonText) {
        this.buttonText = buttonText;
    }

    public void setErrorTitle(@Nullable String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public void setIllustrationResource(int illustrationResource) {
        this.illustrationResource = illustrationResource;
    }

    public void setIllustrationSize(int illustrationSize) {
        this.illustrationSize = illustrationSize;
    }

    public void setOverlapFab(boolean overlapFab) {
        this.overlapFab = overlapFab;
    }

    public View.OnClickListener getButtonClickListener() {
        return buttonClickListener;
    }

    public SpannableString getErrorMessage() {
        return errorMessage;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public int getIllustrationResource() {
        return illustrationResource;
    }

    /**
     * Only affects clicks, and refresh hides the progress bar again.
     */
    public void setShowButtonProgress(boolean showButtonProgress) {
        this.showButtonProgress = showButtonProgress;
    }
}
