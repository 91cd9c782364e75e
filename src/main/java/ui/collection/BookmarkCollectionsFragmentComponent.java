/*
 * Injection entry point that HiltFragmentBase.inject() calls once with the fragment.
 */
package ui.collection;

public interface BookmarkCollectionsFragmentComponent {
  void inject(BookmarkCollectionsFragment bookmarkCollectionsFragment);
}
