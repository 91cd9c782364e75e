/*
 * RxJava filter that lets a Result through only when getOrNull() returns non-null.
 */
package com.dorriren.preggie.data

import io.reactivex.rxjava3.functions.Predicate
import com.dorriren.preggie.util.Result

object BodyPresentPredicate : Predicate<Result> {
    override fun test(t: Result): Boolean = t.getOrNull() != null
}
