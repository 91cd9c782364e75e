/*
 * Maps each reflection Variance to its matching TypeVariance projection.
 */
package lang.types

import kotlin.reflect.jvm.internal.impl.types.Variance

fun Variance.toProjection(): TypeVariance {
    return when (this) {
        Variance.INVARIANT -> TypeVariance.INV
        Variance.IN_VARIANCE -> TypeVariance.IN
        Variance.OUT_VARIANCE -> TypeVariance.OUT
    }
}
