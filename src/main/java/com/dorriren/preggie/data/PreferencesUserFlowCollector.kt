/*
 * Rebuilds a CurrentUser from each DataStore Preferences snapshot it receives and forwards the
 * result to the wrapped collector. If no user id is stored, it forwards null instead. Plain keys
 * are copied directly, and missing booleans, ints and the type fall back to defaults. Nested
 * objects and lists are stored as JSON strings and decoded with a new Gson instance per field. The
 * list fields use the TypeToken subclasses so Gson knows their element types, and they fall back
 * to empty lists. Passing an instance to collect on a Flow<Preferences> yields one CurrentUser or
 * null per snapshot.
 */
package com.dorriren.preggie.data

import androidx.datastore.preferences.core.Preferences
import app.di2.PrefKeys
import app.helpers.FamilyItemTypeMapper
import com.google.gson.Gson
import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.data.model.MessengerSettings
import com.dorriren.preggie.data.model.PregnancySettings
import com.dorriren.preggie.data.model.PrivacySettings
import com.dorriren.preggie.data.model.TextMarkupUrl
import com.dorriren.preggie.data.model.Picture
import com.dorriren.preggie.data.model.UserCounters
import com.dorriren.preggie.data.model.UserSpecialStatus
import com.dorriren.preggie.data.model.post.BookmarkCollection
import com.dorriren.preggie.data.model.profile.Child
import com.dorriren.preggie.data.model.profile.FamilyMember
import com.dorriren.preggie.data.model.profile.Localities
import com.dorriren.preggie.data.model.user.CurrentUser
import com.dorriren.preggie.domain.models.ArticleCard
import kotlinx.coroutines.flow.FlowCollector

