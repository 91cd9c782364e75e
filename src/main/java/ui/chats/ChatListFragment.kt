/*
 * Shows a paged, pull-to-refresh list of chats and turns user gestures into ChatsAction messages
 * sent to ChatsViewModel, which answers with ChatsState renders and one-shot ChatEffect events.
 * Views are looked up in onViewCreated, wired to the view model in observeFlows and a scroll
 * listener, and released in onDestroyView, so every view field is null outside that window and is
 * only reached through safe calls. renderUiState rebuilds the whole adapter list from each state.
 * Two EventBus listeners are registered only between onResume and onPause, so events posted while
 * paused are missed, except the sticky scroll-to-top event, which is delivered on the next
 * register.
 */
package ui.chats

import app.chatlist.ChatListAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import reactivecircus.flowbinding.swiperefreshlayout.refreshes
import chat.interactor.ChatEffect
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.chat.ChatsAction
import com.dorriren.preggie.domain.chat.ChatsState
import com.dorriren.preggie.domain.models.chat.ChatListItem
import com.dorriren.preggie.ui.base.MainTab
import com.dorriren.preggie.util.CircularRevealAnimationSetting
import com.dorriren.preggie.util.DimensionUtils
import com.dorriren.preggie.widget.EndlessRecyclerView
import events.HomeResumedEvent
import events.ScrollToTopEvent
import events.SwitchTabEvent
import app.ui.search.collectFlowWhenStarted as launchAndCollect
import app.articles.DiffableListItem
import app.articles.UniqueItem as LoadingItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatListFragment : BaseFragment<ChatsState, ChatEffect, ChatsViewModel>(R.layout.fragment_chat_list) {

    override val viewModel: ChatsViewModel by viewModels()
    private var recyclerView: EndlessRecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: ChatListAdapter? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * Cached circular-reveal geometry in pixels; a width of 0 means it has not been measured yet
     * (see onCreateChatSelected).
     */
    private var width: Int = 0
    private var height: Int = 0
    private var buttonSize: Int = 0
    private var centerX: Int = 0
    private var centerY: Int = 0
    @ColorInt
    private var revealColor: Int = 0

    /**
     * The getter builds a new set on every access.
     */
    override val requestCodes: Set<String>
        get() = setOf(
            "REQUEST_CODE_MENU_BOTTOM",
            "REQUEST_CODE_CREATE_CHAT",
            "REQUEST_CODE_GDPR",
        )

    override fun requestForceRefresh() {
        viewModel.send(ChatsAction.RefreshItems)
    }

    override fun provideViewModel(): ChatsViewModel = viewModel

    override val logCallerName: String
        get() = getString(R.string.screen_chat_list)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is enabled from creation; onBackPressedHandled below answers a back press
        // by posting a switch to the feed tab and returning true.
        getOnBackPressedCallback().isEnabled = true

        // Sent from onCreate, so initialisation happens once per fragment instance, not again when
        // only the view is recreated.
        viewModel.send(ChatsAction.InitContent(savedInstanceState, getCustomTag()))
    }

    override fun onDestroyView() {
        // Views and adapter are dropped before super so nothing here keeps the destroyed hierarchy
        // alive; later callbacks then see null and do nothing.
        recyclerView = null
        layoutManager = null
        swipeRefresh = null
        adapter = null

        super.onDestroyView()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(scrollToTopListener)
        EventBus.getDefault().unregister(reloadListener)
        super.onPause()
    }

    override fun onResume() {
        // Registering here means a sticky ScrollToTopEvent posted while this screen was paused is
        // delivered now.
        EventBus.getDefault().register(scrollToTopListener)
        EventBus.getDefault().register(reloadListener)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initDefaultToolbar(view)
        addToolbarBackButton()
        addToolbarScrollingBehavior(R.id.recyclerView)
        setToolbarTitle(R.string.fragment_chat_list_title)

        createAndAddToolbarMenuButton(
            resId = R.drawable.ic_add_24dp,
            callback = { onCreateChatSelected(it) },
        )

        swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .apply {
                setColorSchemeResources(R.color.colorAccent)
                setProgressBackgroundColorSchemeResource(R.color.colorSurface)

            }

        recyclerView = view.findViewById<EndlessRecyclerView>(R.id.recyclerView)
            .apply {
                val verticalManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

                // Inside apply the unqualified layoutManager is the RecyclerView property, so the
                // fragment field is set through the qualified this.
                this@ChatListFragment.layoutManager = verticalManager
                layoutManager = verticalManager
                setThresholdOffset(15)
                // No item animator, so full-list replacements from renderUiState are drawn without
                // change animations.
                itemAnimator = null

                // The view lifecycle scope ties the adapter's coroutines to the view, not to the
                // fragment instance.
                val adapterScope = viewLifecycleOwner.lifecycleScope
                adapter = ChatListAdapter(adapterScope)
                    .apply{
                        // PREVENT holds back restoring the saved scroll position until
                        // renderUiState switches to ALLOW after items are set, so a restore is not
                        // applied to an empty list.
                        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT

                    }
                    .also {
                        this@ChatListFragment.adapter = it
                    }

                addOnScrollListener(object: RecyclerView.OnScrollListener(){
                    // Every scroll reports the visible range to the view model; both positions are
                    // RecyclerView.NO_POSITION (-1) when nothing is laid out.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        this@ChatListFragment.layoutManager?.let { manager ->
                            val firstPosition = manager.findFirstVisibleItemPosition()
                            val lastPosition = manager.findLastVisibleItemPosition()

                            viewModel.saveVisibleItems(firstPosition, lastPosition)
                        }
                    }
                })

            }

        observeFlows()
    }

    private fun onLoadMore() {
        viewModel.send(ChatsAction.LoadOlderItems)
    }

    private fun onCreateChatSelected(item: MenuItem): Boolean {
        view?.let {
            // Reveal geometry is measured once and reused for later clicks
            if(width <= 0){
                // If the view has not been laid out yet, measuredWidth is 0 and this block runs
                // again on the next click.
                width = it.measuredWidth
                height = it.measuredHeight
                buttonSize = DimensionUtils.dpToPx(42, requireContext())
                // The centre sits half a button in from the right edge; with a 1080 px view and a
                // 126 px button (42 dp at density 3), centerX = 1080 - 63 = 1017.
                centerX = (width - buttonSize/2)
                // Vertically the centre lies below the status bar plus the top margin, raised by
                // half the button size.
                centerY = getStatusBarHeight()+(resources.getDimensionPixelSize(R.dimen.circularRevealTopMargin))-buttonSize/2
                revealColor = ContextCompat.getColor(requireContext(), R.color.colorSurface)

            }

            // The reveal spans the whole view and starts as a surface-coloured circle with the
            // button's size as radius.
            val revealInfo = CircularRevealAnimationSetting(
                centerX = centerX,
                centerY = centerY,
                width = width,
                height = height,
                startColor = revealColor,
                startRadius = buttonSize,
            )

            viewModel.send(ChatsAction.CreateChat(
                circularAnimationSetting = revealInfo,
            ))
        }

        // The click counts as consumed even when view is null and no action is sent.
        return true
    }

    private fun scrollLayoutToTop() {
        layoutManager?.scrollToPosition(0)
    }

    private fun scrollRecyclerToTop() {
        recyclerView?.scrollToPosition(0)
    }

    private fun scrollToTopIfNeeded(state: ChatsState) {
        // A null position means the view is gone; the scroll only happens when the list already
        // starts at position 0, and is posted so it runs after the current layout pass.
        val firstPosition = layoutManager?.findFirstVisibleItemPosition()
        AppLogger.logDebug(this, "renderState needScrollToTop = ${state.needScrollToTop} firstPosition = $firstPosition")

        if (state.needScrollToTop && firstPosition != null && firstPosition == 0) {
            recyclerView?.post {
                scrollLayoutToTop()
            }
        }
    }

    /**
     * Confirmation effects only open dialogs; the delete or hide action is sent from the dialog's
     * positive button.
     */
    override fun onEffect(effect: ChatEffect) {
        when (effect) {
            is ChatEffect.Navigate -> navigationManager.openScreen(effect.destination)

            ChatEffect.ShowProgress -> showProgressDialog(R.string.fragment_login_loading_message)

            ChatEffect.HideProgress -> hideProgressDialog()


            is ChatEffect.ConfirmDelete -> showDeleteChatDialog(effect.chat)
            is ChatEffect.ConfirmHide -> showConfirmHideDialog(effect.chat)
            is ChatEffect.ConfirmLeave -> showConfirmLeaveDialog(effect.chat)
            is ChatEffect.Alert -> showAlertView(effect.alert)
        }
    }

    private fun observeFlows() {
        val owner = viewLifecycleOwner

        // Reaching the end of the list asks the view model for older items via onLoadMore.
        recyclerView?.setEndlessListener {
            onLoadMore()
        }

        // Each flow is collected through collectFlowWhenStarted on the view lifecycle owner; pull
        // gestures, taps and long presses each become one action.
        owner.launchAndCollect(swipeRefresh?.refreshes()) {
            viewModel.send(ChatsAction.RefreshItems)
        }

        owner.launchAndCollect(adapter?.getClickFlow()) { chat ->
            viewModel.send(ChatsAction.OpenChat(chat))
        }

        owner.launchAndCollect(adapter?.getLongClickFlow()) { chat ->
            viewModel.send(ChatsAction.ShowMenu(chat))
        }
    }

    private val scrollToTopListener = object : Any(){
        // Removing the sticky event after handling stops the same event being redelivered on the
        // next register after a pause.
        @Suppress("unused")
        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
        fun onEvent(event: ScrollToTopEvent) {
            EventBus.getDefault().removeStickyEvent(event)
            scrollToTop()
        }
    }

    private val reloadListener = object : Any(){
        // MAIN_ORDERED queues delivery on the main thread even when posted from it, so the handler
        // never runs inside the poster's call.
        @Suppress("unused")
        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
        fun onEvent(event: HomeResumedEvent) {
            publishCurrentInfo()
        }
    }

    override fun onBackPressedHandled(): Boolean {
        EventBus.getDefault().post(SwitchTabEvent(MainTab.FEED))
        return true
    }

    override fun scrollToTop(){
        // Stopping the scroll first keeps an ongoing fling from carrying the list away from
        // position 0 after the jump.
        recyclerView?.stopScroll()
        layoutManager?.scrollToPosition(0)
    }

    companion object {
        fun create(): ChatListFragment = ChatListFragment()
    }

    private fun showDeleteChatDialog(chat: ChatListItem) {
        val dialogBuilder = MaterialAlertDialogBuilder(requireContext(), R.style.Theme_Preggie_AlertDialog)
        dialogBuilder.setTitle(R.string.dialog_delete_chat_title)
        dialogBuilder.setMessage(R.string.dialog_delete_chat_message)
        dialogBuilder.setPositiveButton(R.string.dialog_delete_chat_positive) { dialog: DialogInterface, which: Int ->
            onDeleteChatConfirmed(chat, dialog, which)
        }
        dialogBuilder.setNegativeButton(R.string.dialog_delete_chat_negative, null)
        // show() returns the dialog; outside taps do not cancel it, so only the buttons or back
        // close it, and the negative button just dismisses.
        dialogBuilder.show()
            .setCanceledOnTouchOutside(false)
    }

    private fun onDeleteChatConfirmed(chat: ChatListItem, dialog: DialogInterface, which: Int) {
        viewModel.send(ChatsAction.DeleteChat(chat = chat))

    }

    /**
     * Same dialog pattern as delete: the positive button sends HideChat for this chat.
     */
    private fun showConfirmHideDialog(chat: ChatListItem) {
        val dialogBuilder = MaterialAlertDialogBuilder(requireContext(), R.style.Theme_Preggie_AlertDialog)
        dialogBuilder.setTitle(R.string.dialog_hide_chat_title)
        dialogBuilder.setMessage(R.string.dialog_hide_chat_message)
        dialogBuilder.setPositiveButton(R.string.dialog_hide_chat_positive) { dialog: DialogInterface, which: Int ->
            onHideChatConfirmed(chat, dialog, which)
        }
        dialogBuilder.setNegativeButton(R.string.dialog_hide_chat_negative, null)
        dialogBuilder.show()
            .setCanceledOnTouchOutside(false)
    }

    private fun onHideChatConfirmed(chat: ChatListItem, dialog: DialogInterface, which: Int) {
        viewModel.send(ChatsAction.HideChat(chat = chat))
    }

    /**
     * Same dialog pattern; its positive button calls onLeaveChatConfirmed.
     */
    private fun showConfirmLeaveDialog(chat: ChatListItem) {
        val dialogBuilder = MaterialAlertDialogBuilder(requireContext(), R.style.Theme_Preggie_AlertDialog)
        dialogBuilder.setTitle(R.string.dialog_leave_chat_title)
        dialogBuilder.setMessage(R.string.dialog_leave_chat_message)
        dialogBuilder.setPositiveButton(R.string.dialog_leave_chat_positive) { dialog: DialogInterface, which: Int ->
            onLeaveChatConfirmed(chat, dialog, which)
        }
        dialogBuilder.setNegativeButton(R.string.dialog_leave_chat_negative, null)
        dialogBuilder.show()
            .setCanceledOnTouchOutside(false)
    }

    private fun onLeaveChatConfirmed(chat: ChatListItem, dialog: DialogInterface, which: Int) {
        viewModel.send(ChatsAction.HideChat(chat = chat))
    }

    override fun renderUiState(state: ChatsState) {
        val content = state.content

        // A null refreshing flag leaves the spinner in whatever state it already has.
        content.refreshing?.let {
            swipeRefresh?.isRefreshing = it
        }

        val items = mutableListOf<DiffableListItem>()

        AppLogger.logDebug(this, "renderState() error = ${content.error}")
        val contentList = content.items
        val newSize = contentList?.size
        val canLoadMore = content.canLoadMore
        val isLoading = content.loading

        val isRefreshing = content.refreshing
        AppLogger.logDebug(this, "renderState() items = $newSize canLoadMore = $canLoadMore loading = $isLoading refreshing = $isRefreshing")

        val errorMessage = content.error
        // With an error, the list holds only the error item and the recycler's endless and loading
        // flags keep their previous values.
        if (errorMessage != null) {
            items.add(errorMessage)
        } else {
            // Null flags leave the recycler's settings unchanged rather than resetting them.
            canLoadMore?.let { isVisible ->
                recyclerView?.setEndless(isVisible)
            }

            isLoading?.let { isVisible ->
                recyclerView?.setLoading(isVisible)
            }

            // With no error and null items the list stays empty, and no loader is added either.
            contentList?.let {
                items.addAll(it)

                // Bottom loader only while paging, not during pull-to-refresh
                if (isLoading == true && content.refreshing != true && swipeRefresh?.isRefreshing != true) {
                    // Example: 20 chats, loading true, no refresh running and the spinner hidden
                    // give 21 items, the last one the loader.
                    items.add(LoadingItem())
                }
            }
        }

        AppLogger.logDebug(this, "update items")
        adapter?.setItems(items)
        // The trailing lambda calls scrollToTopIfNeeded; when it runs is decided by
        // ChatListAdapter.setItems.
        adapter?.setItems(items) {
            scrollToTopIfNeeded(state = state)
        }
        // Switching to ALLOW once items are set lets a pending saved scroll position be restored
        // now that the adapter has data.
        adapter?.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.ALLOW)
        val firstPosition = layoutManager?.findFirstVisibleItemPosition()
        AppLogger.logDebug(this, "renderState needScrollToTop = ${state.needScrollToTop} firstPosition = $firstPosition")

        // Same test as scrollToTopIfNeeded; the list is scrolled at once through the manager and
        // again after the next layout through the posted call.
        if (state.needScrollToTop && firstPosition != null && firstPosition == 0) {
            layoutManager?.scrollToPosition(0)
            recyclerView?.post {
                scrollRecyclerToTop()
            }
        }
    }
}
