package ui.radius;

import K9.me;

import android.util.DisplayMetrics;

public abstract class CornerRadiusUtils
{

    public static final float[] getCornerRadii(me _this, DisplayMetrics metrics, com.yandex.div.json.expressions.ExpressionResolver resolver)
    {
        return createCornerRadii(_this, metrics, resolver);
    }

    /**
     * One radius for all four corners; the array holds an x,y pair per corner, which makes eight
     * values.
     */
    private static final float[] createCornerRadii(me _this, DisplayMetrics metrics, com.yandex.div.json.expressions.ExpressionResolver resolver)
    {
        // With a null a_6, null is passed to the conversion instead of a resolved value.
        float radius = G8.d_2.K(_this.a_6 != null ? (Long)_this.a_6.b(resolver) : null, metrics);
        return new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
    }
}
