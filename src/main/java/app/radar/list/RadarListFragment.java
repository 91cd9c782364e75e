/*
 * Hosts a vertically scrolling, paged list whose rows, loading footer and pull-to-refresh spinner
 * are driven by a RadarListPresenter through the RadarListView callbacks. onCreate hands the type
 * from the fragment arguments to the presenter before any view exists. onViewCreated builds the
 * refresh layout, the endless list and a diffing adapter, lets the subclass register its row
 * delegates through initContent, and routes the pull and scroll-to-end gestures back to the
 * presenter. View fields are set in onViewCreated and cleared in onDestroyView, so the view
 * callbacks are only valid between those two points.
 */
package app.radar.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.radar.RadarAllItem;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.BaseToolbarFragment;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import java.util.List;

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter;
import list.decoration.DividerDecoration;
import app.tabs.RadarFilter;
import app.articles.DiffableListItem;
import app.articles.PageLoadingItem;

public abstract class RadarListFragment<T extends RadarAllItem> extends BaseToolbarFragment implements RadarListView {
   private EndlessRecyclerView endlessRecyclerView;
   private SwipeRefreshLayout swipeRefreshLayout;
   private AsyncListDifferDelegationAdapter adapter;
   /**
    * Rows count as the same entity when their ids match (TextUtils.equals also treats two nulls as
    * equal) and as unchanged when their hashes match. For a changed row, the old item's
    * getPayload(new) supplies the payload for a partial rebind.
    */
   private final DiffUtil.ItemCallback<DiffableListItem> diffCallback = new DiffUtil.ItemCallback<DiffableListItem>() {

      @Override
      public boolean areContentsTheSame(DiffableListItem oldItem, DiffableListItem newItem) {
         return oldItem.getItemHash() == newItem.getItemHash();
      }

      @Override
      public boolean areItemsTheSame(DiffableListItem oldItem, DiffableListItem newItem) {
         return TextUtils.equals(oldItem.getId(), newItem.getId());
      }

      @Override
      public Object getChangePayload(DiffableListItem oldItem, DiffableListItem newItem) {
         return oldItem.getPayload(newItem);
      }

   };
   /**
    * Holds the row delegates the adapter renders. The fragment adds the page-loading row, and
    * subclasses add their own in initContent; all are added before the adapter is attached to the
    * list.
    */
   protected final com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager pagingState = new com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager();

   /**
    * Runs from a runnable posted in setRefreshing, which can execute after onDestroyView has
    * nulled the layout, hence the null check.
    */
   private void updateRefreshing(boolean value) {
      if (this.swipeRefreshLayout != null) {
         this.swipeRefreshLayout.setRefreshing(value);
      }
   }

   protected abstract RadarListPresenter getRadarPresenter();

   @Override
   public void setLoading(boolean value) {
      this.endlessRecyclerView.setLoading(value);
   }

   protected abstract void initContent();

   @Override
   public void onViewCreated(View v, Bundle savedInstanceState) {
      swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.radar_list_fragment_refresh_layout);
      swipeRefreshLayout.setColorSchemeResources(R.color.black);
      swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
      swipeRefreshLayout.setProgressViewOffset(false, 0, DimensionUtils.dpToPx(60, requireContext()));
      // A pull gesture only notifies the presenter; the presenter turns the spinner off again
      // through setRefreshing(false).
      swipeRefreshLayout.setOnRefreshListener(() -> getRadarPresenter().onPullToRefresh());
      endlessRecyclerView = (EndlessRecyclerView) v.findViewById(R.id.fragment_radar_list);
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
      endlessRecyclerView.setLayoutManager(linearLayoutManager);
      endlessRecyclerView.addItemDecoration(new DividerDecoration(requireContext(), endlessRecyclerView));
      // The adapter is given this same manager instance, so the delegates registered on the next
      // lines and in initContent are the ones it renders.
      adapter = new AsyncListDifferDelegationAdapter(this.diffCallback, this.pagingState);
      pagingState.addDelegate(new PageLoadingItem());
      // Subclass delegates must be registered here, before setAdapter below binds any rows.
      initContent();
      // PREVENT blocks scroll-position restoration until the presenter calls allowStateRestoration
      // after pushing its first rows. A saved position is then applied to real content instead of
      // an empty list.
      adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
      endlessRecyclerView.setAdapter(adapter);
      RecyclerView.ItemAnimator itemAnim = endlessRecyclerView.getItemAnimator();
      // Turning off change animations makes a row whose contents changed rebind in place instead
      // of cross-fading.
      if (itemAnim instanceof SimpleItemAnimator) {
         ((SimpleItemAnimator) itemAnim).setSupportsChangeAnimations(false);
      }
      // Reaching the end of the list while endless mode is on asks the presenter for the next
      // page.
      endlessRecyclerView.setEndlessListener(() -> getRadarPresenter().loadNextPage());
      super.onViewCreated(v, savedInstanceState);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Bundle args = getArguments();
      if (args != null) {
         // A missing key yields null. The presenter keeps a type only if its allowed list contains
         // it and otherwise uses its default type.
         getRadarPresenter().setInitialType((RadarFilter) args.getSerializable("ARGUMENT_TYPE"));
      }

      this.getOnBackPressedCallback().remove();
   }

   @Override
   public void setEndlessModeEnabled(boolean value) {
      this.endlessRecyclerView.setEndless(value);
   }

   @Override
   public void setItems(List itemList) {
      this.adapter.setItems(itemList);
   }

   @Override
   public void setRefreshing(boolean refreshing) {
      // Posting defers the spinner change to the view's message queue, but the layout field is
      // read right away, so this must be called while the view exists.
      this.swipeRefreshLayout.post(() -> updateRefreshing(refreshing));
   }

   @Override
   public void allowStateRestoration() {
      // PREVENT_WHEN_EMPTY lets a saved scroll position apply as soon as the adapter holds at
      // least one row.
      this.adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
   }

   @Override
   public int getLayoutResId() {
      return R.layout.fargment_radar_list;
   }

   @Override
   public void onDestroyView() {
      // Drops view references while the fragment instance may outlive its view.
      this.endlessRecyclerView = null;
      this.swipeRefreshLayout = null;
      this.adapter = null;
      super.onDestroyView();
   }

   @Override
   public void showLoading() {
      this.endlessRecyclerView.startLoading();
   }

   @Override
   public BaseFragmentPresenter getPresenter() {
      // The base class receives the same presenter the subclass returns from getRadarPresenter.
      return getRadarPresenter();
   }
}
