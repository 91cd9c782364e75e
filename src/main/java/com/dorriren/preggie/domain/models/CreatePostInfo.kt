/*
 * Bundles an optional group id, search tag and analytics map, all null by default.
 */
package com.dorriren.preggie.domain.models

data class CreatePostInfo(
    val groupId: String? = null,
    val searchTag: String? = null,
    val analyticsParams: Map<String, String>? = null
)
