/*
 * Stores a given presenter into the fragment's presenter field during injection.
 */
package app.review;

public abstract class ReviewFragmentInjector {
    public static void injectPresenter(ReviewFragment instance, ReviewPresenter presenter) {
        instance.presenter = presenter;
    }
}
