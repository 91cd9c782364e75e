/*
 * Reports a registration made through an invite. accept passes each Boolean on to
 * reportRegistration, which ignores the value. reportRegistration logs the inviter id through
 * InviteManager, then sends one AppMetrica event carrying the inviter's and invited user's ids and
 * logins, taken from the answer and user given at construction.
 */
package app.invite2

import io.reactivex.rxjava3.functions.Consumer

import com.dorriren.preggie.data.model.InviteInstallInfoAnswer
import com.dorriren.preggie.data.model.user.CurrentUser

import io.appmetrica.analytics.AppMetrica

/**
 * Analytics consumer for registration by invite.
 */
internal class InviteRegisterAnalyticsConsumer(
    private val inviteManager: InviteManager,
    private val answer: InviteInstallInfoAnswer,
    private val user: CurrentUser,
) : Consumer<Boolean> {

    fun reportRegistration(value: Boolean) {
        inviteManager.logInfoMessage("ACTION_USER_REGISTER_BY_INVITE inviter_user_id ${answer.inviterUserId}")

        // The map holds Any, so all four values must be non-null; the same four keys go out on
        // every call.
        val data = mutableMapOf<String, Any>()
            .also { map ->
                map["inviter_user_id"] = answer.inviterUserId
                map["inviter_login"] = answer.inviterLogin
                map["invited_user_id"] = user.id
                map["invited_login"] = user.login
            }

        AppMetrica.reportEvent(
            "ACTION_USER_REGISTER_BY_INVITE",
            data
        )
    }

    override fun accept(t: Boolean) {
        reportRegistration(t)
    }

}