class PreferencesUserFlowCollector(
    private val collector: FlowCollector<CurrentUser?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val currentUserId = value[PrefKeys.PREF_KEY_CURRENT_USER_ID]
        // The stored user id is the only gate: when it is absent, every other key is ignored and
        // null is emitted, even if other user keys are still stored.
        val currentUser = if (currentUserId != null) CurrentUser()
            .also { currentUser ->
                currentUser.id = currentUserId
                currentUser.name = value[PrefKeys.PREF_KEY_CURRENT_USER_NAME]
                currentUser.login = value[PrefKeys.PREF_KEY_CURRENT_USER_LOGIN]
                currentUser.email = value[PrefKeys.PREF_KEY_CURRENT_USER_EMAIL]
                currentUser.locality =
                    value[PrefKeys.PREF_KEY_CURRENT_USER_LOCALITY]
                currentUser.countryCode =
                    value[PrefKeys.PREF_KEY_CURRENT_USER_COUNTRY_CODE]
                currentUser.about = value[PrefKeys.PREF_KEY_CURRENT_USER_ABOUT]
                currentUser.isPostsNotificationEnabled =
                    value[PrefKeys.PREF_KEY_CURRENT_USER_POST_NOTIFICATIONS] ?: false
                // A missing type key yields "REGULAR" rather than null.
                currentUser.type =
                    value[PrefKeys.PREF_KEY_CURRENT_USER_TYPE] ?: "REGULAR"
                // A missing avatar key leaves avatar null. Malformed JSON makes Gson throw, and
                // that exception propagates out of emit because nothing here catches it.
                currentUser.avatar =
                    value[PrefKeys.PREF_KEY_CURRENT_USER_AVATAR]?.let { json ->
                        Gson().fromJson(json, Image::class.java)
                    }
                currentUser.banned =
                    value[PrefKeys.PREF_KEY_CURRENT_USER_BANNED] ?: false
                // A special status is built only when the label key exists, and the two flags are
                // read only then, each defaulting to false. Without a label, specialStatuses is
                // null even if the flags are stored.
                val currentSpecialStatus =
                    value[PrefKeys.PREF_KEY_CURRENT_USER_SPECIAL_LABEL]?.let { specialLabel ->
                        UserSpecialStatus(
                            value[PrefKeys.PREF_KEY_CURRENT_USER_MOMBASSADOR] ?: false,
                            value[PrefKeys.PREF_KEY_CURRENT_USER_NEWBIE] ?: false,
                            specialLabel
                        )
                    }
                currentUser.specialStatuses = currentSpecialStatus
                // Privacy and messenger settings are always built, and any missing flag becomes
                // false.
                currentUser.privacySettings = PrivacySettings(
                    value[PrefKeys.PREF_KEY_CURRENT_USER_PRIVATE] ?: false,
                    value[PrefKeys.PREF_KEY_CURRENT_USER_WEB_HIDDEN] ?: false
                )
                currentUser.setMessengerSettings(MessengerSettings(
                    value[PrefKeys.PREF_KEY_CURRENT_USER_ALLOW_MESSAGING] ?: false,
                    value[PrefKeys.PREF_KEY_CURRENT_USER_ALLOW_ADD_TO_GROUP] ?: false
                ))
                // Pregnancy settings exist only when the pregnancy key is stored. The days,
                // fetuses, image and link fields are overwritten only when their own keys exist,
                // so absent keys keep whatever PregnancySettings() starts with.
                val pregnancyInfo =
                    value[PrefKeys.PREF_KEY_CURRENT_USER_PREGNANCY]?.let { pregnancy ->
                        PregnancySettings().also { pregnancySettings ->
                            pregnancySettings.pregnancy = pregnancy
                            value[PrefKeys.PREF_KEY_CURRENT_USER_PREGNANCY_DAYS]?.let {
                                pregnancySettings.days = it
                            }
                            value[PrefKeys.PREF_KEY_CURRENT_USER_PREGNANCY_FETUSES]?.let {
                                pregnancySettings.fetuses = it
                            }
                            // The image is assigned only if decoding produced a non-null Image.
                            value[PrefKeys.PREF_KEY_CURRENT_USER_PREGNANCY_IMAGE]?.let { pregnancyImage ->
                                Gson().fromJson(pregnancyImage, Image::class.java)?.let {
                                    pregnancySettings.pregnancyImage = it
                                }
                            }
                            value[PrefKeys.PREF_KEY_CURRENT_USER_PREGNANCY_LINK]
                                ?.let { pregnancySettings.pregnancyLink = it }
                        }
                    }
                currentUser.pregnancyInfo = pregnancyInfo
                // The token's type lets Gson build a list of Int; for example, a stored "[3,7]"
                // yields [3, 7]. A missing key yields an empty list.
                val relations = value[PrefKeys.PREF_KEY_CURRENT_USER_RELATIONS]
                    ?.let { Gson().fromJson(it, IntegerListTypeToken().type) } ?: emptyList<Int>()
                currentUser.setRelations(relations)
                val children = value[PrefKeys.PREF_KEY_CURRENT_USER_CHILDREN]
                    ?.let { Gson().fromJson(it, ChildrenTypeToken().type) } ?: emptyList<Child>()
                currentUser.setChildren(children)
                val deceasedChildren = value[PrefKeys.PREF_KEY_CURRENT_USER_CHILDREN_DECEASED]
                    ?.let { Gson().fromJson(it, DeceasedChildrenTypeToken().type) } ?: emptyList<Child>()
                currentUser.setDeceasedChildren(deceasedChildren)
                val familyMembers = value[PrefKeys.PREF_KEY_CURRENT_USER_FAMILY_MEMBERS]
                    ?.let { Gson().fromJson(it, FamilyMembersTypeToken().type) } ?: emptyList<FamilyMember>()
                currentUser.setFamilyMembers(familyMembers)
                currentUser.cityId = value[PrefKeys.PREF_KEY_CURRENT_USER_CITY_ID] ?: 0
                currentUser.regionId = value[PrefKeys.PREF_KEY_CURRENT_USER_REGION_ID] ?: 0
                val aboutMarkupUrls = value[PrefKeys.PREF_KEY_CURRENT_USER_ABOUT_URLS]
                    ?.let { Gson().fromJson(it, AboutMarkupUrlsTypeToken().type) } ?: emptyList<TextMarkupUrl>()
                // Copying into a new ArrayList means the property receives an ArrayList even when
                // the emptyList() fallback was used; lastPictures and bookmarkCollections are
                // handled the same way.
                currentUser.aboutMarkupUrls =
                    ArrayList<TextMarkupUrl>(aboutMarkupUrls)
                val lastPictures = value[PrefKeys.PREF_KEY_CURRENT_USER_LAST_PICTURES]
                    ?.let { Gson().fromJson(it, PicturesTypeToken().type) } ?: emptyList<Picture>()
                currentUser.lastPictures =
                    ArrayList<Picture>(lastPictures)
                // Counters start from UserCounters() defaults, and each count is replaced only
                // when its key is stored.
                val userCounters = UserCounters().also { counters ->
                    value[PrefKeys.PREF_KEY_CURRENT_USER_WHITE_LIST]?.let { counters.whitelist = it }
                    value[PrefKeys.PREF_KEY_CURRENT_USER_BLOCK_LIST]?.let { counters.blocklist = it }
                    value[PrefKeys.PREF_KEY_CURRENT_USER_POSTS]?.let { counters.posts = it }
                    value[PrefKeys.PREF_KEY_CURRENT_USER_FOLLOWERS]
                        ?.let { counters.followers = it }
                    value[PrefKeys.PREF_KEY_CURRENT_USER_COMMENTS]
                        ?.let { counters.comments = it }
                    value[PrefKeys.PREF_KEY_CURRENT_USER_LIKES]
                        ?.let { counters.likes = it }
                    value[PrefKeys.PREF_KEY_CURRENT_USER_GALLERY_PICTURES]
                        ?.let { counters.galleryPictures = it }
                    value[PrefKeys.PREF_KEY_CURRENT_USER_THANKS_RECEIVED]
                        ?.let { counters.thanksReceived = it }
                    value[PrefKeys.PREF_KEY_CURRENT_USER_INVITED_USERS]
                        ?.let { counters.invitedUsers = it }
                }
                currentUser.counters = userCounters
                val articles = value[PrefKeys.PREF_KEY_CURRENT_USER_ARTICLES]
                    ?.let { Gson().fromJson(it, ArticlesTypeToken().type) } ?: emptyList<ArticleCard>()
                // Unlike the ArrayList-wrapped fields, articles and locale are assigned exactly as
                // decoded or as the emptyList() fallback.
                currentUser.articles = articles
                val bookmarkCollections = value[PrefKeys.PREF_KEY_CURRENT_USER_COLLECTIONS]
                    ?.let { Gson().fromJson(it, BookmarkCollectionsTypeToken().type) } ?: emptyList<BookmarkCollection>()
                currentUser.bookmarkCollections =
                    ArrayList<BookmarkCollection>(bookmarkCollections)
                val locale = value[PrefKeys.PREF_KEY_CURRENT_USER_LOCALES]
                    ?.let { Gson().fromJson(it, LocalesTypeToken().type) } ?: emptyList<String>()
                currentUser.locale = locale
                // Localities stays null when its key is missing.
                val localities = value[PrefKeys.PREF_KEY_CURRENT_USER_LOCALITIES]?.let { json ->
                    Gson().fromJson(
                        json,
                        Localities::class.java
                    )
                }
                currentUser.localities = localities
                currentUser.birthday = value[PrefKeys.PREF_KEY_CURRENT_USER_BIRTHDAY]
                // This reads currentUser.name, so it must stay after name is assigned above; a
                // null name is passed through unchanged.
                currentUser.initials = FamilyItemTypeMapper.initialsOf(currentUser.name)
                // This reads the same key that BusinessFlagFlowCollector reads, with the same
                // false default.
                currentUser.isBusiness =
                    value[PrefKeys.PREF_KEY_CURRENT_USER_IS_BUSINESS] ?: false
            }
        else null
        // Exactly one value is emitted per incoming snapshot: a freshly built CurrentUser, or
        // null.
        collector.emit(currentUser)
    }
}
