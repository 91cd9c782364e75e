package com.dorriren.preggie.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import androidx.core.content.res.ResourcesCompat;

/**
 * TextAppearanceSpan that also loads the appearance's fontFamily as an app font resource and
 * applies it to the paint.
 */
public class CustomTextAppearanceSpan extends TextAppearanceSpan {

    private Typeface fontTypeface = null;

    public CustomTextAppearanceSpan(Context context, int appearance) {
        super(context, appearance);

        TypedArray array = context.obtainStyledAttributes(appearance,
                new int[] { android.R.attr.fontFamily });
        String fontName =  array.getString(0);
        if (!TextUtils.isEmpty(fontName)){
            // The resource name comes from the last path segment, up to its first dot:
            // "res/font/name.ttf" gives "name". A value without "/" loads no font.
            String[] splittedName = fontName.split("/");
            if (splittedName.length > 1) {
                splittedName = splittedName[splittedName.length-1].split("\\.");
                if (splittedName.length != 0){
                    fontName = splittedName[0];
                    if (!TextUtils.isEmpty(fontName)) {
                        @SuppressLint("DiscouragedApi")
                        int res = context.getResources().getIdentifier(fontName , "font", context.getPackageName());
                        // 0 means no font resource has that name; the span then acts as a plain
                        // TextAppearanceSpan.
                        if (res != 0) {
                            fontTypeface = ResourcesCompat.getFont(context, res);
                        }
                    }
                }
            }
        }

        array.recycle();
    }

    /**
     * Styles the old typeface had but the new one lacks are synthesized. For example, if the old
     * typeface is bold italic and the new one is normal, the paint gets fake bold and a -0.25
     * skew.
     */
    private void applyFont (Paint tp, Typeface t){
        Typeface old = tp.getTypeface();
        int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();
        int fakeStyle = oldStyle & ~t.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0)
            tp.setFakeBoldText(true);

        if ((fakeStyle & Typeface.ITALIC) !=0)
            tp.setTextSkewX(-0.25f);

        tp.setTypeface(t);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (fontTypeface != null)
            applyFont(ds, fontTypeface);
    }

    /**
     * Measuring applies the same font as drawing, so measured widths match the drawn text.
     */
    @Override
    public void updateMeasureState(TextPaint textPaint) {
        super.updateMeasureState(textPaint);
        if (fontTypeface != null)
            applyFont(textPaint, fontTypeface);
    }
}
