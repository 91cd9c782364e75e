/*
 * Each call returns a Flow: the two event sends emit Unit, the inviter report and the link calls
 * allow null, and sendRegisterEvent needs both the invite code and the current user id.
 */
package app.invite

import com.dorriren.preggie.data.model.InviteInstallInfoAnswer
import kotlinx.coroutines.flow.Flow

/**
 * The remote side of invites ([InviteRepositoryImpl]): install and registration events of the
 * invite link service, the inviter behind an invite code, and the inviter reported to the backend.
 */
interface ReferralRepository {

    fun sendInstallEvent(code: String): Flow<Unit>

    fun sendInviterId(inviterId: String): Flow<InviteInstallInfoAnswer?>

    fun getReferrerLinkInfo(code: String): Flow<EmptyApiResponse?>

    fun sendRegisterEvent(code: String, currentUserId: String): Flow<Unit>

    fun createLink(currentUserId: String): Flow<EmptyApiResponse?>
}
