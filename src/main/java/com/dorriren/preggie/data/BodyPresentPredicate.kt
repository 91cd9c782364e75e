package com.dorriren.preggie.data

import Ra.Predicate
import com.dorriren.preggie.util.Result

/**
 * Passes only results whose value is non-null.
 */
object BodyPresentPredicate : Predicate<Result> {
    override fun test(t: Result): Boolean = t.getOrNull() != null
}
