/*
 * Shows a paged list of pending follow requests and turns each user gesture into an action
 * dispatched to FollowRequestsViewModel. The fragment sends InitContent in onCreate, wires the
 * recycler view, swipe refresh and bulk buttons in onViewCreated, then forwards button clicks,
 * adapter clicks and endless-scroll events as actions. State returns through renderState, which
 * rebuilds the adapter list with optional loading and empty rows, and one-off effects return
 * through handleViewEffect. View references live only between onViewCreated and onDestroyView, so
 * code outside onViewCreated reaches them through safe calls.
 */
package followrequests

import app.ui.followrequest.FollowRequestListAdapter as FollowRequestsAdapter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.toolbar.UiEffect
import com.google.android.material.button.MaterialButton
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmAction
import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState
import com.dorriren.preggie.ui.base.mvi.UiState
import com.dorriren.preggie.util.SwipeItemAnimator as ListItemAnimator
import com.dorriren.preggie.widget.EndlessRecyclerView
import app.relations.ViewEffect
import reactivecircus.flowbinding.android.view.clicks
import app.ui.search.collectFlowWhenStarted as observeFlow
import app.helpers.RecyclerStyler
import app.articles.DiffableListItem
import app.articles.EmptyListItem as EmptyStateItem
import app.articles.UniqueItem as LoadingItem

class FollowRequestsFragment : BaseMviFragment(R.layout.l_follow_requests) {
  companion object {
    private val REQUEST_CODES = setOf("REQUEST_CODE_PROFILE")

    fun createInstance(): FollowRequestsFragment {
      return FollowRequestsFragment()
    }
  }

  override val logCallerName: String
    get() = resources.getString(R.string.screen_name_follow_requests)

  override val requestCodes
    get() = REQUEST_CODES

  override val viewModel: FollowRequestsViewModel by viewModels()

  private var recyclerView: EndlessRecyclerView? = null
  private var refreshLayout: SwipeRefreshLayout? = null
  private var adapter: FollowRequestsAdapter? = null
  private var container: ViewGroup? = null
  private var declineAllButton: MaterialButton? = null
  private var approveAllButton: MaterialButton? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Dispatched in onCreate rather than onViewCreated so content is initialised once per fragment
    // instance, not again each time the view is recreated from the back stack.
    viewModel.dispatch(FollowRequestsMvvmAction.InitContent(savedInstanceState, getCustomTag()))
  }

  /**
   * Views and adapter are dropped before super because the fragment can outlive its view, and
   * holding them would keep the old view hierarchy alive.
   */
  override fun onDestroyView() {
    recyclerView = null
    refreshLayout = null
    adapter = null
    container = null
    declineAllButton = null
    approveAllButton = null
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initDefaultToolbar(view)
    addToolbarBackButton()
    setToolbarTitle(R.string.app_follow_request_title)
    addToolbarScrollingBehavior(R.id.recyclerView)

    val recyclerView = view.findViewById<EndlessRecyclerView>(R.id.recyclerView)
    this.recyclerView = recyclerView
    recyclerView.apply {
      layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
      itemAnimator = ListItemAnimator()
      RecyclerStyler.disableChangeAnimations(this)
    }

    // The adapter gets the view lifecycle scope, so work it launches there ends with the view
    // rather than the fragment.
    val adapter = FollowRequestsAdapter(viewModel.currentUserId, viewLifecycleOwner.lifecycleScope).apply {
      // Scroll position is restored only once the adapter has items, so a position saved before
      // rotation is not lost while the list is still empty.
      stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }
    this.adapter = adapter
    recyclerView.adapter = adapter

    // Requests the next page; renderState turns this on or off through setEndless with
    // canLoadMore.
    recyclerView.setEndlessListener {
      viewModel.dispatch(FollowRequestsMvvmAction.LoadMore)
    }

    val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
    this.refreshLayout = refreshLayout
    refreshLayout.setColorSchemeResources(R.color.colorAccent)
    refreshLayout.setProgressBackgroundColorSchemeResource(R.color.material_color_card_elevated_surface)
    refreshLayout.setOnRefreshListener {
      viewModel.dispatch(FollowRequestsMvvmAction.RefreshList)
    }
    container = view.findViewById(R.id.rootContainer)
    declineAllButton = view.findViewById(R.id.btnDeclineAll)
    approveAllButton = view.findViewById(R.id.btnApproveAll)

    // Must run after the buttons and adapter are assigned above, otherwise the safe calls would
    // pass null instead of their click flows.
    observeUserActions()
  }

  private fun observeUserActions() {
    val owner = viewLifecycleOwner

    owner.observeFlow(declineAllButton?.clicks()) {
      viewModel.dispatch(FollowRequestsMvvmAction.DeclineAll)
    }

    owner.observeFlow(approveAllButton?.clicks()) {
      viewModel.dispatch(FollowRequestsMvvmAction.ApproveAll)
    }

    owner.observeFlow(adapter?.userClicks) {
      viewModel.dispatch(FollowRequestsMvvmAction.ShowUser(it))
    }

    owner.observeFlow(adapter?.approveClicks) {
      viewModel.dispatch(FollowRequestsMvvmAction.ApproveOne(it))
    }

    owner.observeFlow(adapter?.declineClicks) {
      viewModel.dispatch(FollowRequestsMvvmAction.DeclineOne(it))
    }

    // The view model closes the screen with its result, for example after the last request was
    // answered.
    owner.observeFlow(viewModel.finishFlow) {
      // The request code comes from the arguments and is null when no arguments were set.
      finish(it.isSuccess, it.result, arguments?.getString("ARGUMENT_REQUEST_CODE"))
    }
  }

  override fun renderState(state: UiState) {
    // Any state of another type fails this cast with a ClassCastException.
    renderState(state as FollowRequestsMvvmState)
  }

  fun renderState(state: FollowRequestsMvvmState) {
    AppLogger.logDebugWithTag("MVVM", "renderState $state")
    with(state.content) {
      // Every content field is nullable and null means no change, so only non-null fields touch
      // the views; for example refreshing = null leaves the swipe spinner as it is.
      loading?.let { recyclerView?.setLoading(it) }
      canLoadMore?.let { recyclerView?.setEndless(it) }

      items?.let { list ->
        val items = mutableListOf<DiffableListItem>().apply {
          addAll(list)
          // The loading row is added only for a normal load: with loading = true and refreshing =
          // true the swipe spinner already shows progress, so no row is added.
          if (state.content.loading == true && state.content.refreshing != true) {
            add(LoadingItem())
          }
          // The empty placeholder appears only when there are no requests and no loading row,
          // since an added loading row makes the list non-empty.
          if (isEmpty()) {
            add(
              EmptyStateItem(
                getString(R.string.empty_state_follow_requests),
                R.drawable.ic_backup_restore_48dp
              )
            )
          }
        }
        AppLogger.logDebugWithTag("MVVM", "update items")
        adapter?.items = items
      }

      refreshLayout?.let { layout ->
        refreshing?.let { layout.isRefreshing = it }
      }
    }
  }

  override fun handleEffect(effect: UiEffect) {
    // As in renderState, an effect that is not a ViewEffect fails this cast.
    handleViewEffect(effect as ViewEffect)
  }

  fun handleViewEffect(screenEffect: ViewEffect) {
    when (screenEffect) {
      ViewEffect.HideLoader -> hideProgressDialog()
      is ViewEffect.ShowLoader -> {
        showProgressDialog(screenEffect.loader.messageRes, screenEffect.loader.cancelable)
      }

      is ViewEffect.ShowErrorMessage -> {
        navigationManager.showError(screenEffect.message)
      }
    }
  }
}
