package app.postdetail;

/**
 * Presenter of the post comments screen; post list presenters check for it to tell that they
 * already are on that screen.
 */
public interface PostCommentsPresenter {
}
