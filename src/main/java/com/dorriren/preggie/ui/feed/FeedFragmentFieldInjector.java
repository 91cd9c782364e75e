/*
 * Static setters that write an injected bottom-bar info provider and a presenter straight into
 * FeedFragment fields, one field per call.
 */
package com.dorriren.preggie.ui.feed;

import app.contract.BottomBarInfoProvider;

public abstract class FeedFragmentFieldInjector {
  public static void setBottomBarInfoProvider(FeedFragment instance,
      BottomBarInfoProvider bottomBarInfoProvider) {
    instance.bottomBarInfoProvider = bottomBarInfoProvider;
  }

  public static void setPresenter(FeedFragment instance, FeedPresenterContract presenter) {
    instance.presenter = presenter;
  }
}
