/*
 * Builds an eight-element radii array from a div border, giving every entry the border's corner
 * radius after evaluating it with the resolver and converting it from dp to pixels for the given
 * display metrics.
 */
package ui.radius;

import com.yandex.div2.DivBorder;

import android.util.DisplayMetrics;

public abstract class CornerRadiusUtils
{

    /**
     * Public entry point; it only delegates to the private builder.
     */
    public static final float[] getCornerRadii(DivBorder _this, DisplayMetrics metrics, com.yandex.div.json.expressions.ExpressionResolver resolver)
    {
        return createCornerRadii(_this, metrics, resolver);
    }

    private static final float[] createCornerRadii(DivBorder _this, DisplayMetrics metrics, com.yandex.div.json.expressions.ExpressionResolver resolver)
    {
        // With a null cornerRadius, null is passed to the conversion instead of a resolved value.
        float radius = com.yandex.div.core.view2.divs.BaseDivViewExtensionsKt.dpToPxF(_this.cornerRadius != null ? (Long)_this.cornerRadius.evaluate(resolver) : null, metrics);
        // All eight entries hold the same value, so no corner is rounded differently from the
        // others.
        return new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
    }
}
