/*
 * Drives the notification settings screen: each incoming UI action is routed to a handler that
 * loads the settings list, restores it from a saved MVI state, toggles one item, requests the
 * notification permission or opens the system notification settings. Results leave the class only
 * through postScreenUpdate for screen data and postViewState for one-off view events such as
 * dialogs, loading and errors. The list in screenState.content.items and the inited flag are
 * shared by all handlers. InitContent has to run first, because allowed-state updates are dropped
 * until one of the loading paths sets inited.
 */
package app.notifications.settings

import android.Manifest
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.articles.DiffableListItem
import app.contract.DeeplinkHandler
import app.contract.PermissionChecker
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.helpers.NotificationPermissions
import callbacks.ClearCallback
import callbacks.NotificationSettingCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.base.DialogButton
import com.dorriren.preggie.domain.base.DialogState
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSetting
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingsAction
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingsAction.AllowPush
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingsAction.AllowedState
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingsAction.ChangeItemState
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingsAction.CheckNotificationsAllowedAfterDialogDismissed
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingsAction.GoToSettings
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingsAction.InitContent
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingsState
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import notifications.ui.NotificationListUtils
import viewstate.ViewState

/**
 * The first four constructor arguments go only to the base class; the last four are kept as
 * private collaborators for fetching, toggling, permission requests and navigation.
 */
