/*
 * Stores the given presenter in the fragment's public presenter field.
 */
package ui.cropavatar;

public abstract class CropAvatarPresenterBinder {

    public static void bindPresenter(UriUtils fragment, CropAvatarPresenter presenter) {
        fragment.presenter = presenter;
    }
}
