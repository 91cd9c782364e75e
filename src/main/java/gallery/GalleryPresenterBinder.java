/*
 * Puts the presenter straight into GalleryFragment's public injected field.
 */
package gallery;

public abstract class GalleryPresenterBinder {

public static void injectPresenter(GalleryFragment fragment, GalleryPresenter presenter) {
fragment.presenter = presenter;
}

}
