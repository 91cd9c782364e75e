/*
 * Declares what the feed presenter can ask of its screen: showing or hiding loading, setting up
 * the adapter for a FeedType and pushing item lists or single-item changes. It also covers
 * toggling endless and new-post modes, showing unread counters and retitling the toolbar.
 */
package com.dorriren.preggie.ui.feed;

import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.feed.FeedType;
import com.dorriren.preggie.ui.base.post.PostView;

import java.util.ArrayList;

public interface FeedView extends PostView {
  void setFeedLoading(boolean visible);

  void setFeedLoadingSilent();

  void initAdapter(FeedType type);

  /**
   * The two-argument form lets the caller decide whether current items are cleared first; the
   * one-argument form leaves that choice to the implementation.
   */
  void showItems(ArrayList<Object> items, boolean shouldClear);

  void showItems(ArrayList<Object> items);

  void onItemsAdded(int position, int count);

  void updateFeedDialogUser(int index, UserShort user);

  void onItemChanged(int index, Object newItem);

  void initRecyclerPreLoader(int position);

  void setEndlessModeEnabled(boolean enabled);

  void setNewPostsEnabled(boolean enabled);

  void showEmptyView(FeedType type);

  void allowRestorationState();

  void setNotificationsUnreadCount(int count);

  void setChatsUnreadCount(int count);

  void setSwipeAnimationVisible(boolean visible);

  /**
   * Both the feed type and the title may be null.
   */
  void updateToolbar(@Nullable FeedType type, @Nullable String title);
}
