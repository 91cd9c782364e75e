/*
 * Relation toggle that shows either a Material icon button or, in checkable mode, a selectable
 * indicator, plus a progress bar for the in-progress state. setCheckable picks which view is used
 * and replays the current state onto it; setState then sets the icon, selection and visibility.
 * Clicks only report the current state to the listener; the caller changes state through setState.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.dorriren.preggie.R;
import com.dorriren.preggie.util.DimensionUtils;

public class ButtonWithState extends FrameLayout {

    public enum RelationButtonState {
        SELECTED,
        NOT_SELECTED,
        REQUESTED,
        IN_PROGRESS,
    }

    public interface StateListener {
        void onStateChanged(RelationButtonState state);
    }

    private boolean checkable = false;
    /**
     * Starts as NOT_SELECTED, but is not applied to the views until setState runs or checkable
     * changes.
     */
    private RelationButtonState state = RelationButtonState.NOT_SELECTED;

    private MaterialButton materialButton;
    private View selectedIndicator;
    private ProgressBar progressBar;

    public ButtonWithState(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * The clicked view is ignored; the listener receives the stored state, not a new one.
     */
    private void notifyStateListener(StateListener listener, View view) {
        listener.onStateChanged(state);
    }


    private void init(AttributeSet attrs) {

        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_button_state, this, true);

        materialButton = root.findViewById(R.id.button);
        selectedIndicator = root.findViewById(R.id.selectedIndicator);
        progressBar = root.findViewById(R.id.progressBar);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonWithState);
            boolean isCheckable = typedArray.getBoolean(R.styleable.ButtonWithState_checkable, false);

            // With the attribute false this returns early, since checkable already starts false.
            setCheckable(isCheckable);

            typedArray.recycle();
        }
    }

    /**
     * true returns the icon button and false returns the indicator, whichever mode is active.
     */
    public View getStateView(boolean isPrimaryState) {
        return isPrimaryState ? materialButton : selectedIndicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Non-checkable buttons are forced to 48 by 34 dp whatever the parent's specs; checkable
        // ones keep their measured size.
        if (!checkable) {
            int width = MeasureSpec.makeMeasureSpec(DimensionUtils.dpToPx(48, getContext()), MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(DimensionUtils.dpToPx(34, getContext()), MeasureSpec.EXACTLY);
            setMeasuredDimension(width, height);
        }
    }

    public void setCheckable(boolean isChecked) {

        // Returning early also means no state is replayed for an unchanged value.
        if(isChecked == checkable) {
            return;
        }

        checkable = isChecked;

        materialButton.setVisibility(checkable ? GONE : VISIBLE);
        selectedIndicator.setVisibility(checkable ? VISIBLE : GONE);

        // Replaying the stored state sets up the newly shown view, whose icon or selection may be
        // stale.
        setState(state);
    }

    public void setListener(StateListener listener) {
        OnClickListener onClickListener;
        // Null clears the click listeners on both views.
        if (listener == null) {
            onClickListener = null;
        } else {
            onClickListener = v -> notifyStateListener(listener, v);
        }

        // Both views get the same listener, so clicks work in either mode.
        selectedIndicator.setOnClickListener(onClickListener);
        materialButton.setOnClickListener(onClickListener);
    }

    /**
     * Each branch touches only the view of the current mode; the other view keeps the visibility
     * set by setCheckable.
     */
    public void setState(@NonNull RelationButtonState state) {
        this.state = state;

        switch (state) {
            // SELECTED and REQUESTED look the same in checkable mode; only the non-checkable icon
            // differs.
            case SELECTED:
                progressBar.setVisibility(GONE);
                if (checkable) {
                    selectedIndicator.setVisibility(VISIBLE);
                    selectedIndicator.setSelected(true);
                } else {
                    materialButton.setVisibility(VISIBLE);
                    materialButton.setIconResource(R.drawable.ic_close);
                    materialButton.setIconTintResource(R.color.text_light_dark);
                }
                break;
            case NOT_SELECTED:
                progressBar.setVisibility(GONE);
                if (checkable) {
                    selectedIndicator.setVisibility(VISIBLE);
                    selectedIndicator.setSelected(false);
                } else {
                    materialButton.setVisibility(VISIBLE);
                    materialButton.setIconResource(R.drawable.ic_add);
                    materialButton.setIconTintResource(R.color.text_medium);
                }
                break;
            // Hides the active view and shows only the progress bar; every other state makes the
            // view visible again.
            case IN_PROGRESS:
                progressBar.setVisibility(VISIBLE);
                if (checkable) {
                    selectedIndicator.setVisibility(GONE);
                } else {
                    materialButton.setVisibility(GONE);
                }
                break;
            case REQUESTED:
                progressBar.setVisibility(GONE);
                if (checkable) {
                    selectedIndicator.setVisibility(VISIBLE);
                    selectedIndicator.setSelected(true);
                } else {
                    materialButton.setVisibility(VISIBLE);
                    materialButton.setIconResource(R.drawable.ic_clear);
                    materialButton.setIconTintResource(R.color.text_light_dark);
                }
                break;
        }
    }
}
