/*
 * Sets the fragment's public presenter field; this must happen before onCreate.
 */
package image.picker;

public abstract class AlbumInjector {

  public static void injectPresenter (AlbumFragment instance,
      AlbumPresenterContract presenter) {
    instance.presenter = presenter;
  }
}