class NotificationSettingsViewModel(
    authInteractor: UserRepository,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    resourceHelper: DimensionUtils,
    private val fetchUseCase: ClearCallback,
    private val changeStateUseCase: NotificationSettingCallback,
    private val permissionsSubHolder: PermissionChecker,
    private val navigationManager: DeeplinkHandler,
) : NotificationSettingsBaseViewModel<NotificationSettingsState>(
    NotificationSettingsState(),
    authInteractor,
    savedStateHandle,
    savingStateManager,
    resourceHelper
) {

    /**
     * The screen title string resource doubles as the caller name used in log output.
     */
    override fun getLogCallerName(): String = resourceHelper.getString(R.string.notification_settings_title)

    /**
     * Becomes true once the items have been settled by reuse, restore, fetch success or fetch
     * failure; until then updateItemsWithAllowedState does nothing.
     */
    private var inited = false

    override suspend fun processAction(action: UiAction) {
        // Only NotificationSettingsAction values may be sent; any other UiAction fails this cast
        // with a ClassCastException.
        handleActions(action as NotificationSettingsAction)
    }

    protected suspend fun handleActions(action: NotificationSettingsAction) {
        AppLogger.logDebugWithTag("MVVM", "handleActions action=$action")
        // Action types not listed here fall into the else branch and are ignored.
        when (action) {
            is AllowedState -> updateItemsWithAllowedState(action.areNotificationsAllowed)
            is ChangeItemState -> changeItemState(action.item, action.turnedOn)
            is InitContent ->
                initContent(
                    action.savedInstanceState,
                    action.customTag,
                    action.areNotificationsAllowed
                )
            AllowPush -> requestPermission()
            GoToSettings -> goToSystemSettings()
            CheckNotificationsAllowedAfterDialogDismissed -> checkNotificationsAllowed()
            else -> Unit
        }
    }

    private suspend fun initContent(
        savedInstanceState: Bundle?,
        customTag: String,
        areNotificationsAllowed: Boolean
    ) {
        // Items already held in memory are reused without reloading. inited is set before the
        // update call because that method returns early while it is false.
        if (screenState.content.items != null) {
            inited = true
            updateItemsWithAllowedState(areNotificationsAllowed)
        }
        else if (savedInstanceState == null) {
            // No saved bundle means a fresh fetch; with a bundle, the state stored under customTag
            // is read instead.
            refreshState(areNotificationsAllowed)
        } else {
            restoreState(customTag, areNotificationsAllowed)
        }
    }

    private fun checkNotificationsAllowed() {
        AppLogger.logDebugWithTag("MVVM", "checkNotificationsAllowed()")
        // Only asks the view to recheck the system permission; this method changes no screen state
        // itself.
        postViewState(ViewState.CheckNotificationsAllowed)
    }

    private fun updateItemsWithAllowedState(areNotificationsAllowed: Boolean) {
        AppLogger.logDebugWithTag("MVVM", "updateItemsWithAllowedState() inited=$inited areNotificationsAllowed=$areNotificationsAllowed")
        // Allowed-state changes that arrive before loading finishes are discarded, which is safe
        // because every loading path applies the flag itself.
        if (!inited)
            return
        // The update works on a copy, so the list held by the current state is not mutated in
        // place; if the state has no items, null is posted.
        val items = screenState.content.items?.toMutableList()?.apply {
            NotificationSettingsUtil.applyToAll(this, areNotificationsAllowed)
        }
        AppLogger.logDebugWithTag("MVVM", "updateItemsWithAllowedState updateScreenState")
        postScreenUpdate {
            copy(
                content = content.copy(items = items),
                allowNotifications = areNotificationsAllowed
            )
        }
    }

    private fun changeItemState(item: NotificationSetting.Item, turnedOn: Boolean) {
        AppLogger.logDebugWithTag("MVVM", "changeItemState turnedOn=$turnedOn item=$item")
        // take(1) uses only the first emission, so each toggle produces exactly one screen update
        // or one rollback.
        changeStateUseCase.updateItem(item, turnedOn)
            .take(1)
            .onEach { changed ->

                val items = screenState.content.items?.toMutableList()?.apply {
                    // Items are matched by getId; if the item is no longer in the list, index -1
                    // leaves the list unchanged, but a copy is still posted.
                    indexOfFirst { it.getId() == item.getId() }.let {
                        if (it >= 0) set(it, changed)
                    }
                }
                AppLogger.logDebugWithTag("MVVM", "changeItemState updateScreenState")
                postScreenUpdate { copy(content = content.copy(items = items)) }
            }
            .catch { e ->
                // Put the item back in its previous state
                val items = screenState.content.items?.toMutableList()?.apply {
                    indexOfFirst { it.getId() == item.getId() }.let {
                        // The item received by this method, copied with copyWith, replaces
                        // whatever is in that slot.
                        if (it >= 0) set(it, item.copyWith())
                    }
                }
                AppLogger.logDebugWithTag("MVVM", "changeItemState error updateScreenState")
                postScreenUpdate { copy(content = content.copy(items = items)) }
            }.launchIn(launchScope)
    }
    /**
     * Performs the same navigation as the non-permission branch of requestPermission.
     */
    private fun goToSystemSettings() {
        NotificationListUtils.openNotificationSettings(
            navigationManager = navigationManager,
            context = resourceHelper.getContext()
        )
    }

    private fun requestPermission() {
        AppLogger.logDebugWithTag("MVVM", "requestPermission")
        // The runtime request is made only when the platform requires POST_NOTIFICATIONS;
        // otherwise the user goes straight to the system settings below.
        if (NotificationPermissions.requiresPostNotificationPermission()) {
            permissionsSubHolder.requestPermissionsFlow(true, Manifest.permission.POST_NOTIFICATIONS)
                .onEach { result ->
                    AppLogger.logDebug(this, "notification permission results $result")
                    result.forEach {
                        // A dialog appears only for a denied POST_NOTIFICATIONS result whose
                        // needShowRationale is false; granted results, or results that need a
                        // rationale, post nothing.
                        if (it.key == Manifest.permission.POST_NOTIFICATIONS && !it.value.isGranted && !it.value.needShowRationale) {
                            val title = resourceHelper.getString(R.string.permission_dialog_title)
                            val message = resourceHelper.getString(R.string.permission_dialog_popup_message)
                            val positiveButton = resourceHelper.getString(R.string.permission_dialog_ok)
                            // Pressing this button yields the GoToSettings action, which
                            // handleActions routes to goToSystemSettings.
                            val dButton = DialogButton<NotificationSettingsAction>(
                                text = positiveButton,
                                action = { GoToSettings },
                                onDialogDismissedAction = { d -> d.dismiss() }
                            )
                            val negativeButton = resourceHelper.getString(R.string.permission_dialog_cancel)
                            val negButton = DialogButton<NotificationSettingsAction>(
                                text = negativeButton,
                                onDialogDismissedAction = { d -> d.dismiss() }
                            )

                            // Dismissing the dialog yields
                            // CheckNotificationsAllowedAfterDialogDismissed, which leads to a
                            // CheckNotificationsAllowed view state.
                            val d = DialogState(
                                title = title,
                                message = message,
                                positiveButton = dButton,
                                negativeButton = negButton,
                                onDismissAction = {
                                    AppLogger.logDebugWithTag("MVVM", "onDismissAction")
                                    NotificationSettingsAction.CheckNotificationsAllowedAfterDialogDismissed
                                }
                            )
                            postViewState(ViewState.ShowDialog(d))

                            // Leaves the lambda after the first match, so each emission shows at
                            // most one dialog.
                            return@onEach
                        }
                    }
                }.launchIn(viewModelScope)
        } else {
            NotificationListUtils.openNotificationSettings(navigationManager, resourceHelper.getContext())
        }
    }

    private suspend fun restoreState(
        key: String,
        areNotificationsAllowed: Boolean
    ) {
        AppLogger.logDebugWithTag("MVVM", "restoreState()")
        runCatching {
            // Takes the first value stored under the key. A missing entry, an empty flow or a
            // value of the wrong type throws, and control goes to getOrElse.
            val cache = (savingStateManager.observeMviState(key).first() as SavedMviState).state as NotificationSettingsState
            if (cache.content.items == null) {
                refreshState(areNotificationsAllowed)
                // runCatching is inline, so this return leaves restoreState itself, and the
                // fallback below does not also run.
                return
            }
            val items = cache.content.items.toMutableList()
            NotificationSettingsUtil.applyToAll(items, areNotificationsAllowed)
            AppLogger.logDebugWithTag("MVVM", "restoreState updateScreenState")
            postScreenUpdate { copy(
                content = cache.content.copy(items = items),
                allowNotifications = areNotificationsAllowed) }
            // inited is set only after the restored list has been posted, so earlier allowed-state
            // updates stay ignored.
            inited = true
        }
            .getOrElse { e ->
                refreshState(areNotificationsAllowed)

                logError("restoring notifications state error: $e")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
    }

    private fun refreshState(areNotificationsAllowed: Boolean) {
        AppLogger.logDebugWithTag("MVVM", "refreshState areNotificationsAllowed=$areNotificationsAllowed")
        // Refreshing is posted before the fetch starts; Loading follows once either a result or an
        // error arrives.
        postViewState(ViewState.Refreshing)
        fetchUseCase.invoke()
            .take(1)
            .onEach { settings ->
                postViewState(ViewState.Loading)
                AppLogger.logDebugWithTag("MVVM", "refreshState updateScreenState")
                postScreenUpdate {
                    copy(
                        allowNotifications = areNotificationsAllowed,
                        content = content.copy(
                            items = (settings as List<DiffableListItem>).toMutableList().apply {
                                NotificationSettingsUtil.applyToAll(this, areNotificationsAllowed)
                            }
                        ),
                        updateSwitchState = !updateSwitchState
                    )
                }
                AppLogger.logDebugWithTag("MVVM", "refreshState inited = true")
                inited = true
            }.catch {
                // On a fetch error the screen keeps whatever items it had, which may be null, and
                // shows the error text.
                postViewState(ViewState.Loading)
                val errorMsg = resourceHelper.getString(R.string.cant_get_notification_settings)
                postViewState(ViewState.Error(errorMsg))
                // inited is set even on failure, so later AllowedState actions still run, and in
                // that case they post null items.
                inited = true
            }.launchIn(viewModelScope)
    }

    /**
     * Intentionally empty: this screen sends no screen-name analytics.
     */
    override fun sendScreenNameToAnalytics() {}
}
