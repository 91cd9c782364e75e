/*
 * Declares an injection method that takes a FolderListFragment.
 */
package image.picker;

public interface FolderListComponent {

  void inject(FolderListFragment fragment);
}
