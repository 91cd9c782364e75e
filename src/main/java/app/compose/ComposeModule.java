package app.compose;

public abstract class ComposeModule {

    // Assigns the presenter to the fragment.
    public static void injectPresenter(PostComposeFragment fragment, PostComposePresenter presenter) {
        // Must run before onCreate, which calls the presenter at once.
        fragment.presenter = presenter;
    }

}
