/*
 * Loads, refreshes and pages a list of radar items for one RadarFilter type, keeps the current
 * rows in items, and pushes copies of them to an attached RadarListView. The rows are the
 * filter-button header when there are buttons, followed by either the data items or a footer for
 * an empty result. attachView either starts directly with initItems or first restores rows from a
 * SavedStateStore keyed by customTag. initItems then shows the rows, watches the current user and
 * requests data. The main list updates, the filter reset and header-plus-footer rebuild, call
 * saveState, whose emissions attachView debounces before writing to the store. Subclasses supply
 * the allowed and default types, the header, the footer and the user update.
 */
package app.radar.list;

import android.os.Bundle;
import android.view.View;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.domain.models.radar.RadarButtons;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.tabs.RadarFilter;

import app.error.ErrorViewBuilder;

import app.radar2.RadarApi;

import app.articles.DiffableListItem;

public abstract class RadarTabsPresenter extends BasePresenter implements RadarListPresenter {
   protected final RadarApi radarApi;
   protected final AnalyticsTracker analytics;
   protected RadarFilter radarType;
   /**
    * The latest initial-list request, kept so onFilterChanged can cancel it before loading another
    * type.
    */
   private io.reactivex.rxjava3.disposables.Disposable disposable;
   /**
    * Null until rows are loaded or restored. Null versus non-null decides which request initItems
    * makes, so it is not replaced by an empty list.
    */
   private ArrayList items;
   /**
    * True until the first current-user emission has been seen; onUserChanged ignores that first
    * value. It is kept in the saved bundle, so a recreated presenter does not skip a second
    * emission.
    */
   private boolean currentUserPending = true;
   private final SavedStateStore stateRepository;
   /**
    * Save requests pass through here; anything emitted before attachView subscribes is not
    * delivered to the store.
    */
   private final io.reactivex.rxjava3.processors.PublishProcessor stateSubject = io.reactivex.rxjava3.processors.PublishProcessor.create();

   public RadarTabsPresenter(RadarApi radarApi, AnalyticsTracker analytics, DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, SavedStateStore stateRepository) {
      super(deeplinkHandler, userRepository, dimensionUtils);
      this.radarApi = radarApi;
      this.analytics = analytics;
      this.stateRepository = stateRepository;
   }

   /**
    * Logging and crash reporting happen even with no view. The existing error view is hidden
    * before showError so a new error replaces it, and both indicators are cleared.
    */
   private void onAllItemsError(Throwable throwable) {
      AppLogger.logDebugWithTag("RADAR_TABS", this.radarType + " requestAllItems failed");
      throwable.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(throwable);
      if (this.getAttachedView() == null) {
         return;
      }

      ((RadarListView) getAttachedView()).hideErrorView();
      showError(throwable);
      ((RadarListView) getAttachedView()).setRefreshing(false);
      ((RadarListView) getAttachedView()).setLoading(false);
   }

   /**
    * Rebuilds rows from scratch. For example, two filter buttons and an empty result give
    * [buttons, footer] with endless mode off, while ten results give [buttons, ten items] with
    * endless mode on. Endless mode follows the raw result, not the row count, and the state is
    * saved even when no view is attached.
    */
   private void onAllItemsLoaded(List itemList) {
      AppLogger.logDebugWithTag("RADAR_TABS", this.radarType + " requestAllItems success");
      AppLogger.logDebugWithTag("RADAR_TABS", this.radarType + " requestAllItems itemList size " + itemList.size());

      RadarButtons filterButtons = getFilterButtons();

      items = new ArrayList();
      if (filterButtons != null && !filterButtons.buttons.isEmpty()) {
         items.add(filterButtons);
      }
      if (itemList.isEmpty()) {
         items.add(getFooterItem());
      } else {
         items.addAll(itemList);
      }

      if (this.getAttachedView() != null) {
         AppLogger.logDebugWithTag("RADAR_TABS", this.radarType + " requestAllItems setItems");
         ((RadarListView) this.getAttachedView()).setEndlessModeEnabled(!itemList.isEmpty());
         ((RadarListView) this.getAttachedView()).setItems(new ArrayList(items));
         ((RadarListView) this.getAttachedView()).setRefreshing(false);
         ((RadarListView) this.getAttachedView()).setLoading(false);
      }

      saveState();
   }

