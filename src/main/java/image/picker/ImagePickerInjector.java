/*
 * Sets the fragment's public presenter field, which onViewCreated relies on.
 */
package image.picker;

@SuppressWarnings("CheckReturnValue")
public abstract class ImagePickerInjector {

  public static void injectPresenter(ImagePickerFragment instance,
      SelectedImagesPresenterContract presenter) {
    instance.presenter = presenter;
  }
}
