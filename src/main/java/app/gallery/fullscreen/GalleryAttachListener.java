/*
 * Declares a callback that receives a GalleryFragment once it is attached.
 */
package app.gallery.fullscreen;

public interface GalleryAttachListener {
    void onAttach(GalleryFragment fragment);
}
