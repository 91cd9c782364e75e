/*
 * Holds one user's profile data as a flat immutable record. Login, name, avatar, location,
 * children, relations, label and note may be null, and timestamp defaults to zero.
 */
package com.dorriren.preggie.data.model.room.entity

import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.data.model.profile.Child

data class MentionSuggestEntity(
    val timestamp: Long = 0,
    val userId: String,
    val userLogin: String?,
    val userName: String?,
    val userAvatar: Image?,
    val userLocation: String?,
    val isFollower: Boolean,
    val isFollowing: Boolean,
    val children: List<Child>?,
    val deadChildren: List<Child>?,
    val relations: List<Int>?,
    val isMombassador: Boolean,
    val isNewbie: Boolean,
    val specialStatusLabel: String?,
    val userNote: String?,
    val pregnancy: Int,
    val fetusesCount: Int
)
