/*
 * Handles each Throwable given to accept by logging it through InviteManager.logInviteEvent, with
 * its toString inside a message that names the registration event; nothing is rethrown.
 */
package app.invite2

import io.reactivex.rxjava3.functions.Consumer

/**
 * Error consumer for registration by invite.
 */
internal class InviteRegisterErrorConsumer(
    private val inviteManager: InviteManager,
) : Consumer<Throwable> {

    fun logError(throwable: Throwable) {
        inviteManager.logInviteEvent("sending ACTION_USER_REGISTER_BY_INVITE error $throwable")
    }

    override fun accept(t: Throwable) {
        logError(t)
    }
}
