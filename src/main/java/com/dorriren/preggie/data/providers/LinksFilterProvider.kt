/*
 * Turns the links filter from the app config into compiled regex patterns and decides whether
 * comment link rules apply. The filter is fetched once and then cached, so this instance does not
 * see later config changes.
 */
package com.dorriren.preggie.data.providers

import android.text.TextUtils
import sources.AppConfig
import sources.LinksFilterSource
import com.dorriren.preggie.data.model.post.links_filtering.LinksFilter
import java.util.regex.Pattern

class LinksFilterProvider(
    private val configProvider: AppConfig
) : LinksFilterSource {

    private var linksFilter: LinksFilter? = null

    // Loaded from the config on first use, then cached.
    private fun filter(): LinksFilter =
        linksFilter ?: configProvider.getLinksFilter().also { linksFilter = it }

    override fun linkPatterns(): List<Pattern> {
        return filter().links?.let { patterns ->
            compilePatterns(patterns)
        } ?: emptyList()
    }

    override fun commentRulesEnabled(): Boolean {
        // Both conditions are needed: a positive comments rule and at least one pattern string. A
        // null rules or a null links counts as off.
        return (filter().rules?.comments ?: 0) > 0 &&
                filter().links?.isNotEmpty() == true
    }

    private fun compilePatterns(patterns: List<String>): List<Pattern> {
        val result = mutableListOf<Pattern>()
        patterns.forEach { pattern ->
            if (TextUtils.isEmpty(pattern)) return@forEach
            try {
                result.add(Pattern.compile(pattern))
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
        return result
    }

}
