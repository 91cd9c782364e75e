/*
 * Presenter calls the review fragment makes: setup with saved state, plus like, dislike and cancel
 * handling.
 */
package app.review;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface ReviewPresenter extends BaseFragmentPresenter {
    void initialize(ReviewView view, Bundle savedInstanceState);

    void onDislikeApp();

    void onLikeApp();

    void onCancelRate();
}
