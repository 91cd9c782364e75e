/*
 * Extends the short user model with public profile content: article cards, bookmark collections,
 * recent pictures, counters and markup links for the about text.
 */
package com.dorriren.preggie.domain.models.user

import com.dorriren.preggie.data.model.Picture
import com.dorriren.preggie.data.model.TextMarkupUrl
import com.dorriren.preggie.data.model.UserCounters
import com.dorriren.preggie.data.model.post.BookmarkCollection
import com.dorriren.preggie.domain.models.ArticleCard

interface UserPublicN : UserShortN {
    val aboutMarkupUrls: List<TextMarkupUrl>
    val articles: List<ArticleCard>
    val bookmarkCollections: List<BookmarkCollection>
    /**
     * The city and region ids are nullable, so a profile may lack either one.
     */
    val cityId: Int?
    val counters: UserCounters
    val lastPictures: List<Picture>
    val regionId: Int?
}
