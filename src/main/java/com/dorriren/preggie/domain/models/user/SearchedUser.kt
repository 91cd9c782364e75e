/*
 * Wraps a short user record for a searchable user list, adding a selection flag, a highlighted
 * about text and a distance string. Each UserProfile property reads straight from the wrapped user
 * or from one of those extra fields. Relation codes decide both the relation button state and
 * whether the profile counts as private.
 */
package com.dorriren.preggie.domain.models.user

import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.data.model.profile.Child
import com.dorriren.preggie.widget.ButtonWithState.ButtonState

import app.userlist2.UserProfile

data class SearchedUser(
    val searchedUser: User.Short,
    val isSelectedItem: Boolean,
    val aboutHighlited: String?,
    val distanceToUser: String?
) : UserProfile {
    /**
     * The data-class hashCode covers all four constructor fields, so toggling selection or
     * changing the highlight gives a different item hash.
     */
    override fun getItemHash(): Int = hashCode()
    override val user: User.Short
        get() = searchedUser

    override val about: String?
        get() = searchedUser.about

    override val aboutHighlighted: String?
        get() = aboutHighlited

    override val avatar: Image?
        get() = searchedUser.avatar

    override val children: List<Child>?
        get() = searchedUser.children

    override val deceasedChildren: List<Child>?
        get() = searchedUser.deceasedChildren

    override val distance: String?
        get() = distanceToUser

    /**
     * A user without pregnancy info reports zero fetuses here and a zero pregnancy below.
     */
    override val fetusesCount: Int
        get() = searchedUser.pregnancyInfo?.fetuses ?: 0

    override val id: String?
        get() = searchedUser.id

    override val initials: String?
        get() = searchedUser.initials

    override val location: String?
        get() = searchedUser.locality

    override val login: String?
        get() = searchedUser.login

    override val name: String?
        get() = searchedUser.name

    override val pregnancy: Int
        get() = searchedUser.pregnancyInfo?.pregnancy ?: 0
    /**
     * The button state comes from the wrapped user's relation codes rather than from this wrapper.
     */
    override val relationBtnState: ButtonState
        get() = searchedUser.getRelationButtonState()
    override val relations: List<Int>?
        get() = searchedUser.relations

    override val specialStatusLabel: String?
        get() = searchedUser.specialStatusLabel

    override val userNote: String?
        get() = searchedUser.userNote

    override val isMombassador: Boolean
        get() = searchedUser.isMombassador

    override val isNewbie: Boolean
        get() = searchedUser.isNewbie

    // Relation code 1 marks an established relation with the current user
    override val isPrivateForMe: Boolean
        get() = searchedUser.isPrivateUser && searchedUser.relations.contains(1).not()

    /**
     * Selection belongs to the list item, not to the user record.
     */
    override val isSelected: Boolean
        get() = isSelectedItem
}
