/*
 * Writes the presenter straight into the fragment's public field.
 */
package app.createpost;

public abstract class CreatePostFragmentMembersInjector {
    public static void injectPresenter(CreatePostFragment fragment, CreatePostPresenter presenter) {
        fragment.presenter = presenter;
    }
}
