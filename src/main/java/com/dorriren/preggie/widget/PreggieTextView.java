/*
 * Passes all three constructors straight to AppCompatTextView, so the view works from layouts and
 * from code. It adds a setTypeface overload that takes a font resource id.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.FontRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

/**
 * The app's text view, declared in layouts; base of {@link CropTextView}.
 */
public class PreggieTextView extends AppCompatTextView {

    public PreggieTextView(Context context) {
        super(context);
    }

    public PreggieTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreggieTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the typeface from a font resource.
     */
    public void setTypeface(@FontRes int fontRes) {
        // ResourcesCompat.getFont resolves the resource to a Typeface and throws
        // Resources.NotFoundException for an unknown id; the Typeface overload then applies it.
        setTypeface(ResourcesCompat.getFont(getContext(), fontRes));
    }
}
