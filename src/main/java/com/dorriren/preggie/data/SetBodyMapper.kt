/*
 * Maps a Result to its get() value, cast unchecked to Set<String>, so element types are not
 * checked.
 */
package com.dorriren.preggie.data

import io.reactivex.rxjava3.functions.Function
import com.dorriren.preggie.util.Result

object SetBodyMapper : Function<Result, Set<String>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Result): Set<String> = t.get() as Set<String>
}
