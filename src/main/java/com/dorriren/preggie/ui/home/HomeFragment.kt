/*
 * Hosts the home tabs in a ViewPager2 and keeps the shared CurrentTabStore in step with which tab,
 * if any, is on screen. onViewCreated picks the start tab from the Bundle or the store, wires the
 * adapter and a page callback that records each selected page, and collects a status flow that
 * opens the chat list on true values. Back presses, refreshes, analytics and fragment results go
 * to the resumed tab fragment, while child back stack changes clear or restore the visible tab.
 * onDestroyView undoes these registrations and drops view references.
 */
package com.dorriren.preggie.ui.home

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import ui.chats.ChatListFragment
import com.dorriren.preggie.R
import com.dorriren.preggie.ui.base.BaseFragment
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.ui.base.MainTab
import com.dorriren.preggie.ui.base.ScreenFragment
import com.dorriren.preggie.ui.feed.FeedFragment
import events.HomePopToMainEvent
import events.HomeResumedEvent
import events.HomeTabSelectedEvent
import events.ScrollToTopEvent
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.datastore.BundleExtras
import notifications.ui.NotificationsFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.contract.CurrentTabStore
import app.contract.FeedHelper2
import app.contract.HomeItemsLoader
import app.hilt5.InjectedFragment as ChatListScreen

/**
 * Home screen with three tabs shown in a [ViewPager2], each of them backed by its own Fragment.
 */
