/*
 * Holds a nullable list of ThanksItem post entries and has no parcelling of its own.
 */
package com.dorriren.preggie.domain.models.profile

import com.dorriren.preggie.domain.mvvm.profile.ThanksItem

data class ProcessedThanksForPostsAnswer(
    val items: List<ThanksItem.Item.Post>?
)
