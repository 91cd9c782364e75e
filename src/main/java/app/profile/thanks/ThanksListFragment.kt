/*
 * Shows the thanks list as a RecyclerView driven by ThanksViewModel, in one-way MVI style. The
 * fragment sends ThanksAction values (init, background, paging, sort, type, item click). It draws
 * ThanksState in renderState and reacts to effects in handleEffect. The adapter's flows are
 * collected only after the recycler and adapter are built in onViewCreated, and both references
 * are cleared in onDestroyView.
 */
package app.profile.thanks

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.datastore.BundleExtras
import app.thanks.ThanksAdapter
import app.helpers.RecyclerStyler
import app.ui.toolbar.UiEffect
import app.data.crashlog.UiEvent
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.profile.ThanksInfo
import com.dorriren.preggie.domain.mvvm.profile.ThanksAction
import com.dorriren.preggie.domain.mvvm.profile.ThanksState
import com.dorriren.preggie.ui.base.ScreenMarker2
import com.dorriren.preggie.ui.base.mvi.UiState
import com.dorriren.preggie.widget.EndlessRecyclerView
import dagger.hilt.android.AndroidEntryPoint
import effects.ScreenEffect

@AndroidEntryPoint
class ThanksListFragment : HiltLayoutFragment(R.layout.screen_thanks_list), ScreenMarker2 {
    override val logCallerName: String get() = resources.getString(R.string.screen_log_thanks_list)

    private val thanksViewModel by viewModels<ThanksViewModel>()
    override val viewModel: ThanksViewModel get() = thanksViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Thanked argument is null when there are no arguments or nothing is stored under the
        // key; the saved state is passed through so the view model can restore itself.
        thanksViewModel.send(ThanksAction.InitContent(savedInstanceState, getCustomTag(), arguments?.let { argument ->
            BundleExtras.getParcelableCompat(argument, ARG_THANKS_INFO, ThanksInfo.Thanked::class.java)
        }))
    }

    private var recyclerView: EndlessRecyclerView? = null

    private var adapter: ThanksAdapter? = null

    override fun onDestroyView() {
        // Releases the view and adapter between view lifecycles; onViewCreated builds new ones.
        recyclerView = null
        adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The color comes back as a ScreenEffect.Background and is applied in handleEffect.
        thanksViewModel.send(ThanksAction.UpdateBackground)
        recyclerView = view.findViewById<EndlessRecyclerView>(R.id.erv)?.apply {
            RecyclerStyler.disableChangeAnimations(this)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ThanksAdapter(viewLifecycleOwner.lifecycleScope).also { thanksAdt ->
                thanksAdt.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
                this@ThanksListFragment.adapter = thanksAdt
            }
            // Paging starts off; renderState turns it on from canLoadMore.
            isEndless = false
            setPadding(0, getStatusBarHeight(), 0, 0)
        }
        // Must run after the assignments above: the collectors read adapter and recyclerView, and
        // null-safe calls would silently skip them otherwise.
        bindObservers()
    }

    // The list has nothing to refresh on request.
    override fun requestForceRefresh() = Unit

    private fun setBackground(background: Int) {
        view?.setBackgroundColor(background)
    }

    private fun bindObservers() {
        recyclerView?.setEndlessListener { thanksViewModel.send(ThanksAction.LoadMore) }
        recyclerView?.setThresholdOffset(5)

        // Any header emission acts as back navigation; in the other collectors, null values are
        // dropped and the rest are forwarded as actions.
        BundleExtras.collectFlowWhenStarted(viewLifecycleOwner, adapter?.headerFlow) { onBackPressed() }
        BundleExtras.collectFlowWhenStarted(viewLifecycleOwner, adapter?.buttonsSortFlow) { it?.let { thanksViewModel.send(ThanksAction.ChangeSort(it)) } }
        BundleExtras.collectFlowWhenStarted(viewLifecycleOwner, adapter?.buttonsTypeFlow) { it?.let { thanksViewModel.send(ThanksAction.ChangeType(it)) } }
        BundleExtras.collectFlowWhenStarted(viewLifecycleOwner, adapter?.itemFlow) { it?.let { thanksViewModel.send(ThanksAction.ItemClicked(it)) } }
    }

    override fun handleEffect(effect: UiEffect) {
        // Error messages are handled first; any other effect is cast to ScreenEffect, so an effect
        // of another type throws ClassCastException.
        if (effect is UiEvent.ShowErrorMessage) return showAlertView(effect.message)
        (effect as ScreenEffect).let { screenEffect ->
           when (screenEffect) {
               is ScreenEffect.Navigation -> navigationManager.openScreen(screenEffect.destination)
               is ScreenEffect.Background -> setBackground(screenEffect.color)
           }
        }
    }

    /**
     * Every content field is nullable, and null leaves the current view value untouched. For
     * example, loading null, canLoadMore false and 20 items leaves the loading flag as it was,
     * stops paging and hands the adapter a mutable copy of those 20 items.
     */
    override fun renderState(state: UiState) {
        (state as ThanksState).let { thanksState ->
            val content = thanksState.content
            val newLoading = content.loading
            val newCanLoadMore = content.canLoadMore
            val newItems = content.items
            AppLogger.logDebug(this, "renderState() content: loading = $newLoading, canLoadMore = $newCanLoadMore, items = ${newItems?.size}")
            newLoading?.let { recyclerView?.isLoading = it }
            newCanLoadMore?.let { recyclerView?.isEndless = it }
            newItems?.toMutableList()?.let {
                AppLogger.logDebugWithTag("MVVM", "update items")
                adapter?.items = it
                adapter?.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.ALLOW
            }
        }
    }

    companion object {
        private const val ARG_THANKS_INFO = "ARG_THANKS_INFO"

        /**
         * A null thanked is still stored under the key, and onCreate then passes null on to
         * InitContent.
         */
        fun newInstance(thanked: ThanksInfo.Thanked?) = ThanksListFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_THANKS_INFO, thanked)
            }
        }
    }

}
