/*
 * Shows the notification list: onViewCreated builds the toolbar, the swipe-to-refresh layout and
 * the recycler, and then connects gestures and adapter flows to the view model as actions. Each
 * state the view model emits is turned into one flat item list and handed to the adapter. One-off
 * effects open dialogs, alerts or email. Between onResume and onPause the fragment listens on the
 * default EventBus for a scroll-to-top request and a home-resumed signal. View references exist
 * only from onViewCreated to onDestroyView, so every use goes through a safe call.
 */
package notifications.ui

import app.notifications.list.NotificationsAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.base.DialogState
import com.dorriren.preggie.domain.models.notifications.NotificationsAllow
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmAction
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState
import com.dorriren.preggie.ui.base.MainTab
import com.dorriren.preggie.ui.base.mvi.UiState
import com.dorriren.preggie.widget.ChildVerticalRecyclerView
import com.dorriren.preggie.widget.FeedSwipeRefreshLayout
import dagger.hilt.android.AndroidEntryPoint
import effects.NotificationsEffect
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe as EventSubscribe
import events.HomeResumedEvent
import events.ScrollToTopEvent
import events.SwitchTabEvent
import app.ui.search.collectFlowWhenStarted as observeFlow
import app.datastore.showAlertDialog as showDialogState
import app.articles.DiffableListItem
import app.articles.UniqueItem as LoadingItem
import app.ui.toolbar.UiEffect
import org.greenrobot.eventbus.ThreadMode
import reactivecircus.flowbinding.swiperefreshlayout.refreshes
import app.helpers.areNotificationsFullyEnabled
import app.helpers.RecyclerStyler

@AndroidEntryPoint
class NotificationsFragment : BaseMviFragment(R.layout.fragment_notifications) {

    /**
     * View-bound references, set in onViewCreated and cleared in onDestroyView, so they are null
     * whenever no view exists.
     */
    private var swipeRefresh: FeedSwipeRefreshLayout? = null
    private var recyclerView: ChildVerticalRecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: NotificationsAdapter? = null

    override val viewModel: NotificationsViewModel by viewModels()

    override val logCallerName: String
        get() = getString(R.string.log_caller_notifications)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getOnBackPressedCallback().remove()
        
        // The first flag is true only when the fragment is being recreated from saved state. It is
        // sent once per fragment instance, before any view exists.
        viewModel.sendAction(NotificationsMvvmAction.InitContent(savedInstanceState != null, getCustomTag()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        initDefaultToolbar(view)
        addToolbarBackButton()
        setToolbarTitle(R.string.title_feed)
        
        createAndAddToolbarMenuButton(R.drawable.ic_settings) {
            viewModel.sendAction(NotificationsMvvmAction.SettingsPressed)
            true
        }
        
        addToolbarScrollingBehavior(R.id.recyclerView)
        
        swipeRefresh = view.findViewById<FeedSwipeRefreshLayout>(R.id.swipeRefresh).apply {
            setColorSchemeResources(R.color.brand_primary)
            setProgressBackgroundColorSchemeResource(R.color.color_background_tabbar)
        }
        
        recyclerView = view.findViewById<ChildVerticalRecyclerView>(R.id.recyclerView).apply {
            RecyclerStyler.disableChangeAnimations(this)
            setNeedProgress(false) 
            // Inside apply, the name layoutManager refers to the RecyclerView's own property, so
            // the fragment field needs the this@ qualifier to hold the same instance.
            layoutManager = LinearLayoutManager(requireContext()).also {
                this@NotificationsFragment.layoutManager = it
            }
            
            adapter = NotificationsAdapter(viewLifecycleOwner.lifecycleScope).also {
                this@NotificationsFragment.adapter = it
                // With PREVENT_WHEN_EMPTY, RecyclerView restores saved scroll position only once
                // the adapter has items, so an empty first render does not consume the saved
                // state.
                it.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
            }
        }
        
        // Must run after the three fields above are assigned, because bindTriggers reads them
        // through safe calls.
        bindTriggers()
    }

    override fun onDestroyView() {
        // Cleared before super so that callbacks still queued, such as the posted scroll in
        // scrollToTop, find null and do nothing.
        recyclerView = null
        layoutManager = null
        adapter = null
        swipeRefresh = null
        super.onDestroyView()
    }

    override val requestCodes: Set<String>
        get() = ALLOWED_REQUEST_CODES

    override fun onResume() {
        // Registered only while resumed, paired with the unregister in onPause. Because the scroll
        // subscriber is sticky, a ScrollToTopEvent posted while paused is delivered on the next
        // registration.
        EventBus.getDefault().register(stickySubscriberEvent)
        EventBus.getDefault().register(publishSubscriberEvent)
        super.onResume()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(stickySubscriberEvent)
        EventBus.getDefault().unregister(publishSubscriberEvent)
        viewModel.sendAction(NotificationsMvvmAction.Pause)
        super.onPause()
    }

    override fun onStop() {
        viewModel.sendAction(NotificationsMvvmAction.Stop)
        super.onStop()
    }

    override fun requestForceRefresh() {
        viewModel.sendAction(NotificationsMvvmAction.RefreshItems)
    }

    override fun scrollToTop() {
        val list = recyclerView
        // The field is read again inside the posted block, so a scroll queued just before
        // onDestroyView is skipped once the view is gone.
        list?.post {
            if (recyclerView != null) {
                list.scrollToPosition(0)
            }
        }
    }

    /**
     * Back press moves to the feed tab and returns true, so the press counts as handled here.
     */
    override fun onBackPressedHandled(): Boolean {
        EventBus.getDefault().post(SwitchTabEvent(MainTab.FEED))
        return true
    }

    override fun renderState(state: UiState) {
        // Throws ClassCastException if the view model emits any other UiState type.
        renderStateMachine(state as NotificationsMvvmState)
    }

    override fun handleEffect(effect: UiEffect) {
        // Effects of any other type are ignored.
        when (effect) {
            is NotificationsEffect.ShowDialog -> showDialog(effect.dialog)
            is NotificationsEffect.ShowMessage -> showMessage(effect.message)
            is NotificationsEffect.SendEmail -> sendEmail(effect.email)
            else -> {}
        }
    }

    /**
     * An error replaces the whole list. Otherwise items are shown, with a loading footer appended
     * and the allow banner put first. Example: 3 items, loading true, refreshing false,
     * notifications off gives NotificationsAllow, the 3 items, then LoadingItem, 5 entries. When
     * both error and items are null the adapter gets an empty list.
     */
    private fun renderStateMachine(state: NotificationsMvvmState) {
        val listState = state.content
        AppLogger.logDebug(this, "renderState() content: loading = " + listState.loading + ", canLoadMore = " + listState.canLoadMore + ", items = " + listState.items?.size + ", error = " + listState.error)
        
        // A null flag leaves the recycler's current loading or endless setting unchanged.
        listState.loading?.let { recyclerView?.setLoading(it) }
        listState.canLoadMore?.let { recyclerView?.setEndless(it) }

        val resultItems = mutableListOf<DiffableListItem>()
        
        val error = listState.error
        if (error != null) {
            resultItems.add(error)
        } else {
            val items = listState.items
            if (items != null) {
                resultItems.addAll(items)
                // The footer is skipped during a pull refresh, since the swipe indicator already
                // shows progress. The comparisons use true because the flags are nullable.
                if (listState.loading == true && listState.refreshing != true) {
                    resultItems.add(LoadingItem())
                }
                
                val areAllNotificationsEnable = requireActivity().areNotificationsFullyEnabled
                AppLogger.logDebug(resultItems, "renderState() areNotificationsFullyEnabled: $areAllNotificationsEnable")
                
                if (!areAllNotificationsEnable) {
                    // Show the "allow notifications" banner first while notifications are not fully enabled
                    resultItems.add(0, NotificationsAllow)
                }
            }
        }
        
        AppLogger.logDebugWithTag("MVI", "update items")
        
        adapter?.setItems(resultItems)
        adapter?.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY)
        
        // A null refreshing value leaves the indicator as it is.
        listState.refreshing?.let { swipeRefresh?.setRefreshing(it) }
        
        if (state.scrollToTop) {
            // Posted so the scroll runs on a later main-thread pass, after the items set above.
            recyclerView?.post { layoutManager?.scrollToPosition(0) }
        }
    }

