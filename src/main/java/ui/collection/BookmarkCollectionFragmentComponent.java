/*
 * HiltCollectionFragmentBase casts its generated component to this and calls inject on attach.
 */
package ui.collection;

public interface BookmarkCollectionFragmentComponent {
  void inject(BookmarkCollectionFragment bookmarkCollectionFragment);
}
