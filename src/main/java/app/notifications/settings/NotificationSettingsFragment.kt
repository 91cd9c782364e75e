/*
 * Shows the notification settings list and turns the user's list events into view-model actions.
 * The view model learns the notification permission state in onCreate through InitContent, then
 * again on every resume and on each Refresh effect. Each rendered state replaces the adapter's
 * items, and a prompt to enable notifications is placed first when notifications are off. The
 * adapter and its flows exist only from onViewCreated to onDestroyView, so observeStates must run
 * after the adapter is built.
 */
package app.notifications.settings

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.effects.ToolbarEffect
import app.ui.search.collectFlowWhenStarted
import app.datastore.showAlertDialog
import app.helpers.areNotificationsFullyEnabled
import app.helpers.RecyclerStyler
import app.notifications.settings2.NotificationSettingsAdapter
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.notifications.NotificationsAllow
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSetting
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingsAction
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingsState

class NotificationSettingsFragment : HiltBaseFragment(R.layout.fragment_notification_settings) {
    private var recyclerView: RecyclerView? = null
    private var adapter: NotificationSettingsAdapter? = null
    /**
     * Passing this as the owner scopes the view model to this fragment rather than to the
     * activity.
     */
    override val viewModel: NotificationSettingsViewModel by viewModels({ this })

    override val logCallerName: String get() = resources.getString(R.string.tab_title_notifications)

    /**
     * This is recomputed on every read and not cached, so each call sees the current system
     * setting.
     */
    private val isNotificationPermissionGranted: Boolean
        get() = requireActivity().areNotificationsFullyEnabled

    /**
     * Re-sending the state on resume picks up a permission change the user made in system settings
     * while the screen was in the background.
     */
    private fun refreshPermissionState() {
        val notificationAllowed = isNotificationPermissionGranted
        AppLogger.logDebug(this, "onResume() checkNotificationsAllowed: $notificationAllowed")
        viewModel.dispatch(NotificationSettingsAction.AllowedState(notificationAllowed))
    }

    private fun observeStates() {
        // Checkbox and switch toggles both map to ChangeItemState. The cast requires every toggled
        // row to be a NotificationSetting.Item.
        viewLifecycleOwner.collectFlowWhenStarted(adapter?.checkBoxState) {
            viewModel.dispatch(NotificationSettingsAction.ChangeItemState(it.item as NotificationSetting.Item, it.turnedOn))
        }
        viewLifecycleOwner.collectFlowWhenStarted(adapter?.switchState) {
            viewModel.dispatch(NotificationSettingsAction.ChangeItemState(it.item as NotificationSetting.Item, it.turnedOn))
        }
        // The emitted value is ignored, so every emission dispatches AllowPush.
        viewLifecycleOwner.collectFlowWhenStarted(adapter?.allowPushState) {
            viewModel.dispatch(NotificationSettingsAction.AllowPush)
        }
    }

    override fun provideViewModel(): NotificationSettingsViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission state goes with InitContent so the first content already knows it, before
        // any view exists.
        viewModel.dispatch(NotificationSettingsAction.InitContent(savedInstanceState, getCustomTag(), isNotificationPermissionGranted))
    }

    /**
     * Both references are cleared so a fragment kept on the back stack does not keep the destroyed
     * view or its adapter.
     */
    override fun onDestroyView() {
        recyclerView = null
        adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logDebug(this, "onResume()")
        refreshPermissionState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDefaultToolbar(view)
        setToolbarTitle(R.string.TXT_NOTIFICATIONS)
        addToolbarBackButton()
        addToolbarScrollingBehavior(R.id.rvNotificationSettings)
        val listView = view.findViewById<RecyclerView>(R.id.rvNotificationSettings)
        RecyclerStyler.disableChangeAnimations(listView)
        listView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = NotificationSettingsAdapter(viewLifecycleOwner.lifecycleScope).apply {
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        }
        // Inside apply, a plain adapter would mean listView.adapter, so the qualified this is
        // needed to read the fragment's field.
        recyclerView = listView.apply { adapter = this@NotificationSettingsFragment.adapter }
        // This must follow the adapter assignment, or observeStates would read null flows.
        observeStates()
    }

    override fun renderEffect(effect: ToolbarEffect) {
        AppLogger.logDebugWithTag("MVVM", "renderEffect effect=$effect")
        // Effects that none of these branches match are ignored.
        when {
            effect == ToolbarEffect.ShowProgress -> showProgressDialog(R.string.txt_loading_please_wait)
            effect == ToolbarEffect.HideProgress -> hideProgressDialog()
            effect is ToolbarEffect.ShowDialog -> showAlertDialog(effect.dialogState, viewModel::dispatch)
            effect is ToolbarEffect.Navigate -> navigationManager.openScreen(effect.destination)
            effect == ToolbarEffect.Refresh -> refreshPermissionState()
        }
    }

    override fun renderUiState(state: NotificationSettingsState) {
        val content = state.content
        AppLogger.logDebug(this, "renderState() content: loading = ${content.loading}, canLoadMore = ${content.canLoadMore}, items = ${content.items?.size}")
        // The list is copied so the prompt can be inserted without changing the state's list. For
        // example, items [A, B] with notifications off render as [NotificationsAllow, A, B]. Null
        // items leave the adapter unchanged.
        content.items?.toMutableList()?.apply {
            AppLogger.logDebug(this@NotificationSettingsFragment, "renderState() areNotificationsEnabled: ${state.allowNotifications}")
            // Prompt to enable notifications goes first in the list
            if (!state.allowNotifications) add(0, NotificationsAllow)
            AppLogger.logDebugWithTag("MVVM", "update items")
            adapter?.items = this
            adapter?.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.ALLOW
        }
    }
}
