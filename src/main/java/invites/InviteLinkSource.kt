/*
 * Produces one invite URL each time the flow is collected. It first reads the current user id and
 * the stored link, and it reuses the stored link when its invitedBy matches. Otherwise it asks the
 * referral repository for a link, builds the URL and stores it only when a code came back.
 */
package invites

import android.net.Uri
import app.contract.UserRepository
import app.feed3.UserRepository2
import app.invite.ReferralRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * The signed-in user's invite link: the one kept on the device while it is hers, or else a new link of the invite
 * link service, kept from then on. The link is the app's web address with the inviter (invitedBy, which the app's
 * links open) and the link's code (utm_content, which the install referrer hands back to the invited install).
 */
class InviteLinkSource(
    private val userRepository: UserRepository,
    private val linkStore: UserRepository2,
    private val links: ReferralRepository,
    private val webHost: String,
) : InviteUrlSource {

    override fun inviteUrl(): Flow<String> = flow {
        val userId = userRepository.getCurrentUserId()
        val saved = linkStore.getSavedInviteLink()
        // A link stored for a different user id fails this check, so a new link is made for the
        // current user.
        if (saved != null && Uri.parse(saved).getQueryParameter("invitedBy") == userId) {
            emit(saved)
            return@flow
        }
        // first() takes only the first emission. That value may be null, in which case no code is
        // set.
        val link = links.createLink(userId).first()
        val code = link?.code
        val builder = Uri.Builder().scheme("https").authority(webHost).path("/")
            .appendQueryParameter("invitedBy", link?.inviterId ?: userId)
        if (code != null) builder.appendQueryParameter("utm_content", code)
        val url = builder.build().toString()
        // A URL without a code is emitted but not stored, so the next collection asks the service
        // again.
        if (code != null) linkStore.setInviteLink(url)
        emit(url)
    }
}
