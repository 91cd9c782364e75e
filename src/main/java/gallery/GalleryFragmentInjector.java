/*
 * Injection entry point that fills a GalleryFragment's injected members.
 */
package gallery;

public interface GalleryFragmentInjector {
void injectFragment(GalleryFragment instance);
}
