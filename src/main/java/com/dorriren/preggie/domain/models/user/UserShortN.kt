/*
 * Defines the compact user model used in lists, with profile text, family, pregnancy and status
 * data, relation codes and permission flags.
 */
package com.dorriren.preggie.domain.models.user

import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.data.model.MomStatus
import com.dorriren.preggie.data.model.PregnancySettings
import com.dorriren.preggie.data.model.profile.Child
import com.dorriren.preggie.data.model.profile.FamilyMember
import com.dorriren.preggie.data.model.user.UserShort

/**
 * It inherits id, login, name and email from BaseUser.
 */
interface UserShortN: BaseUser {
    val about: String
    val avatar: Image
    val children: List<Child>
    val countryCode: String
    val deceasedChildren: List<Child>
    val familyMembers: List<FamilyMember>
    val initials: String
    val locality: String
    /**
     * Nullable. SearchedUser turns a missing value into zero fetuses and a zero pregnancy.
     */
    val pregnancyInfo: PregnancySettings?
    val momStatus: MomStatus?
    val relations: List<Int>
    val specialStatusLabel: String?
    val type: UserShort.UserType
    val userNote: String?
    val banned: Boolean
    val isAllowedToAddToGroup: Boolean
    val isMessagingAllowed: Boolean
    val isMombassador: Boolean
    val isNewbie: Boolean
    val isPostsNotificationEnabled: Boolean
    val isWebHidden: Boolean
    /**
     * SearchedUser treats a private user as hidden unless the relations list contains code 1.
     */
    val isPrivateUser: Boolean
}
