/*
 * Runs the invites screen by turning each InvitesAction into screen-state updates and one-shot
 * InvitesEffects. InitContent has to come first: it settles an InvitesInfo tier, then loads the
 * invite URL, restores saved state, or just signals readiness. The URL flow rebuilds the whole
 * state on each emission. That rebuild includes the flags for which messenger apps resolve on the
 * device. The share, copy and QR actions read state.link afterwards and send no effect while it is
 * still null.
 */
package invites

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import callbacks.TiersProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.model.profile.ThanksAndInvitesTiers
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.models.profile.InvitesInfo
import com.dorriren.preggie.domain.models.profile.ThanksAndInvitesTierFallback
import com.dorriren.preggie.domain.mvvm.profile.InvitesAction
import com.dorriren.preggie.domain.mvvm.profile.InvitesState
import com.dorriren.preggie.util.DimensionUtils
import app.contract.AnalyticsTracker
import app.contract.SavedStateStore
import app.contract.ShareRepository
import app.contract.UserRepository
import contract.userFlow
import app.datastore.ViewUtils
import effects.InvitesEffect
import app.helpers.FamilyItemTypeMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The initial state only sets the ZERO fallback image as placeholder, so link stays null until the
 * URL flow or a restored state fills it in.
 */
class InvitesViewModel(
    authInteractor: UserRepository,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    resourceHelper: DimensionUtils,
    private val analyticsInteractor: AnalyticsTracker,
    private val shareInteractor: ShareRepository,
    private val getInvitesTiersUseCase: TiersProvider,
    private val getInviteUrlUseCase: InviteUrlSource
) : MviProfileViewModel<InvitesState, InvitesAction, InvitesEffect>(
    state = InvitesState(
        imagePlaceholder = ThanksAndInvitesTierFallback.ZERO.invitesImageFull
    ),
    authInteractor = authInteractor,
    savedState = savedStateHandle,
    savingStates = savingStateManager,
    resourceHelper = resourceHelper
) {
    /**
     * Resolved from the string resource on every read rather than cached.
     */
    override val logCallerName: String
        get() = resourceHelper.getString(R.string.page_invites)

    override suspend fun performAction(action: InvitesAction) {
        return handleAction(action)
    }

    override fun sendScreenNameToAnalytics() {
        analyticsInteractor.sendScreenNameToAnalytics("INVITES")
    }

    /**
     * Every branch hands off to one private handler, and only InitContent suspends.
     */
    protected suspend fun handleAction(action: InvitesAction) {
        when (action) {
            is InvitesAction.InitContent -> {
                initContent(
                    savedInstanceState = action.savedInstanceState,
                    customTag = action.customTag,
                    invitesInfo = action.invitesInfo
                )
            }

            InvitesAction.ShowSharingDialog -> {
                shareInviteLink()
            }

            InvitesAction.SendByWhatsApp -> {
                inviteWhatsApp()
            }
            InvitesAction.SendByTelegram -> {
                inviteTelegram()
            }
            InvitesAction.SendByViber -> {
                inviteViber()
            }
            InvitesAction.SendByVK -> {
                inviteVk()
            }
            InvitesAction.ShowQR -> {
                inviteByQr()
            }
            InvitesAction.CopyLink -> {
                copyInviteLink()
            }
        }
    }

    /**
     * The analytics event is sent before the link check, so a QR tap is recorded even when no
     * effect follows. The effect passes backgroundColor as it stands in state, and that may be
     * null.
     */
    private fun inviteByQr() {
        analyticsInteractor.sendUIActionToAnalytics("INVITE_QR")
        state.link?.let { link ->
            val invitesEffect = InvitesEffect.ShowQr(link, state.backgroundColor)
            sendEffect(invitesEffect)
        }
    }

    /**
     * The analytics call sits outside shareToApp, so the event fires whether or not a link exists.
     * The Telegram, VK and Viber handlers below follow the same order.
     */
    private fun inviteWhatsApp() {
        shareToApp(WHATSAPP)
        analyticsInteractor.sendUIActionToAnalytics("INVITE_WHATSAPP")
    }

    /**
     * The package name is one of the companion constants, the same ones checkInstalledApps
     * resolves.
     */
    private fun shareToApp(packageName: String) {
        state.link?.let { link ->
            val messageToShare: String = buildInviteText(link)
            val invitesEffect = InvitesEffect.ShareToApp(
                packageName = packageName,
                messageToShare = messageToShare
            )
            sendEffect(invitesEffect)
        }
    }

    private fun inviteTelegram() {
        shareToApp(TELEGRAM)
        analyticsInteractor.sendUIActionToAnalytics("INVITE_TELEGRAM")
    }

    private fun inviteVk() {
        shareToApp(VK)
        analyticsInteractor.sendUIActionToAnalytics("INVITE_VK")
    }

    private fun inviteViber() {
        shareToApp(VIBER)
        analyticsInteractor.sendUIActionToAnalytics("INVITE_VIBER")
    }

    /**
     * Unlike the per-app paths, the INVITE_LINK event is sent only when a link exists.
     */
    private fun shareInviteLink() {
        val link = state.link
        if (link != null) {
            val messageToShare: String = buildInviteText(link)
            sendEffect(InvitesEffect.ShareLink(messageToShare))
            analyticsInteractor.sendUIActionToAnalytics("INVITE_LINK")
        }
    }

    /**
     * Joins the resource text, one space and the link, so text T and link L give "T L".
     * TextUtils.concat returns a CharSequence, hence the toString().
     */
    private fun buildInviteText(link: String) = TextUtils.concat(
        resourceHelper.getString(R.string.invites_deeplink_text),
        " ",
        link
    )
        .toString()

    private fun copyInviteLink() {
        state.link?.let { link ->
            val messageToCopy: String = buildInviteText(link)

            // The safe cast yields null if the service is missing or of another type. In that case
            // nothing is copied and no CopyLink effect is sent, but the analytics event below
            // still fires.
            val clipboard =
                resourceHelper.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

            clipboard?.let {
                val clip: ClipData = ClipData.newPlainText(null, messageToCopy)
                it.setPrimaryClip(clip)
                sendEffect(InvitesEffect.CopyLink)
            }
            analyticsInteractor.sendUIActionToAnalytics("INVITE_LINK_COPY")
        }
    }

    /**
     * Needs the incoming Bundle only to tell a fresh start (null) from a recreation. customTag
     * picks which stored state restoreState reads.
     */
    private suspend fun initContent(
        savedInstanceState: Bundle?,
        customTag: String?,
        invitesInfo: InvitesInfo?,
    ) {
        sendScreenNameToAnalytics()
        // A derived tier is written to savedStateHandle so that loadSavedInvitesInfo can find it
        // later. Info passed in by the caller is used as is and not saved.
        val invitesInfo = if (invitesInfo == null) {
            // no info passed in: derive the tier from the current user
            val user = authInteractor.userFlow().first()

            // The tier comes from the user's invited-users counter matched against the tiers from
            // the provider.
            val invitesTier = FamilyItemTypeMapper.getInvitesTier(
                user.counters.invitedUsers,
                getInvitesTiersUseCase.invoke()
            )
            InvitesInfo(
                tier = invitesTier
            ).also {
                saveInvitesInfo(invitesInfo = it)
            }
        } else {
            invitesInfo
        }
        // A non-null link means this ViewModel already holds loaded content, so nothing is fetched
        // again. Otherwise a saved Bundle sends control to the restore path.
        if (state.link == null) {
            if (savedInstanceState == null) {
                observeInviteUrl(invitesInfo = invitesInfo)
            } else {
                restoreState(customTag = customTag)
            }
        } else {
            notifyContentReady()
        }
    }

    /**
     * Collection runs in viewModelScope and ends when the ViewModel is cleared. Each emitted URL
     * replaces the whole state, so fields set by an earlier emission are not kept.
     */
    private fun observeInviteUrl(invitesInfo: InvitesInfo) {
        getInviteUrlUseCase
            .inviteUrl()
            .onEach { inviteUrl ->

                val appsVisibility = checkInstalledApps()

                updateScreenState {
                    InvitesState(
                        link = inviteUrl,
                        imageUrl = invitesInfo.tier.imageUrlBig,
                        imagePlaceholder = invitesInfo.tier.imageFallback.invitesImageFull,
                        backgroundColor = ViewUtils.parseColorOrNull(
                            resourceHelper.context,
                            invitesInfo.tier.backgroundColor
                        ),
                        titleColor = ViewUtils.parseColorOrNull(
                            resourceHelper.context,
                            invitesInfo.tier.textColor
                        ),
                        title = if (invitesInfo.tier.count == 0) {
                            resourceHelper.getString(R.string.reward_zero_invite_title)
                        } else {
                            resourceHelper.getPluralString(
                                R.plurals.reward_invite_title,
                                invitesInfo.tier.count,
                                invitesInfo.tier.count
                            )
                        },
                        subtitle = R.string.reward_invite_desc,
                        hasWhatsApp = appsVisibility.isWhatsAppVisible,
                        hasTelegram = appsVisibility.isTelegramVisible,
                        hasViber = appsVisibility.isViberVisible,
                        hasVK = appsVisibility.isVKAppVisible
                    )
                }
            }
            .catch { exc ->
                exc.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(exc)
                com.dorriren.preggie.data.AppLogger.Companion.logDebug(
                    this,
                    "error of getting inviteUrl"
                )
            }
            .launchIn(viewModelScope)
    }

    /**
     * An app counts as visible when resolveApp returns non-null for its package. The check runs
     * again on every URL emission.
     */
    private fun checkInstalledApps(): AppsVisibility {
        return AppsVisibility(
            isWhatsAppVisible = shareInteractor.resolveApp(
                context = resourceHelper.context, packageName = WHATSAPP
            ) != null,

            isTelegramVisible = shareInteractor.resolveApp(
                context = resourceHelper.context, packageName = TELEGRAM
            ) != null,

            isVKAppVisible = shareInteractor.resolveApp(
                context = resourceHelper.context, packageName = VK
            ) != null,

            isViberVisible = shareInteractor.resolveApp(
                context = resourceHelper.context, packageName = VIBER
            ) != null
        )
    }

    /**
     * Reads the first saved state stored under customTag. If that state has no link, it starts a
     * fresh URL load with the saved tier. Otherwise it puts the saved state back and signals
     * readiness.
     */
    private suspend fun restoreState(customTag: String?) {
        com.dorriren.preggie.data.AppLogger.Companion.logDebugWithTag(
            "MVVM",
            "restoreState()"
        )
        try {
            savingStates.restore(key = customTag)
                .SavedStateMapperFlow()
                .first()
                .let {
                    if (it.link == null) {
                        observeInviteUrl(invitesInfo = loadSavedInvitesInfo())
                    } else {
                        updateScreenState { it }
                        notifyContentReady()
                    }
                }
        } catch (exc: Throwable) {

            observeInviteUrl(invitesInfo = loadSavedInvitesInfo())

            logError("restoring invites state error: $exc")
            FirebaseCrashlytics.getInstance().recordException(exc)
        }
    }

    /**
     * Lets the restore chain call the adapter as an operator on the stored-state flow.
     */
    private fun Flow<SavedMviState>.SavedStateMapperFlow(): Flow<InvitesState> =
        SavedStateMapperFlow(this)

    /**
     * A cold adapter: each collect subscribes to the wrapped flow anew and forwards every item
     * after the cast.
     */
    private class SavedStateMapperFlow(
        private val flow: Flow<SavedMviState>
    ) : Flow<InvitesState> {
        override suspend fun collect(collector: FlowCollector<InvitesState>) {
            flow.collect(SavedStateMapperCollector(collector))
        }

        class SavedStateMapperCollector(
            private val collector: FlowCollector<InvitesState>,
        ) : FlowCollector<SavedMviState> {

            override suspend fun emit(value: SavedMviState) {
                // An unchecked cast, so a stored state of another type throws here and reaches the
                // catch in restoreState.
                collector.emit(value.state as InvitesState)
            }
        }
    }

    /**
     * Without a saved value it falls back to the tier for 0 invites, taken from a
     * default-constructed tier set.
     */
    private fun loadSavedInvitesInfo(): InvitesInfo {
        return savedStateHandle.getByKey<InvitesInfo>(SAVED_INVITES_INFO)
            ?: InvitesInfo(
                tier = FamilyItemTypeMapper.getInvitesTier(0, ThanksAndInvitesTiers())
            )
    }

    /**
     * Written under SAVED_INVITES_INFO, the same key loadSavedInvitesInfo reads.
     */
    private fun saveInvitesInfo(invitesInfo: InvitesInfo) {
        savedStateHandle.setByKey(SAVED_INVITES_INFO, invitesInfo)
    }

    /**
     * Holds one flag per messenger, filled by checkInstalledApps and copied into the has* fields
     * of the state.
     */
    private data class AppsVisibility(
        val isWhatsAppVisible: Boolean,
        val isTelegramVisible: Boolean,
        val isVKAppVisible: Boolean,
        val isViberVisible: Boolean,
    )

    companion object {
        /**
         * These package names serve both to resolve the installed app and as the target in the
         * ShareToApp effect.
         */
        const val WHATSAPP = "com.whatsapp"
        const val TELEGRAM = "org.telegram.messenger"
        const val VK = "com.vkontakte.android"
        const val VIBER = "com.viber.voip"
        private const val SAVED_INVITES_INFO = "SAVED_INVITES_INFO"
    }
}
