package stickers.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter.StateRestorationPolicy
import adapters.ItemsAdapter
import app.helpers.buildResizedUrl
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.chat.stickers.StickersNews
import com.dorriren.preggie.domain.models.chat.stickers.StickersState
import com.dorriren.preggie.util.layout.managers.GridLayoutManagerWithSmoothScroller
import com.dorriren.preggie.widget.EndlessRecyclerView
import extensions.flow
import extensions.getSerializableCompat
import items.EmptyStateItem
import items.ListItem
import items.LoadingItem
import listeners.EndlessScrollListener

class StickersFragment(override val layoutResId: Int = R.layout.fragment_stickers) :
    BaseFragment<StickersState, StickersNews>(layoutResId) {

    companion object {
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

    override val viewModel: StickersViewModel by viewModels()
    private val stickersViewModel: StickersViewModel
        get() = viewModel

    private var recyclerView: EndlessRecyclerView? = null
    private var adapter: ItemsAdapter? = null
    private var progressBar: ProgressBar? = null
    private var tabLayout: TabLayout? = null
    private var stickerAdapter: StickerImageAdapter? = null
    private var selectedTabPosition: Int = 0

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val position = tab.position
            // When the render selected this tab itself, the position is cleared to -1 and the
            // event is swallowed. A later tap on the same tab then reaches the view model.
            if (selectedTabPosition == position) {
                selectedTabPosition = -1

                return
            }

            stickersViewModel.selectTab(position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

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
            // The first fully visible item and the last partly visible item are reported. A
            // half-shown top row therefore does not count as visible.
            val firstVisiblePosition =
                (recyclerView.layoutManager as GridLayoutManagerWithSmoothScroller).findFirstCompletelyVisibleItemPosition()
            val lastVisiblePosition =
                (recyclerView.layoutManager as GridLayoutManagerWithSmoothScroller).findLastVisibleItemPosition()

            stickersViewModel.onVisibleRangeChanged(firstVisiblePosition, lastVisiblePosition)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getSerializableCompat("ARG_TARGET_SCREEN", TargetScreen::class.java)?.run {
                stickersViewModel.setTargetScreen(this)
            }
        }
        // A fresh start loads the data. After recreation, state is restored under customTag
        // instead of being loaded again.
        if (savedInstanceState == null) {
            stickersViewModel.start()
        } else {
            stickersViewModel.restore(customTag)
        }
    }

    override fun onNews(news: StickersNews) {
        handleNews(news)
    }

    /**
     * View references are dropped so the fragment does not hold the destroyed view hierarchy. The
     * references are set up again in onViewCreated.
     */
    override fun onDestroyView() {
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

        adapter = ItemsAdapter(viewLifecycleOwner.lifecycleScope).apply {
            // Scroll state is held back until the adapter has items, so restoring onto an empty
            // list does not lose the position.
            setStateRestorationPolicy(StateRestorationPolicy.PREVENT_WHEN_EMPTY)
        }

        viewLifecycleOwner.flow(adapter?.itemClicks()) { item ->
            stickersViewModel.onStickerClick(item)
        }

        recyclerView?.apply {
            itemAnimator = null
            adapter = this@StickersFragment.adapter
            // Three spans, with reverseLayout true, so position 0 sits at the bottom of the grid.
            layoutManager = GridLayoutManagerWithSmoothScroller(this@StickersFragment.context, 3, RecyclerView.VERTICAL, true).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // View type 0 takes one span, every other type fills the row
                    override fun getSpanSize(position: Int): Int {
                        val item = this@StickersFragment.adapter?.getItemViewType(position)
                        // Any non-sticker row, such as loading or empty state, spans all 3
                        // columns.
                        return if (item == 0) 1 else 3
                    }
                }
            }
        }

        initDefaultToolbar(view)
        addToolbarBackButton()

        tabLayout?.apply {
            tabGravity = TabLayout.GRAVITY_FILL
            tabMode = TabLayout.MODE_SCROLLABLE
        }
    }

    private fun handleNews(news: StickersNews) {
        when (news) {
            is StickersNews.Message -> showPositiveAlertView(news.content)
            is StickersNews.ErrorMessage -> showAlertView(news.content)
        }
    }

    override fun renderState(state: StickersState) {
        renderStickersState(state)
    }

    private fun renderStickersState(state: StickersState) = with(state) {
        navigationTarget

        content.apply {
            items?.let { stickerItems ->
                isLoadingMore?.let { recyclerView?.setLoading(it) }

                val allItems = mutableListOf<ListItem>().apply {
                    addAll(stickerItems)
                    // The loading footer is appended only while paging. It is left out when the
                    // full-screen progress bar already shows a load.
                    if (isLoadingMore == true && isLoading != true) add(LoadingItem())
                }

                // An empty list gets a single empty-state row, so the grid never shows blank.
                if (allItems.isEmpty()) {
                    getString(R.string.no_recipes).let { text ->
                        allItems += EmptyStateItem(text, R.drawable.chat_no_stickers)
                    }
                }

                AppLogger.logDebugWithTag("MVI", "update items")
                // The preloader objects are created once, only when the list was empty and real
                // sticker items arrive. Later renders just refresh the items in the existing
                // provider, so no second scroll listener is added.
                stickerAdapter?.setItems(allItems) ?: run {
                    if (adapter?.items.isNullOrEmpty() && stickerItems.isNotEmpty()) {
                        recyclerView?.let { rv ->
                            val adapter = StickerImageAdapter(requireContext()).also {
                                stickerAdapter = it
                                it.setItems(allItems)
                            }
                            val sizeProvider = StickerSizeProvider(requireContext())

                            val listener = EndlessScrollListener(this@StickersFragment, adapter, sizeProvider, 150)
                            rv.addOnScrollListener(listener)
                        }
                    }
                }
                adapter?.submitList(allItems)
            }
        }

        progressBar?.apply {
            content.isLoading?.let { visibility = if (it) View.VISIBLE else View.GONE }
        }
        // Both listeners are detached while the tabs are rebuilt, so that addTab and selectTab do
        // not call back into selectTab on the view model for every state render. They are attached
        // again only after the tabs and the scroll position are settled.
        tabLayout?.apply start@{
            this.removeOnTabSelectedListener(tabListener)
            recyclerView?.removeOnScrollListener(onScrollListener)
            removeAllTabs()
            state.tabItems.forEach { tabItem ->
                val tab = newTab()
                val imageView = ImageView(requireContext()).apply {
                    // 48dp and 8dp are converted to pixels. For example, at density 2.0 this gives
                    // 96px and 16px.
                    val sizePx = (48 * this@StickersFragment.resources.displayMetrics.density).toInt()
                    val paddingPx = (8 * this@StickersFragment.resources.displayMetrics.density).toInt()

                    layoutParams = FrameLayout.LayoutParams(sizePx, sizePx)
                    setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                }

                tab.customView = imageView

                if (tabItem.isRecent) {
                    imageView.setImageResource(R.drawable.ic_history)
                } else {
                    // The image is requested at the tab's pixel size, so the server-side resize
                    // matches the view.
                    val size = (48 * this@StickersFragment.resources.displayMetrics.density).toInt()

                    Glide.with(requireContext())
                        .load(buildResizedUrl(tabItem.image, size, size, this@StickersFragment.context))
                        .into(imageView)
                }

                this.addTab(tab)
                // tabCount - 1 is the index of the tab just added, so the state's tabIndex selects
                // its matching tab and sets the toolbar title. For example, with tabIndex 2 the
                // third tab added gets selected.
                if (state.tabIndex == tabCount - 1) {
                    this.selectTab(tab)
                    setToolbarTitle(tabItem.title)
                }
            }
            state.positionTitle?.let {
                val positionTitle = it
                val firstPositionSticker = state.positionFirstSticker
                firstPositionSticker?.let {
                    recyclerView?.scrollToPosition(it)
                }
                // The first scroll runs at once to the sticker. The title scroll is posted so it
                // runs after the next layout pass, once the items submitted above have been laid
                // out.
                recyclerView?.post {
                    recyclerView?.scrollToPosition(positionTitle)
                }
            }
            recyclerView?.addOnScrollListener(onScrollListener)
            addOnTabSelectedListener(tabListener)
        }
    }
}
