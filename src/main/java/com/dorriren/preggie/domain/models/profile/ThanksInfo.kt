/*
 * Models a thanks screen as four sealed leaves. Thanks can be present (Thanked) or absent (Empty),
 * and the profile can be the user's own (My) or someone else's (Other). Each leaf hard-codes its
 * resource ids and screen name, so callers pass only the tier and, for Thanked, the user fields.
 * Shared base properties serve generic rendering, while subtype checks reach the extra fields.
 */
package com.dorriren.preggie.domain.models.profile

import android.os.Parcelable
import com.dorriren.preggie.R
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class ThanksInfo(
    open val thanksTier: ThanksAndInvitesTier,
    open val titlePluralsRes: Int,
    open val subtitleTextRes: Int,
    open val bottomTextRes: Int,
    open val screenName: String
) : Parcelable {

    /**
     * Adds the texts for an empty posts or comments list and the user the thanks belong to;
     * userName is nullable because the My case passes null.
     */
    sealed class Thanked(
        override val thanksTier: ThanksAndInvitesTier,
        override val titlePluralsRes: Int,
        override val subtitleTextRes: Int,
        override val bottomTextRes: Int,
        override val screenName: String,
        val emptyPostsTextRes: Int,
        val emptyCommentsTextRes: Int,
        open val userId: String,
        open val userName: String?
    ) : ThanksInfo(thanksTier, titlePluralsRes, subtitleTextRes, bottomTextRes, screenName) {

        /**
         * Only thanksTier and userId are constructor properties here, so they are what Parcelize
         * writes; every resource id comes back from the fixed arguments below.
         */
        @Parcelize
        data class My(
            override val thanksTier: ThanksAndInvitesTier,
            override val userId: String
        ) : Thanked(
            thanksTier = thanksTier,
            titlePluralsRes = R.plurals.my_thanks_regular_title,
            subtitleTextRes = R.string.thanks_my_subtitle_text,
            bottomTextRes = R.string.thanks_bottom_text,
            screenName = "THANKS_MY",
            emptyPostsTextRes = R.string.thanks_my_empty_message_posts,
            emptyCommentsTextRes = R.string.thanks_my_empty_message_comments,
            userId = userId,
            userName = null
        )

        /**
         * Unlike My, userName must be non-null, and the screen name and texts switch to the
         * other-user variants.
         */
        @Parcelize
        data class Other(
            override val thanksTier: ThanksAndInvitesTier,
            override val userId: String,
            override val userName: String
        ) : Thanked(
            thanksTier = thanksTier,
            titlePluralsRes = R.plurals.thanks_user_regular_title,
            subtitleTextRes = R.string.thanks_user_subtitle_text,
            bottomTextRes = R.string.thanks_bottom_text,
            screenName = "THANKS_USER",
            emptyPostsTextRes = R.string.thanks_user_empty_message_posts,
            emptyCommentsTextRes = R.string.thanks_user_empty_message_comments,
            userId = userId,
            userName = userName
        )
    }

    /**
     * Has no user fields; buttonTextRes is the one extra text, and both Empty leaves give it the
     * same resource.
     */
    sealed class Empty(
        override val thanksTier: ThanksAndInvitesTier,
        override val titlePluralsRes: Int,
        override val subtitleTextRes: Int,
        override val bottomTextRes: Int,
        override val screenName: String,
        val buttonTextRes: Int
    ) : ThanksInfo(thanksTier, titlePluralsRes, subtitleTextRes, bottomTextRes, screenName) {

        /**
         * screenName equals that of Thanked.My, so the value separates own from other profiles but
         * not empty from filled.
         */
        @Parcelize
        data class My(
            override val thanksTier: ThanksAndInvitesTier
        ) : Empty(
            thanksTier = thanksTier,
            titlePluralsRes = R.plurals.my_thanks_regular_title,
            subtitleTextRes = R.string.thanks_my_empty_subtitle_text,
            bottomTextRes = R.string.thanks_bottom_text,
            screenName = "THANKS_MY",
            buttonTextRes = R.string.empty_thanks_button_text
        )

        /**
         * Reuses the subtitle of Thanked.Other, whereas Empty.My has its own empty-state subtitle.
         */
        @Parcelize
        data class Other(
            override val thanksTier: ThanksAndInvitesTier
        ) : Empty(
            thanksTier = thanksTier,
            titlePluralsRes = R.plurals.thanks_user_regular_title,
            subtitleTextRes = R.string.thanks_user_subtitle_text,
            bottomTextRes = R.string.thanks_bottom_text,
            screenName = "THANKS_USER",
            buttonTextRes = R.string.empty_thanks_button_text
        )
    }
}
