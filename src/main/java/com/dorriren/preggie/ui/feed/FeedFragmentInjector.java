/*
 * Declares the single hook HiltFeedFragmentBase.inject calls to fill a FeedFragment's fields.
 */
package com.dorriren.preggie.ui.feed;

public interface FeedFragmentInjector {
  void injectFeedFragment(FeedFragment feedFragment);
}
