package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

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
}
