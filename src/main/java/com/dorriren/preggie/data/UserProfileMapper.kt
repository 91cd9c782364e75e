/*
 * Maps the signed-in user's CurrentUser to and from a Preferences DataStore, and the JvmName makes
 * Java callers see these functions as static methods of UserProfileMapper. copyUser builds a
 * field-by-field duplicate and fills some null lists and the pregnancy info with defaults.
 * saveUserToStore flattens a user into key/value pairs and turns nested objects into Gson JSON
 * strings. declareUserKeys hands the same key set to removeKeys. The two observe functions expose
 * the store's data as flows, and collector classes translate each Preferences snapshot.
 */
@file:JvmName("UserProfileMapper")

package com.dorriren.preggie.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.google.gson.Gson
import com.dorriren.preggie.data.model.MessengerSettings
import com.dorriren.preggie.data.model.PregnancySettings
import com.dorriren.preggie.data.model.PrivacySettings
import com.dorriren.preggie.data.model.UserSpecialStatus
import com.dorriren.preggie.data.model.user.CurrentUser
import com.dorriren.preggie.data.model.user.UserShort
import app.helpers.FamilyItemTypeMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.take
import app.di2.PrefKeys
import storage.putAll
import storage.removeKeys

/**
 * Builds a fresh CurrentUser and sets each field from the receiver, which is only read. Plain
 * properties are assigned directly, while the special statuses and the privacy and messenger
 * settings are rebuilt from the receiver's accessor results and passed to setters.
 */
fun CurrentUser.copyUser(): CurrentUser {
    return CurrentUser().apply {
        this.id = this@copyUser.id
        this.name = this@copyUser.name
        this.login = this@copyUser.login
        this.email = this@copyUser.email
        this.locality = this@copyUser.locality
        this.countryCode = this@copyUser.countryCode
        this.userNote = this@copyUser.userNote
        this.about = this@copyUser.about
        this.isPostsNotificationEnabled = this@copyUser.isPostsNotificationEnabled
        this.type = this@copyUser.type
        this.avatar = this@copyUser.avatar
        this.banned = this@copyUser.banned
        // The three accessor values go into a new UserSpecialStatus in the order mombassador,
        // newbie, label, so this must keep matching the constructor's parameter order.
        this.setSpecialStatuses(
            UserSpecialStatus(
                this@copyUser.isMombassador(),
                this@copyUser.isNewbie(),
                this@copyUser.getSpecialStatusLabel()
            )
        )
        this.setPrivacySettings(
            PrivacySettings(
                this@copyUser.isPrivateUser(),
                this@copyUser.isWebHidden(),
            )
        )
        this.setMessengerSettings(
            MessengerSettings(
                this@copyUser.isMessagingAllowed(),
                this@copyUser.isAllowedToAddToGroup()
            )
        )

        // A source with no pregnancy info gives the copy a default PregnancySettings() instead of
        // null.
        this.setPregnancyInfo(this@copyUser.getPregnancyInfo() ?: PregnancySettings())

        this.setRelations(this@copyUser.getRelations())
        this.setChildren(this@copyUser.getChildren())
        this.setDeceasedChildren(this@copyUser.getDeceasedChildren())
        this.setFamilyMembers(this@copyUser.getFamilyMembers())

        this.cityId = this@copyUser.cityId
        this.regionId = this@copyUser.regionId
        // Null lists in the source become empty ArrayLists, so the copy's aboutMarkupUrls and
        // lastPictures are non-null; articles and locale below fall back to emptyList() in the
        // same way.
        this.aboutMarkupUrls = this@copyUser.aboutMarkupUrls ?: ArrayList()
        this.lastPictures = this@copyUser.lastPictures ?: ArrayList()

        // The counters object is assigned as getCounters() returns it and is not rebuilt here, and
        // bookmarkCollections and localities stay null when the source's are null.
        this.counters = this@copyUser.getCounters()
            this.articles = this@copyUser.articles ?: emptyList()
            this.bookmarkCollections = this@copyUser.bookmarkCollections
            this.locale = this@copyUser.locale ?: emptyList()
            this.localities = this@copyUser.localities

            this.birthday = this@copyUser.birthday
            // When the source has no initials, FamilyItemTypeMapper.getInitials derives them from
            // the source user, so the copy can hold initials even though the source's are null.
            this.initials = this@copyUser.initials ?: FamilyItemTypeMapper.getInitials(this@copyUser)

            this.isBusiness = this@copyUser.isBusiness
    }

}

