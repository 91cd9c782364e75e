/*
 * Holds two String-to-Boolean maps, one for granted and one for not-granted permissions.
 */
package com.dorriren.preggie.domain.models

data class PermissionsChecked(
    val grantedPermissions: Map<String, Boolean>,
    val notGrantedPermissions: Map<String, Boolean>
)
