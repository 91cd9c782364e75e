/*
 * Models a user as a sealed hierarchy with three data-class variants: Current, Public and Short.
 * Each variant passes id, name, login and email up to the base constructor and overrides the rest
 * of its profile fields from the UserCurrentN, UserPublicN or UserShortN interface it implements.
 * The variants differ in scope. Short ends at family data, Public adds location ids, pictures,
 * counters, articles and bookmark collections, and Current adds locale, localities and birthday on
 * top of that. Because User is sealed, a when over a User can cover these three cases
 * exhaustively.
 */
package com.dorriren.preggie.domain.models.user

import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.data.model.MomStatus
import com.dorriren.preggie.data.model.Picture
import com.dorriren.preggie.data.model.PregnancySettings
import com.dorriren.preggie.data.model.TextMarkupUrl
import com.dorriren.preggie.data.model.UserCounters
import com.dorriren.preggie.data.model.post.BookmarkCollection
import com.dorriren.preggie.data.model.profile.Child
import com.dorriren.preggie.data.model.profile.FamilyMember
import com.dorriren.preggie.data.model.profile.Localities
import com.dorriren.preggie.data.model.user.UserBase
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.domain.models.ArticleCard
import java.util.UUID

/**
 * The four base fields are open so that each variant can override them with its own constructor
 * properties. The same values are also passed here, so the base and the variant both hold matching
 * copies.
 */
sealed class User(
    open val id: String,
    open val name: String?,
    open val login: String?,
    open val email: String?
) {
    /**
     * Unlike Public, cityId and regionId are non-null here. userNote is the only parameter in any
     * variant with a default, so callers of Current may omit it and get null. Data-class equals
     * and copy cover every parameter, including the ones defined only in this variant.
     */
    data class Current(
        override val id: String,
        override val name: String?,
        override val login: String?,
        override val email: String?,
        override val initials: String,
        override val locality: String?,
        override val countryCode: String?,
        override val about: String?,
        override val isPostsNotificationEnabled: Boolean,
        override val type: UserShort.UserType,
        override val avatar: Image?,
        override val banned: Boolean,
        override val isMombassador: Boolean,
        override val isNewbie: Boolean,
        override val isPrivateUser: Boolean,
        override val isWebHidden: Boolean,
        override val isMessagingAllowed: Boolean,
        override val isAllowedToAddToGroup: Boolean,
        override val specialStatusLabel: String?,
        override val momStatus: MomStatus,
        override val pregnancyInfo: PregnancySettings?,
        override val relations: List<Int>,
        override val children: List<Child>,
        override val deceasedChildren: List<Child>,
        override val familyMembers: List<FamilyMember>,
        override val cityId: Int,
        override val regionId: Int,
        override val aboutMarkupUrls: List<TextMarkupUrl>,
        override val lastPictures: List<Picture>,
        override val counters: UserCounters,
        override val articles: List<ArticleCard>,
        override val bookmarkCollections: List<BookmarkCollection>,
        override val locale: List<String>,
        override val localities: Localities?,
        override val birthday: Long?,
        override val userNote: String? = null
    ) : User(id, name, login, email), UserCurrentN


    /**
     * Public has the same profile, location and content fields as Current, but cityId and regionId
     * may be null. It has no locale, localities or birthday. userNote has no default here, so
     * every caller must pass it, even when the value is null.
     */
    data class Public(
        override val id: String,
        override val name: String?,
        override val login: String?,
        override val email: String?,
        override val initials: String,
        override val locality: String?,
        override val countryCode: String?,
        override val userNote: String?,
        override val about: String?,
        override val isPostsNotificationEnabled: Boolean,
        override val type: UserShort.UserType,
        override val avatar: Image?,
        override val banned: Boolean,
        override val isMombassador: Boolean,
        override val isNewbie: Boolean,
        override val isPrivateUser: Boolean,
        override val isWebHidden: Boolean,
        override val isMessagingAllowed: Boolean,
        override val isAllowedToAddToGroup: Boolean,
        override val specialStatusLabel: String?,
        override val momStatus: MomStatus,
        override val pregnancyInfo: PregnancySettings?,
        override val relations: List<Int>,
        override val children: List<Child>,
        override val deceasedChildren: List<Child>,
        override val familyMembers: List<FamilyMember>,
        override val cityId: Int?,
        override val regionId: Int?,
        override val aboutMarkupUrls: List<TextMarkupUrl>,
        override val lastPictures: List<Picture>,
        override val counters: UserCounters,
        override val articles: List<ArticleCard>,
        override val bookmarkCollections: List<BookmarkCollection>
    ) : User(id, name, login, email), UserPublicN


    /**
     * Short keeps the identity, status and family fields but stops at familyMembers. It has no
     * city or region ids, pictures, counters, articles or bookmark collections, so code reading
     * those must first match Current or Public.
     */
    data class Short(
        override val id: String,
        override val name: String?,
        override val login: String?,
        override val email: String?,
        override val initials: String,
        override val locality: String?,
        override val countryCode: String?,
        override val userNote: String?,
        override val about: String?,
        override val isPostsNotificationEnabled: Boolean,
        override val type: UserShort.UserType,
        override val avatar: Image?,
        override val banned: Boolean,
        override val isMombassador: Boolean,
        override val isNewbie: Boolean,
        override val isPrivateUser: Boolean,
        override val isWebHidden: Boolean,
        override val isMessagingAllowed: Boolean,
        override val isAllowedToAddToGroup: Boolean,
        override val specialStatusLabel: String?,
        override val momStatus: MomStatus,
        override val pregnancyInfo: PregnancySettings?,
        override val relations: List<Int>,
        override val children: List<Child>,
        override val deceasedChildren: List<Child>,
        override val familyMembers: List<FamilyMember>
    ) : User(id, name, login, email), UserShortN

    // Builds an empty UserBase with a freshly generated random id.
    fun getDefault(): UserBase {
        // UserBase is built with its no-argument constructor, and id is assigned afterwards. That
        // works because id is a mutable property, as the next line's assignment shows.
        val userBase = UserBase()
        // UUID.randomUUID generates a random version-4 id, and toString gives the 36-character
        // hyphenated form. Each call therefore produces a different id, unrelated to this User's
        // own id.
        userBase.id = UUID.randomUUID().toString()
        // The result is a UserBase, not a User variant, and none of this instance's fields are
        // copied into it.
        return userBase
    }
}