   private void reloadItems() {
      this.requestItems(false);
   }

   /**
    * Does nothing without a view. With existing rows (hasItems) it calls requestAllItems;
    * otherwise it fetches the first page of 25, which is always the case through reloadItems. The
    * subscription is stored in disposable for cancellation, and onTerminateDetach drops references
    * once the request ends or is disposed.
    */
   private void requestItems(boolean hasItems) {
      AppLogger.logDebugWithTag("RADAR_TABS", this.radarType + " requestAllItems");
      if (this.getAttachedView() == null) {
         return;
      }

      ((RadarListView) this.getAttachedView()).setRefreshing(true);
      ((RadarListView) this.getAttachedView()).showLoading();
      this.addRequest(this.disposable = (hasItems ? radarApi.requestAllItems(this.radarType) : radarApi.requestItems(this.radarType, 25)).onTerminateDetach().subscribe((items) -> this.onAllItemsLoaded((List) items),
         (throwable) -> this.onAllItemsError((Throwable) throwable)));
   }

   private void saveState() {
      // Snapshot copy, so later edits of items do not alter a state already emitted. Null items
      // are saved as null.
      ArrayList items = this.items == null ? null : new ArrayList(this.items);
      SavedState state = new SavedState(this.customTag, System.currentTimeMillis(), null, items, null, null);
      stateSubject.toSerialized().onNext(state);
   }

   private void showError(Throwable throwable) {
      // hasOnlyHeaders tells the error handler whether any data row is on screen. Both the retry
      // action and the error-code path lead back to updateItems, which starts a pull-to-refresh.
      this.handleErrorWithReport(throwable, this.hasOnlyHeaders(), new BasePresenter.ErrorListener() {
         @Override
         public void updateItems() {
            RadarTabsPresenter.this.updateItems();
         }

         private void onRetryClick(View view) {
            updateItems();
         }

         @Override
         public void onErrorCode(int code) {
            RadarTabsPresenter.this.loadCurrentUserWithRetry(view -> onRetryClick(view));
         }
      });
   }

   private io.reactivex.rxjava3.core.Maybe loadSavedState() {
      return this.stateRepository.observeState(this.customTag);
   }