/**
 * Returns a cold flow: nothing is read until collect is called, and each collect call starts its
 * own collection of the store's data.
 */
fun DataStore<Preferences>.observeUserProfile(): Flow<CurrentUser?> {
    // The profile observer reads the data flow as it is, so every stored profile change reaches
    // it; the collector that turns each Preferences snapshot into a value also differs from the
    // session observer's.
    val preferencesFlow = data
    return object : Flow<CurrentUser?> {
        override suspend fun collect(collector: FlowCollector<CurrentUser?>) {
            // Every Preferences snapshot is handed to PreferencesUserFlowCollector, which wraps
            // the downstream collector, and collection lasts as long as data keeps emitting.
            preferencesFlow.collect(PreferencesUserFlowCollector(collector))
        }
    }
}

fun DataStore<Preferences>.observeUserSession(): Flow<Boolean> {
    // take(1) limits this flow to the first snapshot. If the store emits snapshots A then B, only
    // A reaches BusinessFlagFlowCollector and collection then ends, so later changes are never
    // seen here.
    val preferencesFlow = data.take(1)
    return object : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            preferencesFlow.collect(BusinessFlagFlowCollector(collector))
        }
    }
}

/**
 * Passes every current-user key to removeKeys. The list names the same 46 keys, in the same order,
 * as saveUserToStore, so a key added to the save list must also be added here, or a saved value
 * under it stays behind.
 */
fun DataStore<Preferences>.declareUserKeys() {
    removeKeys(
        listOf(
            PrefKeys.currentUserId,
            PrefKeys.currentUserName,
            PrefKeys.currentUserLogin,
            PrefKeys.currentUserEmail,
            PrefKeys.currentUserLocality,
            PrefKeys.currentUserCountryCode,
            PrefKeys.currentUserAbout,
            PrefKeys.currentUserPostNotifications,
            PrefKeys.currentUserType,

            PrefKeys.currentUserAvatar,
            PrefKeys.currentUserBanned,
            PrefKeys.currentUserMombassador,
            PrefKeys.currentUserNewbie,
            PrefKeys.currentSpecialLabel,
            PrefKeys.currentUserStatus,

            PrefKeys.currentUserPregnancy,
            PrefKeys.currentUserPregnancyDays,
            PrefKeys.currentUserPregnancyFetuses,
            PrefKeys.currentUserPregnancyImage,
            PrefKeys.currentUserPregnancyLink,

            PrefKeys.currentUserPrivate,
            PrefKeys.currentUserWebHidden,
            PrefKeys.currentUserAllowMessaging,
            PrefKeys.currentUserAllowAddToGroup,

            PrefKeys.currentUserRelations,
            PrefKeys.currentUserChildren,
            PrefKeys.currentUserChildrenDeceased,
            PrefKeys.currentUserFamilyMembers,
            PrefKeys.currentUserCityId,
            PrefKeys.currentUserRegionId,
            PrefKeys.currentUserAboutUrls,
            PrefKeys.currentUserLastPictures,

            PrefKeys.currentUserWhiteList,
            PrefKeys.currentUserBlockList,
            PrefKeys.currentUserPosts,
            PrefKeys.currentUserFollowers,
            PrefKeys.currentUserComments,
            PrefKeys.currentUserLikes,

            PrefKeys.currentUserGalleryPictures,
            PrefKeys.currentUserThanksReceived,
            PrefKeys.currentUserInvitedUsers,
            PrefKeys.currentUserArticles,
            PrefKeys.currentUserLocales,
            PrefKeys.currentUserLocalities,
            PrefKeys.currentUserBirthday,
            PrefKeys.currentUserIsBusiness,
        )

    )
}

