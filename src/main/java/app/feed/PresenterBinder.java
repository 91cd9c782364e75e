package app.feed;

public abstract class PresenterBinder {
    // Injects the presenter into the fragment.
    public static void bind(UserPostsFragment fragment, PostListPresenter presenter) {
        // Sets the public field directly, which is why presenter is not private.
        fragment.presenter = presenter;
    }
}
