/*
 * Shows a list of search suggestions and passes the user's taps to SearchRootViewModel.
 * onViewCreated sets up the toolbar and a RecyclerView backed by SearchSuggestAdapter. It also
 * asks the view model to load the suggestion structure each time the view is resumed. States from
 * the view model come in through renderUiState and replace the adapter's items, and the adapter's
 * click flows are collected into view-model calls. View references exist only between
 * onViewCreated and onDestroyView.
 */
package app.ui.search

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.toolbar.UiNews
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.search.root.SearchRootNews
import com.dorriren.preggie.domain.models.search.root.SearchRootState
import com.dorriren.preggie.ui.base.mvi.UiState
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.launch
import list.decoration.SpacingDecoration2
import search.suggest.SearchSuggestAdapter

class SearchRootFragment(
    @LayoutRes private val layoutResId: Int = R.layout.fragment_search_root,
) : InjectableLayoutFragment(layoutResId) {

    private val viewModel by viewModels<SearchRootViewModel>()

    /**
     * These fields are nullable because they belong to the current view only; onDestroyView sets
     * all four back to null.
     */
    private var backButton: View? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: SearchSuggestAdapter? = null

    override fun getLayoutResId(): Int = layoutResId

    override fun getLogCallerName(): String = getString(R.string.class_search_root_fragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Detaches the back-press callback supplied by the base class, so it does not handle back
        // presses on this screen.
        getOnBackPressedCallback().remove()

        // savedInstanceState is non-null only when the fragment is being recreated, and only then
        // does the view model restore the state saved under this fragment's custom tag.
        savedInstanceState?.let {
            viewModel.restoreState(getCustomTag())
        }
    }

    override fun onDestroyView() {
        backButton = null
        titleView = null
        recyclerView = null
        adapter = null

        // The references are cleared before the base class tears down the view.
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reload the suggestion structure every time the view is resumed
        with(viewLifecycleOwner) {
            // The coroutine is tied to the view's lifecycle, so repeatOnLifecycle stops when the
            // view is destroyed.
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.loadStructure()
                }
            }
        }

        initToolbar(view)
        val adapter = SearchSuggestAdapter(lifecycleScope)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewSuggest).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
            // Items are spaced 22dp apart, converted to pixels, and the same standard margin is
            // passed for both margin arguments.
            val spacing = DimensionUtils.dpToPx(22, requireContext())
            val margin = resources.getDimensionPixelSize(R.dimen.group_standard_margin)
            addItemDecoration(
                SpacingDecoration2(
                    spacing,
                    margin,
                    margin
                )
            )
        }
        // The adapter must be stored before observeState runs, because observeState reads its
        // click flows through this field.
        this.adapter = adapter

        observeState()
    }



    override fun provideViewModel(): SearchRootViewModel {
        return viewModel
    }

    override fun renderUiState(state: UiState) {
        // Any state that is not a SearchRootState throws ClassCastException here.
        renderState(state as SearchRootState)
    }

    fun renderState(state: SearchRootState) {
        AppLogger.logDebugWithTag("MVI", "renderState $state")

        // If items is null, the method returns and the list keeps its previous contents; otherwise
        // the items are copied into a new ArrayList.
        val suggestions = state.content.items?.let {
            ArrayList(it)
        } ?: return

        AppLogger.logDebugWithTag("MVI", "update items")
        // This is skipped when the adapter is null, for example after onDestroyView.
        adapter?.setItems(suggestions)
    }



    override fun onNews(news: UiNews) {
        onSearchNews(news as SearchRootNews)
    }

    /**
     * No search news is acted on.
     */
    fun onSearchNews(news: SearchRootNews) = Unit



    private fun initToolbar(rootView: View) {
        initTransparentToolbar(rootView)

        val backButton = rootView.findViewById<View>(R.id.buttonBackForward)
        // This button opens the search screen through onSearchRootClick rather than navigating
        // back.
        backButton.setOnClickListener(this::onBackClick)
        this.backButton = backButton

        val title = rootView.findViewById<TextView>(R.id.textViewTitle)
        title.setTextColor(ContextCompat.getColor(requireContext(), R.color.labelSearchNoResults))
        title.text = title.context.getString(R.string.title_search)
        titleView = title

        rootView.findViewById<View>(R.id.iconForward).visibility = View.GONE
    }

    private fun onBackClick(view: View) {
        viewModel.onSearchRootClick()
    }

    private fun observeState() {
        // A block click sends the SuggestBlock to onSuggestClick, and a list click sends its
        // string as a submitted query.
        viewLifecycleOwner.collectFlowWhenStarted(adapter?.blockClicks) { viewModel.onSuggestClick(it) }
        viewLifecycleOwner.collectFlowWhenStarted(adapter?.listClicks) { viewModel.onQuerySubmitted(it) }
    }

}
