/*
 * A clickable text span whose click does nothing; it only changes how the spanned text is painted.
 * updateDrawState always applies the underline setting, and applies the color and typeface only
 * when they are non-null.
 */
package com.dorriren.preggie.util;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColoredClickableSpan extends ClickableSpan {
    Integer color;
    boolean underlined;
    boolean underlineFlag;

    private final Typeface typeface;

    public ColoredClickableSpan(Integer color, boolean underlined, Typeface typeface) {
        // The three-argument form passes false as the fourth flag.
        this(color, underlined, typeface, false);
    }

    public ColoredClickableSpan(Integer color, boolean underlined, Typeface typeface, boolean hasUnderline) {
        this.color = color;
        this.underlined = underlined;
        this.underlineFlag = hasUnderline;
        this.typeface = typeface;
    }

    public void onLayoutHint(View widget, int offset, Rect boundingRect) {
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(underlined);
        // A null color leaves the paint's current color in place rather than clearing it.
        if (color != null) {
            ds.setColor(color);
        }
        if (typeface != null) {
            ds.setTypeface(typeface);
        }
    }
}
