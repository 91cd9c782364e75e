/*
 * One-method hook that injects dependencies into a BookmarkListFragment.
 */
package app.collections;

public interface BookmarkListFragmentInjector {
  void injectInto(BookmarkListFragment fragment);
}
