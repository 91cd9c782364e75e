/*
 * Maps a user's relation codes to a relation button state. The first matching rule wins.
 */
@file:JvmName("UserKt")

package com.dorriren.preggie.domain.models.user

import com.dorriren.preggie.widget.ButtonWithState.RelationButtonState as ButtonState

// Relation codes: 1 = established relation, 16 = pending request
fun UserShortN.getRelationButtonState(): ButtonState = when {
    // Code 1 is checked before 16, so a list holding both gives SELECTED.
    relations.contains(1) -> ButtonState.SELECTED
    relations.contains(16) -> ButtonState.REQUESTED
    else -> ButtonState.NOT_SELECTED
}
