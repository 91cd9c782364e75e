/*
 * Pairs a set of permission strings with a flag saying whether to request them.
 */
package com.dorriren.preggie.domain.models

data class PermissionRequest(
    val permissions: Set<String>,
    val needRequest: Boolean
)