class HomeFragment constructor(
    @LayoutRes private val resId: Int = R.layout.f_home_tabs,
) : BaseHomeFragment(),
    FragmentManager.OnBackStackChangedListener {

    @Inject
    lateinit var feedHelperProvider: FeedHelper2

    @Inject
    lateinit var homeItemsLoadManager: HomeItemsLoader

    /**
     * Shared record of the visible tab and the last tab position, written on resume, page change,
     * back stack change and view teardown.
     */
    @Inject
    lateinit var currentlyVisibleTabFragmentProvider: CurrentTabStore

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment holds no reference to a
     * destroyed view.
     */
    private var adapter: HomePagerAdapter? = null

    private var pager: ViewPager2? = null

    private var onPageChangedCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * FragmentStateAdapter only lets the current page reach RESUMED, so the resumed child is the
     * shown tab; if the first resumed child is not a BaseFragment, the result is null even when
     * another child is.
     */
    private val currentTabFragment: BaseFragment?
        get() = childFragmentManager.fragments.firstOrNull { it.isResumed } as? BaseFragment

    override val logCallerName get() = "HomePager"
    override val topChildFragmentOrItself: ScreenFragment
        get() = BundleExtras.topChildFragmentOrItself(this)
    /**
     * With no child screen on top, this also refreshes the store from the pager's current item and
     * falls back to this fragment when no tab is resumed.
     */
    override val currentlyVisibleChildFragmentOrItself: ScreenFragment get() {
        val topChild = topChildFragmentOrItself
        if (topChild == this) {
            pager?.let {
                currentlyVisibleTabFragmentProvider.setVisibleTab(MainTab.getByCode(it.currentItem))
            }
            return currentTabFragment ?: this
        }
        return topChild
    }

    override val layoutResId get() = resId

    override val requestCodes: Set<String>
        get() = setOf("REQUEST_CODE_CREATE_POST")

    /**
     * Nothing is sent when no tab fragment is resumed.
     */
    override fun sendScreenNameToAnalytics() {
        currentTabFragment?.sendScreenNameToAnalytics()
    }

    override fun scrollToTop() {
        // Posted sticky so a subscriber that registers later still gets the event.
        EventBus.getDefault().postSticky(ScrollToTopEvent())
    }

    /**
     * Returns false, leaving the back press unhandled, when no tab fragment is resumed.
     */
    override fun handleBackPressed(): Boolean = currentTabFragment?.onBackPressedHandled() ?: false

    override fun handleRequestCode(requestCode: String?) = Unit

    /**
     * The own callback is disabled first so the re-dispatched back press goes past this fragment
     * instead of being caught again.
     */
    override fun finish() {
        getOnBackPressedCallback().isEnabled = false
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Three cases: with child entries, popping the first entry inclusively clears the whole child
     * back stack and then Feed is selected; on Feed already, the Feed is asked via a sticky event
     * to return to its own start; otherwise only the page switches to Feed.
     */
    override fun popToMainFragment() {
        if (childFragmentManager.backStackEntryCount > 0) {
            val first = childFragmentManager.getBackStackEntryAt(0)
            childFragmentManager.popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            selectPage(MainTab.FEED.code)
        } else if (pager != null && pager!!.currentItem == MainTab.FEED.code) {
            EventBus.getDefault().postSticky(HomePopToMainEvent())
        } else {
            selectPage(MainTab.FEED.code)
        }
    }

    override fun requestForceRefresh() {
        currentTabFragment?.requestForceRefresh()
    }

    override fun publishScreenshotInfo() {
    }

    override fun publishInfoOnResumed() {
    }

    override fun publishCurrentInfo() {
        EventBus.getDefault().post(HomeResumedEvent())
    }

    override fun onFragmentResult(fragmentResult: FragmentResultToProcess) {
        currentTabFragment?.onFragmentResult(fragmentResult)
    }

    /**
     * The sticky event is removed before handling so it is consumed once and not delivered again
     * when onViewCreated registers the next view.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: HomeTabSelectedEvent) {
        EventBus.getDefault().removeStickyEvent(event)

        selectPage(position = event.tab.code)
    }

    override fun onResume() {
        super.onResume()
        pager?.let {
            currentlyVisibleTabFragmentProvider.setVisibleTab(MainTab.getByCode(it.currentItem))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        pager?.let {
            // Saved so a recreated fragment can restore the tab in onViewCreated.
            outState.putInt(SAVED_LAST_OPENED_POSITION, it.currentItem)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // The callback holds this fragment, so it is unregistered before the pager reference is
        // dropped.
        onPageChangedCallback?.let { pager?.unregisterOnPageChangeCallback(it) }
        onPageChangedCallback = null
        EventBus.getDefault().unregister(this)
        pager = null
        adapter = null
        // A screen opened over the home replaces it: no tab is visible until the home shows again.
        currentlyVisibleTabFragmentProvider.setVisibleTab(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // grab the pager state if needed
        savedInstanceState?.let {
            // A restored position overwrites the store, so the value read next comes from the
            // Bundle when there is one.
            currentlyVisibleTabFragmentProvider.saveTabPosition(it.getInt(SAVED_LAST_OPENED_POSITION))
        }
        val savedState = currentlyVisibleTabFragmentProvider.savedTabPosition()
        // With nothing stored, the pager starts on Feed.
        val startPosition = savedState ?: MainTab.FEED.code

        pager = view.findViewById<ViewPager2>(R.id.pager).apply {
            val pagerAdapter = HomePagerAdapter(this@HomeFragment)
            // The start position is fixed here; the listener compares later selections against it.
            val listener =
                PageChangeListener(
                    initialPosition = startPosition,
                    fragment = this@HomeFragment,
                )

            registerOnPageChangeCallback(listener)
            onPageChangedCallback = listener

            adapter = pagerAdapter
            this@HomeFragment.adapter = pagerAdapter

            // One page on each side of the current page stays created.
            offscreenPageLimit = 1
            homeItemsLoadManager.loadFor(MainTab.getByCode(startPosition))
            // The current item is only set when the store had no position.
            if (savedState == null) setCurrentItem(startPosition, false)
        }
        EventBus.getDefault().register(this)
        // repeatOnLifecycle cancels collection when the view stops and restarts it on start, so
        // the chat list opens only while the view is visible; the upstream status flow runs on the
        // IO dispatcher.
        lifecycleScope.launch(Dispatchers.Main) {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // only `true` values open the chat list
                FilteredFlow(
                    feedHelperProvider.getStatus()
                        .flowOn(Dispatchers.IO)
                ).collect(NavigationCollector(this@HomeFragment))
            }
        }
        // remove first so the listener is never registered twice
        childFragmentManager.removeOnBackStackChangedListener(this)
        childFragmentManager.addOnBackStackChangedListener(this)
    }

    /**
     * Switches without animation, and skips the call when already on that page; does nothing when
     * there is no pager.
     */
    private fun selectPage(position: Int) {
        if (pager?.currentItem != position) {
            pager?.setCurrentItem(position, false)
        }
    }

    /**
     * An empty child back stack means the tabs show again, so the home is announced as resumed and
     * the pager's tab recorded; any entry covers the tabs and the visible tab is cleared.
     */
    override fun onBackStackChanged() {
        val backStackEntryCount = childFragmentManager.backStackEntryCount
        if (backStackEntryCount == 0) {
            EventBus.getDefault().post(HomeResumedEvent())
            pager?.let {
                currentlyVisibleTabFragmentProvider.setVisibleTab(MainTab.getByCode(it.currentItem))
            }
        } else {
            currentlyVisibleTabFragmentProvider.setVisibleTab(null)
        }
    }

    private class HomePagerAdapter(
        fragment: Fragment,
    ) : FragmentStateAdapter(fragment) {

        /**
         * The pager always has exactly three pages.
         */
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment {
            // Positions are matched against MainTab codes; any position other than the chats or
            // feed code gets the notifications page.
            return when (position) {
                MainTab.CHATS.code -> ChatListFragment.create()
                MainTab.FEED.code -> FeedFragment()
                else -> NotificationsFragment()
            }
        }
    }

    private class PageChangeListener(
        private val initialPosition: Int,
        private val fragment: HomeFragment,
    ) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // The loader resets only when a page other than the start one is selected; e.g.
            // starting on 1, selecting 0 resets, and returning to 1 does not.
            if (position != initialPosition) {
                fragment.homeItemsLoadManager.reset()
            }
            fragment.currentlyVisibleTabFragmentProvider.setVisibleTab(MainTab.getByCode(position))
            fragment.currentlyVisibleTabFragmentProvider.saveTabPosition(position)
        }
    }

    private class NavigationCollector(
        private val fragment: HomeFragment,
    ) : FlowCollector<Boolean> {
        /**
         * The value is ignored; FilteredFlow lets only true values reach this collector.
         */
        override suspend fun emit(value: Boolean) {
            BundleExtras.openScreen(fragment, ChatListScreen(), null)
        }
    }

    /**
     * Acts like filter { it }: wraps the upstream so only true values are passed on.
     */
    private class FilteredFlow(private val flow: Flow<Boolean>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(TrueValueCollector(collector))
        }
    }

    private class TrueValueCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) collector.emit(value)
        }
    }

    companion object {
        /**
         * Bundle key for the last pager position.
         */
        private const val SAVED_LAST_OPENED_POSITION = "SAVED_LAST_OPENED_POSITION"
    }
}
