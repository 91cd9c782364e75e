/*
 * Injection entry for AlbumFragment, reached through a cast in HiltImageGridBase.
 */
package image.picker;

public interface AlbumComponent {

  void inject(AlbumFragment fragment);
}