fun DataStore<Preferences>.saveUserToStore(currentUser: CurrentUser) {
    // A new Gson instance is made on each call and serializes the avatar, pregnancy image, family
    // lists, URL and picture lists, articles, locales and localities to JSON text.
    val gson = Gson()

    // A user with no pregnancy info contributes null for all five pregnancy keys, and the type is
    // the enum name from UserShort.UserType.from or null when that returns null. Avatar, family
    // lists, URLs, pictures, articles and locales always go through gson.toJson, which turns a
    // null into the text "null". Pregnancy image and localities are serialized only when present,
    // so they pass a Kotlin null instead. What putAll does with null values decides what the store
    // keeps for those keys.
    putAll(
        listOf(
            PrefKeys.currentUserId to currentUser.id,
            PrefKeys.currentUserName to currentUser.name,
            PrefKeys.currentUserLogin to currentUser.login,
            PrefKeys.currentUserEmail to currentUser.email,
            PrefKeys.currentUserLocality to currentUser.locality,
            PrefKeys.currentUserCountryCode to currentUser.countryCode,
            PrefKeys.currentUserAbout to currentUser.about,
            PrefKeys.currentUserPostNotifications to currentUser.isPostsNotificationEnabled,
            PrefKeys.currentUserType to UserShort.UserType.from(currentUser.type)?.name,
            PrefKeys.currentUserAvatar to gson.toJson(currentUser.avatar),
            PrefKeys.currentUserBanned to currentUser.banned,
            PrefKeys.currentUserMombassador to currentUser.isMombassador,
            PrefKeys.currentUserNewbie to currentUser.isNewbie,
            PrefKeys.currentSpecialLabel to currentUser.getSpecialStatusLabel(),
            PrefKeys.currentUserStatus to FamilyItemTypeMapper.getMomStatus(currentUser).value,

            PrefKeys.currentUserPregnancy to currentUser.getPregnancyInfo()?.pregnancy,
            PrefKeys.currentUserPregnancyDays to currentUser.getPregnancyInfo()?.days,
            PrefKeys.currentUserPregnancyFetuses to currentUser.getPregnancyInfo()?.fetuses,
            PrefKeys.currentUserPregnancyImage to currentUser.getPregnancyInfo()?.pregnancyImage?.let { gson.toJson(it) },
            PrefKeys.currentUserPregnancyLink to currentUser.getPregnancyInfo()?.pregnancyLink,

            PrefKeys.currentUserPrivate to currentUser.isPrivateUser(),
            PrefKeys.currentUserWebHidden to currentUser.isWebHidden(),

            PrefKeys.currentUserAllowMessaging to currentUser.isMessagingAllowed(),
            PrefKeys.currentUserAllowAddToGroup to currentUser.isAllowedToAddToGroup(),

            PrefKeys.currentUserRelations to gson.toJson(currentUser.getRelations()),
            PrefKeys.currentUserChildren to gson.toJson(currentUser.getChildren()),
            PrefKeys.currentUserChildrenDeceased to gson.toJson(currentUser.getDeceasedChildren()),
            PrefKeys.currentUserFamilyMembers to gson.toJson(currentUser.getFamilyMembers()),
            PrefKeys.currentUserCityId to currentUser.cityId,
            PrefKeys.currentUserRegionId to currentUser.regionId,
            PrefKeys.currentUserAboutUrls to gson.toJson(currentUser.aboutMarkupUrls),
            PrefKeys.currentUserLastPictures to gson.toJson(currentUser.lastPictures),

            PrefKeys.currentUserWhiteList to currentUser.counters.whitelist,
            PrefKeys.currentUserBlockList to currentUser.counters.blocklist,
            PrefKeys.currentUserPosts to currentUser.counters.posts,
            PrefKeys.currentUserFollowers to currentUser.counters.followers,
            PrefKeys.currentUserComments to currentUser.counters.comments,
            PrefKeys.currentUserLikes to currentUser.counters.likes,

            PrefKeys.currentUserGalleryPictures to currentUser.counters.galleryPictures,

            PrefKeys.currentUserThanksReceived to currentUser.counters.thanksReceived,
            PrefKeys.currentUserInvitedUsers to currentUser.counters.invitedUsers,
            PrefKeys.currentUserArticles to gson.toJson(currentUser.articles),
            PrefKeys.currentUserLocales to gson.toJson(currentUser.locale),

            PrefKeys.currentUserLocalities to currentUser.localities?.let { gson.toJson(it) },
            PrefKeys.currentUserBirthday to currentUser.birthday,

            PrefKeys.currentUserIsBusiness to currentUser.isBusiness,
        )
    )
}
