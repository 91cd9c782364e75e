/*
 * ImageSpan that draws its drawable raised by baseOffset plus the line bottom multiplied by scale,
 * saving and restoring the canvas around the base draw.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ShiftedImageSpan extends ImageSpan {
    private float scale;
    private int baseOffset;

    public ShiftedImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // Example: bottom 40, scale 0.25 and baseOffset 0 give 10, so the image is drawn 10 px
        // higher. Scale stays 0 until setScale.
        int transY = (int)(baseOffset + bottom * scale);
        canvas.translate(0, -transY);
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        canvas.restore();
    }
}
