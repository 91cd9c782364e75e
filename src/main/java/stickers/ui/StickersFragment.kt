/*
 * Shows a modal sticker picker: a grid of stickers under a scrollable row of category tabs, driven
 * by StickersViewModel states and news. onCreate hands the view model the target screen and either
 * loads stickers or restores them by tag. onViewCreated wires the views, the grid and the click
 * flow. Each state pushes list items into the grid and rebuilds the tabs. Tab choices and scroll
 * positions flow back to the view model, and a Glide preloader is attached once the first
 * non-empty list arrives.
 */
package stickers.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter.StateRestorationPolicy
import app.stickers.StickerAdapter
import app.helpers.ImageUtils.buildResizedUrl
import app.ui.toolbar.BaseViewModel
import app.ui.toolbar.UiNews
import com.dorriren.preggie.ui.base.mvi.UiState
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.chat.stickers.StickersNews
import com.dorriren.preggie.domain.models.chat.stickers.StickersState
import com.dorriren.preggie.util.layout.managers.GridLayoutManagerWithSmoothScroller
import com.dorriren.preggie.widget.EndlessRecyclerView
import app.datastore.collectFlowWhenStarted as flow
import app.datastore.getSerializableCompat
import app.articles.EmptyListItem as EmptyStateItem
import app.articles.DiffableListItem as ListItem
import app.articles.UniqueItem as LoadingItem
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader as EndlessScrollListener

