/*
 * Picks a bundled picture set for a thanks or invites count by counting how many server tiers the
 * count has reached. The thanks and invites lookups share one rule and differ only in which tier
 * list they read.
 */
package com.dorriren.preggie.domain.models.profile

import com.dorriren.preggie.R
import com.dorriren.preggie.data.model.profile.ThanksAndInvitesTiers
import com.dorriren.preggie.data.model.profile.ThanksInvitesTierDto

/**
 * Bundled pictures shown for a thanks or invites tier while its server image is missing or still
 * loading; one level per tier reached, ZERO below every tier.
 */
enum class ThanksAndInvitesTierFallback(
    val thanksImage: Int,
    val thanksImageFull: Int,
    val invitesImage: Int,
    val invitesImageFull: Int
) {
    ZERO(R.drawable.thanks_image_0, R.drawable.thanks_image_full_0, R.drawable.invites_image_0, R.drawable.invites_image_full_0),
    ONE(R.drawable.thanks_image_1, R.drawable.thanks_image_full_1, R.drawable.invites_image_1, R.drawable.invites_image_full_1),
    TWO(R.drawable.thanks_image_2, R.drawable.thanks_image_full_2, R.drawable.invites_image_2, R.drawable.invites_image_full_2),
    THREE(R.drawable.thanks_image_3, R.drawable.thanks_image_full_3, R.drawable.invites_image_3, R.drawable.invites_image_full_3),
    FOUR(R.drawable.thanks_image_4, R.drawable.thanks_image_full_4, R.drawable.invites_image_4, R.drawable.invites_image_full_4),
    FIVE(R.drawable.thanks_image_5, R.drawable.thanks_image_full_5, R.drawable.invites_image_5, R.drawable.invites_image_full_5);

    companion object {
        fun getThanksTierFallback(thanks: Int, tiers: ThanksAndInvitesTiers): ThanksAndInvitesTierFallback =
            levelOf(thanks, tiers.thanksTiers)

        fun getInvitesTierFallback(invites: Int, tiers: ThanksAndInvitesTiers): ThanksAndInvitesTierFallback =
            levelOf(invites, tiers.invitesTiers)

        /**
         * The level is the number of tiers whose count the value has reached, capped at the last
         * level.
         */
        private fun levelOf(value: Int, tiers: List<ThanksInvitesTierDto>): ThanksAndInvitesTierFallback {
            // Counts every tier whose threshold is at or below the value, in any order. With
            // counts 10, 50 and 100, a value of 60 reaches two tiers and gives TWO, 5 reaches none
            // and gives ZERO, and an empty list always gives ZERO.
            val reached = tiers.count { value >= it.count }
            // There are six levels, so eight reached tiers give min(8, 5) = 5, which is FIVE; the
            // cap keeps the index in range.
            return entries[minOf(reached, entries.size - 1)]
        }
    }
}
