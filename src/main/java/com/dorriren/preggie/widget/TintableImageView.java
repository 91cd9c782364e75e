/*
 * An image view that applies a ColorStateList tint for its current state and reapplies it on state
 * changes. On touch release it clears the pressed state with a synthetic cancel, then fires the
 * click itself.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TintableImageView extends AppCompatImageView {
    private ColorStateList tint;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * -1 as an ARGB int is opaque white, so with no tint the multiply leaves the colors unchanged.
     */
    private void updateTint() {
        if (tint == null) {
            clearColorFilter();
            setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
        } else {
            setColorFilter(tint.getColorForState(getDrawableState(), 0), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (tint != null && tint.isStateful()) {
            updateTint();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A copy marked ACTION_CANCEL lets the superclass clear its pressed state without running
        // its own click on release. performClick then fires the click exactly once, and its result
        // is returned.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return performClick();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Applies the tint at once with SRC_IN. drawableStateChanged reapplies it later if the list is
     * stateful.
     */
    public void setColorFilter(ColorStateList color) {
        tint = color;
        super.setColorFilter(tint.getColorForState(getDrawableState(), 0), PorterDuff.Mode.SRC_IN);
    }
}