class StickersFragment(private val layoutResId: Int = R.layout.fragment_stickers) :
    BaseFragment(layoutResId) {

    companion object {
        /**
         * The target screen is stored under the key that onCreate reads back.
         */
        fun newInstance(
            targetScreen: TargetScreen,
        ): StickersFragment {
            return StickersFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("ARG_TARGET_SCREEN", targetScreen)
                }
            }
        }
    }

    override fun getLogCallerName(): String = resources.getString(R.string.stickers)

    override val isModal: Boolean
        get() = true

    private val viewModel: StickersViewModel by viewModels()

    override fun getLayoutResId(): Int = layoutResId

    override fun provideViewModel(): BaseViewModel = viewModel

    /**
     * The base class passes a generic UiState, and the cast throws if any other state type
     * arrives.
     */
    override fun renderUiState(state: UiState) = renderState(state as StickersState)

    override fun onNews(news: UiNews) = onNews(news as StickersNews)
    private val stickersViewModel: StickersViewModel
        get() = viewModel

    private var recyclerView: EndlessRecyclerView? = null
    private var adapter: StickerAdapter? = null
    private var progressBar: ProgressBar? = null
    private var tabLayout: TabLayout? = null
    private var stickerAdapter: StickerImageAdapter? = null
    /**
     * -1 means no stored position. The tab listener resets the value to -1 once it matches a
     * tapped tab's position.
     */
    private var selectedTabPosition: Int = -1

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val position = tab.position
            // A match consumes the stored position: it is cleared and the view model is not told
            // of this selection.
            if (selectedTabPosition == position) {
                selectedTabPosition = -1

                return
            }

            stickersViewModel.selectTab(position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        // A reselection follows the same path as a selection, so tapping the current tab asks the
        // view model to select it again.
        override fun onTabReselected(tab: TabLayout.Tab) {
            val position = tab.position
            if (selectedTabPosition == position) {
                selectedTabPosition = -1

                return
            }

            stickersViewModel.selectTab(position)
        }
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The first position is the first completely visible item and the last is the last
            // partly visible one. RecyclerView gives -1 when no item qualifies.
            val firstVisiblePosition =
                (recyclerView.layoutManager as GridLayoutManagerWithSmoothScroller).findFirstCompletelyVisibleItemPosition()
            val lastVisiblePosition =
                (recyclerView.layoutManager as GridLayoutManagerWithSmoothScroller).findLastVisibleItemPosition()

            // These positions come back in later states as firstVisibleItemPosition and
            // lastVisibleItemPosition and are used to restore the scroll.
            stickersViewModel.emitScroll(firstVisiblePosition, lastVisiblePosition)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getSerializableCompat("ARG_TARGET_SCREEN", TargetScreen::class.java)?.run {
                stickersViewModel.setSourceScreen(this)
            }
        }
        // A fresh creation starts a load. After recreation, the view model restores its state by
        // the fragment's custom tag instead.
        if (savedInstanceState == null) {
            stickersViewModel.loadStickers()
        } else {
            stickersViewModel.restoreState(getCustomTag())
        }
    }

    fun onNews(news: StickersNews) {
        handleNews(news)
    }

    override fun onDestroyView() {
        // Views are dropped so the fragment holds no reference to the destroyed hierarchy.
        recyclerView = null
        adapter = null
        progressBar = null
        tabLayout = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressBar = view.findViewById(R.id.progress_bar)
        tabLayout = view.findViewById(R.id.tabs)
        recyclerView = view.findViewById(R.id.recycler_view)

        // PREVENT_WHEN_EMPTY keeps the restored scroll state pending until the adapter has items.
        adapter = StickerAdapter(viewLifecycleOwner.lifecycleScope).apply {
            setStateRestorationPolicy(StateRestorationPolicy.PREVENT_WHEN_EMPTY)
        }

        // Clicks are collected through the view lifecycle, and null items are ignored.
        viewLifecycleOwner.flow(adapter?.stickerClicks) { item ->
            item?.let { stickersViewModel.onStickerClicked(it) }
        }

        recyclerView?.apply {
            // With no item animator, replacing the whole list on each state redraws the grid
            // without change animations.
            itemAnimator = null
            adapter = this@StickersFragment.adapter
            layoutManager = GridLayoutManagerWithSmoothScroller(this@StickersFragment.context, 3, RecyclerView.VERTICAL, true).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // View type 0 takes one span, every other type fills the row
                    override fun getSpanSize(position: Int): Int {
                        // Before the adapter exists, the view type is null, which is not 0, so the
                        // item takes the full row.
                        val item = this@StickersFragment.adapter?.getItemViewType(position)
                        return if (item == 0) 1 else 3
                    }
                }
            }
        }

        initDefaultToolbar(view)
        addToolbarBackButton()

        // Tabs fill the width and scroll sideways once they no longer fit.
        tabLayout?.apply {
            tabGravity = TabLayout.GRAVITY_FILL
            tabMode = TabLayout.MODE_SCROLLABLE
        }
    }

    private fun handleNews(news: StickersNews) {
        when (news) {
            is StickersNews.Message -> Toast.makeText(requireContext(), news.content, Toast.LENGTH_SHORT).show()
            is StickersNews.ErrorMessage -> Toast.makeText(requireContext(), news.content, Toast.LENGTH_SHORT).show()
        }
    }

    fun renderState(state: StickersState) {
        renderStickersState(state)
    }

    private fun renderStickersState(state: StickersState) = with(state) {
        navigationTarget

        content.apply {
            // When items is null the grid is left untouched. Only the progress bar and tabs below
            // are updated.
            items?.let { stickerItems ->
                loading?.let { recyclerView?.setLoading(it) }

                val allItems = mutableListOf<ListItem>().apply {
                    addAll(stickerItems)
                    // A loading row is added only during a paging load, not a refresh, since the
                    // progress bar covers refreshes. For example, 20 stickers with loading true
                    // and refreshing false give 21 items.
                    if (loading == true && refreshing != true) add(LoadingItem())
                }

                // The list can be empty only when there are no stickers and no loading row. It
                // then holds a single empty-state item.
                if (allItems.isEmpty()) {
                    getString(R.string.no_recipes).let { text ->
                        allItems += EmptyStateItem(text, R.drawable.chat_no_stickers)
                    }
                }

                AppLogger.logDebugWithTag("MVI", "update items")
                // Once the preloader adapter exists, it only receives the new list. Otherwise one
                // is built only when the grid adapter is still empty and real stickers arrived, so
                // the preloader is attached once.
                stickerAdapter?.setItems(allItems) ?: run {
                    // adapter.items still holds the previous list here, because it is assigned
                    // further down.
                    if (adapter?.items.isNullOrEmpty() && stickerItems.isNotEmpty()) {
                        recyclerView?.let { rv ->
                            val adapter = StickerImageAdapter(requireContext()).also {
                                stickerAdapter = it
                                it.setItems(allItems)
                            }
                            val sizeProvider = StickerSizeProvider(requireContext())

                            // The preloader fetches up to 150 items ahead of the scroll, using the
                            // same models and sizes as the grid.
                            val listener = EndlessScrollListener(Glide.with(this@StickersFragment), adapter, sizeProvider, 150)
                            rv.addOnScrollListener(listener)
                        }
                    }
                }
                // The grid receives the same list as the preloader, including any loading or empty
                // row.
                adapter?.items = allItems
            }
        }

        progressBar?.apply {
            // The bar is shown only while refreshing. A null flag leaves its visibility unchanged.
            content.refreshing?.let { visibility = if (it) View.VISIBLE else View.GONE }
        }
        tabLayout?.apply start@{
            // Both listeners are detached before the tabs are rebuilt and selected and the grid is
            // scrolled, so the rebuild does not send tab selections or scroll positions back to
            // the view model.
            this.removeOnTabSelectedListener(tabListener)
            recyclerView?.removeOnScrollListener(onScrollListener)
            removeAllTabs()
            state.tabItems.forEach { tabItem ->
                val tab = newTab()
                val imageView = ImageView(requireContext()).apply {
                    // 48 and 8 are dp values converted to pixels. At density 2.0 they give a 96 px
                    // square with 16 px padding.
                    val sizePx = (48 * this@StickersFragment.resources.displayMetrics.density).toInt()
                    val paddingPx = (8 * this@StickersFragment.resources.displayMetrics.density).toInt()

                    layoutParams = FrameLayout.LayoutParams(sizePx, sizePx)
                    setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                }

                tab.customView = imageView

                // The recent tab shows a history icon. Every other tab loads its image resized to
                // the same 48 dp square.
                if (tabItem.isRecent()) {
                    imageView.setImageResource(R.drawable.ic_history)
                } else {
                    val size = (48 * this@StickersFragment.resources.displayMetrics.density).toInt()

                    Glide.with(requireContext())
                        .load(buildResizedUrl(tabItem.image, size, size, this@StickersFragment.context))
                        .into(imageView)
                }

                this.addTab(tab)
                // After addTab, tabCount minus one is the new tab's index. For example, adding the
                // third tab gives tabCount 3 and index 2, so it is selected and its title becomes
                // the toolbar title when selectedTab is 2.
                if (state.selectedTab == tabCount - 1) {
                    this.selectTab(tab)
                    setToolbarTitle(tabItem.title)
                }
            }
            // The grid scrolls at once to the saved last position, then a posted scroll after
            // layout moves it to the saved first position. That position is the one that stays.
            state.firstVisibleItemPosition?.let {
                val positionTitle = it
                val firstPositionSticker = state.lastVisibleItemPosition
                firstPositionSticker?.let {
                    recyclerView?.scrollToPosition(it)
                }
                recyclerView?.post {
                    recyclerView?.scrollToPosition(positionTitle)
                }
            }
            // The listeners are reattached only after the tabs and scroll are settled.
            recyclerView?.addOnScrollListener(onScrollListener)
            addOnTabSelectedListener(tabListener)
        }
    }
}
