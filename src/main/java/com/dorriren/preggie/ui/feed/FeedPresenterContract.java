/*
 * Declares the presenter side of the feed screen. The view binds itself through attachView, then
 * forwards lifecycle events, scrolling, taps on posts, dialogs, ads, toolbar buttons and pregnancy
 * widgets. It also reads back streams for unread counts, app state and ads. Several stream and ad
 * parameters are raw types, so callers must cast the elements they receive.
 */
package com.dorriren.preggie.ui.feed;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.feed.FeedBranding;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogMediaPost;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyArticle;
import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.domain.models.feed.FeedType;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import kotlinx.coroutines.flow.Flow;

public interface FeedPresenterContract extends PostPresenter {
  void onRetryPressed();

  void onFeedRefreshRequested();

  void onTabSelected(String tabId);

  void onDialogShown(String dialogId);

  void onResume();

  /**
   * The view must be non-null while the arguments Bundle may be null, for example when the
   * fragment was created without arguments.
   */
  void attachView(@NonNull FeedView view, @Nullable Bundle args);

  /**
   * Reports two separate facts, whether the list end was reached and whether data arrived, so the
   * presenter can combine them when deciding to load more.
   */
  void onScrollStateChanged(boolean bottomReached, boolean dataReceived);

  void onLoadMore();

  void onStop();

  void requestAdFoxUrl(String url);

  void onBrandingPressed(FeedBranding branding);

  void onUserSelected(UserShort user);

  void onPause();

  void onTrackableObjectBecomeVisible(FeedBranding branding, String id);

  void onFeedTypeSelected(FeedType type, String id);

  void onDialogMediaPostItemPressed(String externalLink, String title, FeedDialogMediaPost post);

  void onRefresh();

  int getFeedPosition();

  /**
   * Returns a raw Flow, and getNotificationsProvider a raw Flowable, so subscribers get untyped
   * elements and must cast.
   */
  Flow getBottomBarInfoProvider();

  Flowable getNotificationsProvider();

  /**
   * The ad lifecycle callbacks here and onAdItemBound take the ad as a raw Observable rather than
   * a concrete ad type.
   */
  void onAdShown(Observable ad);

  void onAdClosed(Observable ad);

  void onWeightTrackerPressed(String url);

  void onArticlePressed(FeedDialogPregnancyArticle article);

  void onPregnancyBookPressed(String target);

  void onFeedAboutHelperShown();

  void onTitleDialogDeeplinkPressed(String deeplink, String title);

  /**
   * Returns the same PregnancyScreenshotInfo type as getScreenshotInfo further down.
   */
  PregnancyScreenshotInfo getPregnancyInfoProvider();

  void onPregnancyWidgetExpandedButtonPressed();

  CreatePostInfo getCreatePostInfo();

  void onViewReady();

  void onReloadFeed();

  void onPregnancyWidgetAttached();

  /**
   * Takes the week as an int, whereas selectPregnancyWeek takes it as a String.
   */
  void onPregnancyWeekSelected(int week);

  void onWidgetClosed();

  void onAdItemBound(Observable ad);

  boolean isFeedEmpty();

  boolean hasMoreItems();

  void onDeeplinkOpened(String deeplink, String title);

  void onFeedReady();

  void onMediaDialogAttachedToWindow(FeedDialogMediaPost feedDialogMediaPost);

  // Called by FeedFragment.

  void setupFeed(FeedType type, String searchTag);

  void refresh();

  /**
   * scrollToTop and silent are independent flags, so any of the four combinations can be
   * requested.
   */
  void reloadPosts(boolean scrollToTop, boolean silent);

  /**
   * Receives a raw PublishSubject of helper clicks for the presenter to subscribe to.
   */
  void subscribeHelperClicks(io.reactivex.rxjava3.subjects.PublishSubject clicks);

  boolean isPublishEnabled();

  PregnancyScreenshotInfo getScreenshotInfo();

  void onPregnancyWidgetHidden();

  void onFollowUserPressed(UserShort user);

  void onDialogItemSelected(String dialogId, String itemId);

  void openBranding(FeedBranding branding);

  void selectPregnancyWeek(String week);

  void closeUsersDialog();

  void closeMediaDialog();

  boolean canModerate();

  Observable<com.dorriren.preggie.domain.models.AppStateEventType> getAppStateEvents();

  int getAdUnits();

  /**
   * Unlike the raw ad observables, this stream is typed with the ad library's NativeAd.
   */
  Flow<com.yandex.mobile.ads.nativeads.NativeAd> getAdConfig();

  /**
   * The ad loader and ad callback are handed over as raw Observables through this and the next
   * setter.
   */
  void setAdLoader(io.reactivex.rxjava3.core.Observable adLoader);

  void setAdCallback(io.reactivex.rxjava3.core.Observable adCallback);

  void loadMore();

  /**
   * Toolbar actions each report a click with no arguments, so any state they need must come from
   * the presenter itself.
   */
  void onMenuItemClicked();

  void onNotificationsClicked();

  void onChatsClicked();

  void onFavoriteClicked();

  void onChannelsClicked();

  void onNewsClicked();
}
