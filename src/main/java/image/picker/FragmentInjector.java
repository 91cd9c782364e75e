/*
 * Declares the injection entry point for a GalleryFragment.
 */
package image.picker;

public interface FragmentInjector {

    void inject(GalleryFragment fragment);
}
