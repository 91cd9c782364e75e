/*
 * Tracks referral invites for an app install. On construction it works out a referrer code for a
 * logged-out user, stores the remote inviter id and reports one install event. saveUser later
 * sends the inviter id while the saved install is under a week old, and updateUser forwards to
 * saveUser only when the install does not postdate registration. The flags kept by infoProvider
 * (link checked, install event sent, invite info sent) are what stop these steps from repeating on
 * later launches.
 */
package app.invite2

import android.util.Log
import app.contract.UserRepository
import app.feed3.MetricaActivationProvider
import app.feed3.ReferrerInfoSource
import app.feed3.UserRepository2
import app.invite.ReferralRepository
import app.invite.ReferrerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import callbacks.UserStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.model.InviteInstallInfoAnswer
import com.dorriren.preggie.data.model.user.CurrentUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.TimeUnit

class InviteManager(
    private val authInteractor: UserRepository,
    private val infoProvider: UserRepository2,
    private val inviteRepository: ReferralRepository,
    private val referrerLinkProvider: ReferrerInfoSource,
    private val metricaStateProvider: MetricaActivationProvider
) : UserStore {

    /**
     * SupervisorJob keeps one failed collector from cancelling the others; each flow moves its
     * storage and network work to IO with flowOn.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // reg info is only sent while the install is younger than this
    private val oneWeekMillis = TimeUnit.DAYS.toMillis(7)

    init {
        logInfo("InviteManager INITED")
        startInstallTracking()
        // Every non-null user from observeUser clears the stored invite link; an error ends this
        // collection and is reported to Crashlytics.
        authInteractor.observeUser()
            .filterNotNull()
            .onEach { infoProvider.clearInviteLink() }
            .catch { cause ->
                FirebaseCrashlytics.getInstance().recordException(cause)
            }
            .launchIn(scope)
    }

    /**
     * Turns a repository failure into a single null, so callers using first() get null instead of
     * that exception.
     */
    private fun getRemoteInviterId(referral: String): Flow<String?> =
        inviteRepository.getReferrerLinkInfo(referral)
            .map { it?.inviterId }
            .catch { cause ->
                logEvent("getRemoteInviterId error $cause")
                emit(null)
            }

    private fun startInstallTracking() {
        // Only the logged-out branch emits, so for a logged-in user the install event below never
        // runs.
        flow<String?> {
            if (!authInteractor.isLoggedIn()) {
                var referrerCode = infoProvider.getSavedReferrerCode()
                logInfo("getSavedReferrerCode() $referrerCode")
                // A code that is already saved is reused as is; the install referrer is read only
                // while the link is not yet marked checked.
                if (referrerCode.isNullOrBlank()) {
                    val referrerLinkChecked = infoProvider.isReferrerLinkChecked()
                    logInfo("referrerLinkChecked() ${!referrerLinkChecked}")
                    if (!referrerLinkChecked) {
                        val referrerInfo: ReferrerInfo? = referrerLinkProvider.getReferrerInfo()
                        logInfo("referrerLinkProvider.getReferrerInfo() $referrerInfo")
                        // The code returned by saveInstallReferrer becomes the emitted code; null
                        // is dropped by filterNotNull, so no install event is sent.
                        referrerCode = infoProvider.saveInstallReferrer(referrerInfo)
                        if (referrerCode != null) {
                            // The inviter id is stored only when the lookup returns one, and a
                            // failed lookup has already become null.
                            val inviterId = getRemoteInviterId(referrerCode).first()
                            if (inviterId != null) {
                                infoProvider.saveInviterId(inviterId)
                            }
                        }
                    }
                }
                emit(referrerCode)
            } else {
                // a logged in user only gets the referrer link marked as checked
                if (!infoProvider.isReferrerLinkChecked()) {
                    infoProvider.saveInstallReferrer(null)
                }
            }
        }
            .filterNotNull()
            .onEach { referrerCode ->
                if (infoProvider.isInstallEventSent()) {
                    return@onEach
                }
                logInfo("sendInstallEvent() $referrerCode")
                try {
                    inviteRepository.sendInstallEvent(referrerCode).first()
                } catch (e: Throwable) {
                    logEvent("sendInstallEvent error $e")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                // Runs after a failed send as well, so a failed install event is logged but not
                // retried.
                infoProvider.markInstallEventSent()
            }
            .flowOn(Dispatchers.IO)
            .catch { cause ->
                logEvent("initing error $cause")
                FirebaseCrashlytics.getInstance().recordException(cause)
            }
            .launchIn(scope)
    }

    /**
     * Goes to logcat through the Sentry adapter and to the Crashlytics log, while logInfo writes
     * only to logcat.
     */
    private fun logEvent(message: String) {
        val tag = "INVITES"
        SentryLogcatAdapter.d(tag, message)
        FirebaseCrashlytics.getInstance().log("$tag: $message")
    }

    private fun logInfo(message: String) {
        val tag = "INVITES"
        Log.i(tag, message)
    }

    override fun saveUser(currentUser: CurrentUser) {
        logInfo("sendRegInfo()")
        val referralCodeFlow = flow {
            if (infoProvider.isInviteInfoSent()) {
                return@flow
            }
            val referralCode = infoProvider.getSavedReferrerCode() ?: return@flow
            logInfo("sendRegInfo() getSavedReferrerCode() $referralCode")
            val installTime = infoProvider.getSavedInstallTime()
            logInfo("getSavedInstallTime() $installTime")
            // For example, an install 3 days ago gives 259,200,000 ms, under 604,800,000, so the
            // code is emitted; at exactly 7 days the difference equals oneWeekMillis and nothing
            // is sent.
            if (System.currentTimeMillis() - installTime >= oneWeekMillis) {
                logInfo("sendRegInfo() installTime is more than a week")
                return@flow
            }
            logInfo("sendRegInfo() installTime is less than a week")
            emit(referralCode)
        }
        // A null inviter id from the lookup is dropped by filterNotNull, so nothing is sent for
        // it.
        flow<String?> {
            referralCodeFlow.collect { referralCode ->
                emit(getRemoteInviterId(referralCode).first())
            }
        }
            .filterNotNull()
            .onEach { inviterId ->
                logInfo("sendRegInfo() inviterId $inviterId")
                // A null answer throws here, before markInviteInfoSent, so the flag stays unset
                // and a later saveUser call tries again.
                val answer: InviteInstallInfoAnswer =
                    inviteRepository.sendInviterId(inviterId).first()!!
                infoProvider.markInviteInfoSent()
                // An activation error is only logged, so the invite-info flag set just above stays
                // set.
                metricaStateProvider.activate().subscribe(
                    { logInfo("sendRegInfo() answer $answer") },
                    { error -> logEvent("sendRegInfo() metrica error $error") }
                )
            }
            .flowOn(Dispatchers.IO)
            .onEach { inviterId ->
                logInfo("sending inviter id $inviterId")
            }
            .catch { cause ->
                logEvent("sending inviter id error: $cause")
            }
            .launchIn(scope)
    }

    override fun updateUser(currentUser: CurrentUser) {
        flow<Unit> {
            val registrationTime = authInteractor.getRegistrationTime()
            // nothing to send when the install happened after the registration
            if (infoProvider.getSavedInstallTime() > registrationTime) {
                return@flow
            }
            // Reached when the install is not after registration, e.g. install 1,000 and
            // registration 2,000. saveUser launches its own flow, whose errors are caught by its
            // own catch, not by the one here.
            saveUser(currentUser)
        }
            .flowOn(Dispatchers.IO)
            .catch { cause ->
                logEvent("checkGoogleSignUpAndSendInviteInfo() error $cause")
            }
            .launchIn(scope)
    }

    override fun clearUser() {
        scope.launch(Dispatchers.IO) {
            infoProvider.isInviteInfoSent()
        }
    }
}
