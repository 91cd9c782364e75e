/*
 * Assigns a GalleryPresenter to a fragment's public presenter field.
 */
package app.gallery.fullscreen;

public abstract class GalleryPresenterInjector {
    public static void injectPresenter(GalleryFragment fragment, GalleryPresenter presenter) {
        fragment.presenter = presenter;
    }
}