   /**
    * True when there is no data row. For example, null, [], [buttons] and [buttons, footer] give
    * true, while [buttons, article] gives false. Every element must be a DiffableListItem or the
    * cast throws.
    */
   private boolean hasOnlyHeaders() {
      if (items == null || items.isEmpty()) {
         return true;
      }

      List itemList = new ArrayList(this.items);

      for (int i = 0; i < itemList.size(); ++i) {
         DiffableListItem listItem = (DiffableListItem) itemList.get(i);
         if (!(listItem instanceof RadarButtons) && !(listItem instanceof ErrorViewBuilder)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Only the rows come from the store; type and user flag come from the bundle. The completed
    * Completable lets the chain continue to initItems.
    */
   private io.reactivex.rxjava3.core.CompletableSource restoreState(SavedState state) {
      items = state.getDiffItems() == null ? null : new ArrayList(state.getDiffItems());

      return io.reactivex.rxjava3.core.Completable.complete();
   }

   /**
    * Only logs and reports. onErrorComplete in attachView then turns the failure into completion,
    * so initItems still runs with items as they were.
    */
   private void onRestoreError(Throwable throwable) {
      this.logState("restoration radar state ERROR: " + throwable.toString());
      FirebaseCrashlytics.getInstance().recordException(throwable);
   }

   /**
    * Needs an attached view, which is used without a null check. Order matters: rows are shown
    * first and scroll restoration is allowed only after, so a saved position lands on them; the
    * state is then saved and data requested. requestItems(items != null) uses requestAllItems when
    * rows were restored and the first page of 25 otherwise.
    */
   private void initItems() {
      AppLogger.logDebugWithTag("RADAR_TABS", "attach items size = " + (this.items == null ? 0 : this.items.size()));
      this.addRequest(this.userRepository.observeCurrentUser().subscribe((result) -> this.onUserChanged(result)));
      ((RadarListView) this.getAttachedView()).setItems(this.items == null ? new ArrayList() : new ArrayList(this.items));
      ((RadarListView) this.getAttachedView()).allowStateRestoration();
      this.saveState();
      this.requestItems(this.items != null);
      this.loadFragmentResults();
   }

   private void onRestoreFailed(Throwable throwable) {
      ((RadarListView) this.getAttachedView()).hideProgressDialog();
      this.logState("restoration radar state ERROR: " + throwable.toString());
      FirebaseCrashlytics.getInstance().recordException(throwable);
   }

   /**
    * If the new user no longer allows the current type, the presenter switches to the default type
    * and reloads. Otherwise it refreshes only the header in place: for example [buttons, a, b],
    * where the new buttons are empty, becomes [a, b]. A header is never added when the first row
    * was not one. The early return is reached only when the flag is already false.
    */
   private void onUserChanged(Result result) {
      AppLogger.logDebugWithTag("RADAR_TABS", "new user = " + result.toString());
      // The first emission only reflects the user already shown
      if (result.isPresent() && !currentUserPending) {
         CurrentUser currentUser = (CurrentUser) result.get();
         updateCurrentUser(currentUser);

         AppLogger.logDebugWithTag("RADAR_TABS", "current type = " + radarType);
         if (!getAllowedTypes().contains(radarType)) {
            AppLogger.logDebugWithTag("RADAR_TABS", "current type = " + radarType);
            this.radarType = this.getDefaultType();
            this.onFilterChanged();
         } else {
            if (this.items == null || this.items.isEmpty()) {
               AppLogger.logDebugWithTag("RADAR_TABS", "items is empty");
               return;
            }

            RadarButtons buttons = getFilterButtons();

            AppLogger.logDebugWithTag("RADAR_TABS", "new user filters = " + (buttons == null ? null : buttons.buttons));
            Iterator iterator = this.items.iterator();

            if (iterator.hasNext()) {
               DiffableListItem listItem = (DiffableListItem) iterator.next();
               if (listItem instanceof RadarButtons) {
                  if (buttons != null && !buttons.buttons.isEmpty()) {
                     this.items.set(0, buttons);
                  } else {
                     this.items.remove(listItem);
                  }

                  ((RadarListView) this.getAttachedView()).setItems(new ArrayList(this.items));
               }
            }
         }
      }

      currentUserPending = false;
   }

   /**
    * Runs as each next-page request is subscribed and reports the type resource with the page size
    * of 25.
    */
   private void trackScroll(io.reactivex.rxjava3.disposables.Disposable disposable) {
      HashMap params = new HashMap();
      params.put("resource", this.getTypeResource());
      params.put("value", String.valueOf(25));
      analytics.sendUIActionToAnalytics("RADAR_LISTS_SCROLL", params);
   }

   /**
    * An empty page turns endless mode off, so the list stops asking for more.
    */
   private void onNextPageLoaded(Boolean isEmpty) {
      AppLogger.logDebugWithTag("RADAR_TABS", this.radarType + " loadNextPage success isEmpty = " + isEmpty);
      ((RadarListView) this.getAttachedView()).setLoading(false);
      ((RadarListView) this.getAttachedView()).setEndlessModeEnabled(!isEmpty);
   }

   private void onNextPageError(Throwable throwable) {
      AppLogger.logDebugWithTag("RADAR_TABS", this.radarType + " loadNextPage failed");
      throwable.printStackTrace();
      if (this.getAttachedView() == null) {
         return;
      }

      this.showError(throwable);
      ((RadarListView) this.getAttachedView()).setRefreshing(false);
      ((RadarListView) this.getAttachedView()).setLoading(false);
   }

   /**
    * hadOnlyHeaders was captured before the request. Only when there was no data and the refresh
    * returned nothing are the rows rebuilt as [buttons if any, footer] and saved. Otherwise only
    * the indicators and endless mode are updated.
    */
   private void onRefreshSuccess(boolean hadOnlyHeaders, List itemList) {
      if (hadOnlyHeaders && itemList.isEmpty()) {
         this.items = new ArrayList();
         RadarButtons buttons = getFilterButtons();

         if (buttons != null && !buttons.buttons.isEmpty()) {
            this.items.add(buttons);
         }
         this.items.add(getFooterItem());
         ((RadarListView) this.getAttachedView()).setItems(new ArrayList(this.items));
         this.saveState();
      }

      ((RadarListView) getAttachedView()).setRefreshing(false);
      ((RadarListView) getAttachedView()).setLoading(false);
      ((RadarListView) getAttachedView()).setEndlessModeEnabled(!itemList.isEmpty());
      AppLogger.logDebugWithTag("RADAR_TABS", this.radarType + " onPullToRefresh success items size = " + itemList.size());
   }

   /**
    * Same handling as a failed next page: show the error, then clear both indicators.
    */
   private void onRefreshError(Throwable throwable) {
      AppLogger.logDebugWithTag("RADAR_TABS", this.radarType + " onPullToRefresh failed");
      throwable.printStackTrace();
      if (this.getAttachedView() == null) {
         return;
      }

      this.showError(throwable);
      ((RadarListView) getAttachedView()).setRefreshing(false);
      ((RadarListView) getAttachedView()).setLoading(false);
   }

   /**
    * Called from the fragment's onCreate before attachView. A null or disallowed type falls back
    * to getDefaultType(). A saved bundle in attachView later overwrites this value.
    */
   @Override
   public void setInitialType(RadarFilter initialType) {
      AppLogger.logDebugWithTag("RADAR_TABS", "initial type = " + initialType);
      if (this.getAllowedTypes().contains(initialType)) {
         this.radarType = initialType;
      } else {
         AppLogger.logDebugWithTag("RADAR_TABS", "initial type not fit then" + getDefaultType());
         this.radarType = getDefaultType();
      }
   }

   /**
    * The store pipeline is subscribed first, so saveState calls from initItems or the restore path
    * reach it. With a saved bundle, the type and user flag come from the bundle, the stored rows
    * are restored on the main thread, and initItems follows. An empty Maybe or a restore error
    * also ends in initItems.
    */
   public void attachView(RadarListView view, Bundle savedInstanceState) {
      super.attachView(view, savedInstanceState);

      SavedStateStore repository = this.stateRepository;
      // throttleWithTimeout writes only the last state of a burst. For example, saves at 0, 100
      // and 300 ms produce one write of the 300 ms state at 800 ms.
      addRequest(stateSubject.throttleWithTimeout(500L, TimeUnit.MILLISECONDS).subscribe(state -> repository.saveState((SavedState) state), throwable -> ((Throwable) throwable).printStackTrace()));

      if (savedInstanceState != null) {
         radarType = (RadarFilter) savedInstanceState.getSerializable("SAVED_TYPE");
         currentUserPending = savedInstanceState.getBoolean("SAVED_CURRENT_USER", true);

         addRequest(this.loadSavedState().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).flatMapCompletable(savedState -> this.restoreState((SavedState) savedState))
            .doOnError(throwable -> this.onRestoreError(throwable)).onErrorComplete().subscribe(this::initItems, throwable -> onRestoreFailed(throwable)));
      } else {
         initItems();
      }

      sendScreenNameToAnalytics();
   }

   protected abstract RadarFilter getDefaultType();

   /**
    * Cancels the pending request so a late response for the old type cannot overwrite the new
    * list. It then shows only the header, saves that state and fetches the first page for
    * radarType.
    */
   protected void onFilterChanged() {
      if (getAttachedView() == null) {
         return;
      }

      ((RadarListView) getAttachedView()).showLoading();
      if (disposable != null && !disposable.isDisposed()) {
         disposable.dispose();
      }

      RadarButtons buttons = getFilterButtons();

      items = new ArrayList();
      if (buttons != null && !buttons.buttons.isEmpty()) {
         AppLogger.logDebugWithTag("RADAR_TABS", "onFilterChanged new filters = " + buttons.buttons);
         items.add(buttons);
      }

      ((RadarListView) getAttachedView()).setItems(items);
      saveState();
      reloadItems();
   }

   protected abstract ErrorViewBuilder getFooterItem();

   protected abstract RadarButtons getFilterButtons();

   /**
    * Cursor for the next page: the id of the last row that is not null and not the footer. For
    * example, [buttons, a, b, footer] gives b's id, and [buttons] gives the header's id.
    */
   protected String getLastItemId() {
      if (items == null || items.isEmpty()) {
         return null;
      }

      List itemList = new ArrayList(this.items);

      for (int i = itemList.size() - 1; i >= 0; --i) {
         DiffableListItem listItem = (DiffableListItem) itemList.get(i);
         if (listItem != null && !(listItem instanceof ErrorViewBuilder)) {
            return listItem.getId();
         }
      }

      return null;
   }

   protected abstract void updateCurrentUser(CurrentUser currentUser);

   protected abstract String getTypeResource();

   protected abstract List getAllowedTypes();

   @Override
   public void onPullToRefresh() {
      AppLogger.logDebugWithTag("RADAR_TABS", this.radarType + " onPullToRefresh");
      if (this.getAttachedView() != null) {
         ((RadarListView) this.getAttachedView()).showLoading();
      }

      // Captured before the request, while the rows still show the pre-refresh content.
      boolean hasOnlyHeaders = this.hasOnlyHeaders();
      this.addRequest(radarApi.refreshItems(this.radarType, 25)
         .onTerminateDetach()
         .subscribe((list) -> this.onRefreshSuccess(hasOnlyHeaders, (List) list), (throwable) -> this.onRefreshError((Throwable) throwable)));
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      // These keys must match the ones attachView reads.
      outState.putSerializable("SAVED_TYPE", this.radarType);
      outState.putBoolean("SAVED_CURRENT_USER", this.currentUserPending);
      super.onSaveInstanceState(outState);
   }

   @Override
   public void loadNextPage() {
      AppLogger.logDebugWithTag("RADAR_TABS", this.radarType + " loadNextPage");
      if (this.getAttachedView() == null) {
         return;
      }

      ((RadarListView) this.getAttachedView()).setLoading(true);
      // Pages by the last row's id with a page size of 25.
      this.addRequest(radarApi.loadNextPage(this.radarType, this.getLastItemId(), 25)
         .doOnSubscribe((disposable) -> this.trackScroll((io.reactivex.rxjava3.disposables.Disposable) disposable))
         .subscribe((isEmpty) -> this.onNextPageLoaded((Boolean) isEmpty), (throwable) -> this.onNextPageError((Throwable) throwable)));
   }

   @Override
   public void sendScreenNameToAnalytics() {
      Map params = new HashMap();
      params.put("resource", this.getTypeResource());
      analytics.sendScreenNameToAnalytics("RADAR_LISTS", params);
   }

   /**
    * Used by the error retry paths: sets the spinner, then runs the same flow as a pull gesture.
    */
   protected void updateItems() {
      if (this.getAttachedView() != null) {
         ((RadarListView) this.getAttachedView()).setRefreshing(true);
         this.onPullToRefresh();
      }
   }
}