    private fun showDialog(dialog: DialogState<*>) {
        showDialogState(dialog) { action -> 
            AppLogger.logDebug(this, "viewModel.obtainAction($action)")
            viewModel.sendAction(action) 
        }
    }

    private fun showMessage(message: String) {
        navigationManager.showAlert(message)
    }

    private fun bindTriggers() {
        recyclerView?.apply {
            // Reaching the end of the list asks the view model for older items.
            setEndlessListener { viewModel.sendAction(NotificationsMvvmAction.LoadOlderItems) }
            setThresholdOffset(10)
        }
        
        viewLifecycleOwner.observeFlow(swipeRefresh?.refreshes()) {
            viewModel.sendAction(NotificationsMvvmAction.RefreshItems)
        }
        
        // Each adapter flow is mapped to one view model action, carrying the emitted value where
        // the action needs it.
        viewLifecycleOwner.observeFlow(adapter?.allowFlow) { viewModel.sendAction(NotificationsMvvmAction.AllowPush) }
        viewLifecycleOwner.observeFlow(adapter?.followRequestsFlow) { viewModel.sendAction(NotificationsMvvmAction.ShowFollowRequests) }
        viewLifecycleOwner.observeFlow(adapter?.itemsFlow) { url -> viewModel.sendAction(NotificationsMvvmAction.GoToNotificationTarget(url)) }
        viewLifecycleOwner.observeFlow(adapter?.itemClicksFlow) { item -> viewModel.sendAction(NotificationsMvvmAction.ShowAvatarOwner(item)) }
        viewLifecycleOwner.observeFlow(adapter?.itemButtonClicksFlow) { info -> viewModel.sendAction(NotificationsMvvmAction.FollowUser(info)) }
        // The empty-list view emits a retry function, which is run directly and not routed through
        // the view model.
        viewLifecycleOwner.observeFlow(adapter?.emptyListFlow) { retry -> retry() }
    }

    companion object {
        /**
         * Returned by requestCodes.
         */
        private val ALLOWED_REQUEST_CODES = setOf(
            "REQUEST_CODE_FOLLOW_REQUESTS_USERS",
            "REQUEST_CODE_CREATE_POST",
            "REQUEST_CODE_GDPR"
        )
    }

    /**
     * The sticky event is removed before scrolling, so it is handled once and not redelivered at
     * the next registration in onResume.
     */
    private val stickySubscriberEvent: Any = object {
        @EventSubscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
        fun onEvent(event: ScrollToTopEvent) {
            EventBus.getDefault().removeStickyEvent(event)
            scrollToTop()
        }
    }
    
    private val publishSubscriberEvent: Any = object {
        // MAIN_ORDERED queues delivery on the main thread, so publishCurrentInfo never runs on the
        // poster's thread.
        @EventSubscribe(threadMode = ThreadMode.MAIN_ORDERED)
        fun onEvent(event: HomeResumedEvent) {
            publishCurrentInfo()
        }
    }
}
