/*
 * Holds an authenticated user's profile, where only id and lastLogin are non-null.
 */
package com.dorriren.preggie.data.model.room.entity.auth

import com.dorriren.preggie.data.model.Image

data class AuthUserEntity(
        val id: String,
        val login: String?,
        val name: String?,
        val email: String?,
        val avatar: Image?,
        val lastLogin: Long)
