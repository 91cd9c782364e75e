/*
 * Assigns a given presenter to a GalleryFragment's public presenter field.
 */
package image.picker;

public abstract class FragmentPresenterBinder {

    public static void injectPresenter(GalleryFragment fragment, GalleryPresenterContract presenter) {
        fragment.presenter = presenter;
    }
}
