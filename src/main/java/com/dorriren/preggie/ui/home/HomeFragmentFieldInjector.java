/*
 * Static setters that write injected collaborators straight into HomeFragment fields: the
 * current-tab store, the feed helper and the home items loader. Each call overwrites one field
 * with the given value.
 */
package com.dorriren.preggie.ui.home;

import app.contract.CurrentTabStore;
import app.contract.FeedHelper2;
import app.contract.HomeItemsLoader;

public abstract class HomeFragmentFieldInjector {
  public static void setCurrentlyVisibleTabFragmentProvider(HomeFragment instance,
      CurrentTabStore currentlyVisibleTabFragmentProvider) {
    instance.currentlyVisibleTabFragmentProvider = currentlyVisibleTabFragmentProvider;
  }

  public static void setFeedHelperProvider(HomeFragment instance,
      FeedHelper2 feedHelperProvider) {
    instance.feedHelperProvider = feedHelperProvider;
  }

  public static void setHomeItemsLoadManager(HomeFragment instance,
      HomeItemsLoader homeItemsLoadManager) {
    instance.homeItemsLoadManager = homeItemsLoadManager;
  }
}
