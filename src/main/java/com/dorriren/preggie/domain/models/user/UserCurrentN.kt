/*
 * Adds birthday, locale list and localities for the signed-in user's profile.
 */
package com.dorriren.preggie.domain.models.user

import com.dorriren.preggie.data.model.profile.Localities

interface UserCurrentN : UserPublicN {
    val birthday: Long?
    val locale: List<String>
    val localities: Localities?
}
