/*
 * Assigns the presenter field directly; this must happen before onCreate.
 */
package image.picker;

public abstract class FolderListInjector {

  public static void injectPresenter (FolderListFragment instance,
      FolderListPresenter presenter) {
    instance.presenter = presenter;
  }
}
