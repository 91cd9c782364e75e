/*
 * Declares an empty abstract base type for the full-screen gallery package.
 */
package app.gallery.fullscreen;

public abstract class GalleryBase {
}
