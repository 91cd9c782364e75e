/*
 * Component contract that injects dependencies into a ReviewFragment instance.
 */
package app.review;

public interface ReviewFragmentComponent {
    void injectReviewFragment(ReviewFragment fragment);
}
