/*
 * Declares injection into an ImagePickerFragment; HiltBaseFragment casts its component to this
 * type.
 */
package image.picker;

public interface ImagePickerComponent {

  void inject(ImagePickerFragment fragment);
}
