/*
 * Drives the two-step rating prompt: it first asks whether the user likes the app, then asks
 * either for a store rating or for written feedback. likedState holds the answer, and each handler
 * changes it, re-renders through updateView and reports an analytics event. initialize must run
 * before the handlers, because they all use the attached view. The answer survives recreation
 * through the saved bundle.
 */
package app.review;

import android.os.Bundle;

import app.preferences.ReviewPreferences;

import app.compose.PostComposeFragment;
import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

public class ReviewPresenterImpl extends BasePresenter implements ReviewPresenter {
    private final AnalyticsTracker analytics;
    private final ReviewPreferences reviewPreferences;

    // null until the user answers whether they like the app
    private Boolean likedState;

    protected ReviewPresenterImpl(DeeplinkHandler deeplinkHandler,
                                  UserRepository userRepo,
                                  DimensionUtils dimensionUtils,
                                  AnalyticsTracker analytics,
                                  ReviewPreferences reviewPreferences) {
        super(deeplinkHandler, userRepo, dimensionUtils);
        this.analytics = analytics;
        this.reviewPreferences = reviewPreferences;
    }

    @Override
    public void initialize(ReviewView view, Bundle savedInstanceState) {
        attachView(view, savedInstanceState);

        // Restored state resumes at the step already answered; a fresh start sets the prompted
        // flag and asks the first question.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("SAVED_IS_APP_LIKED")) {
            likedState = savedInstanceState.getBoolean("SAVED_IS_APP_LIKED");
        } else {
            reviewPreferences.setReviewPrompted(true);
        }

        updateView();

        ((ReviewView) getAttachedView()).requestReview();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved while the question is unanswered, so a restore without the key lands
        // back on the first question.
        if (likedState != null) {
            outState.putBoolean("SAVED_IS_APP_LIKED", likedState);
        }
        super.onSaveInstanceState(outState);
    }

    private void updateView() {
        String title, subtitle, yes;
        boolean isFirstQuestion;

        // Three screens: null is the first question, true the rating request and false the
        // feedback request. Both follow-ups share the same yes label.
        if (likedState == null) {
            isFirstQuestion = true;
            title = AppResources.getString(2131953197);
            subtitle = null;
            yes = AppResources.getString(2131952174);
        } else {
            isFirstQuestion = false;
            if (likedState) {
                title = AppResources.getString(2131953196);
                subtitle = AppResources.getString(2131953195);
                yes = AppResources.getString(2131953194);
            } else {
                title = AppResources.getString(2131953207);
                subtitle = AppResources.getString(2131953206);
                yes = AppResources.getString(2131953194);
            }
        }

        ((ReviewView) getAttachedView()).showRateDialog(title, subtitle, yes, isFirstQuestion);
    }

    @Override
    public void onDislikeApp() {
        // Sets false even if already answered; only the first screen shows the no button.
        likedState = false;
        updateView();
        analytics.sendUIActionToAnalytics("INSENT_REVIEW_LIKEAPP", "no");
    }

    @Override
    public void onLikeApp() {
        // Yes means different things per step: null answers the first question, true opens the
        // rating flow, and false opens a feedback post whose result closes the fragment.
        if (likedState == null) {
            likedState = true;
            updateView();
            analytics.sendUIActionToAnalytics("INSENT_REVIEW_LIKEAPP", "yes");
        } else if (likedState) {
            ((ReviewView) getAttachedView()).launchStore();
            analytics.sendUIActionToAnalytics("INSENT_REVIEW_DORATE", "yes");
        } else {
            showFragment(PostComposeFragment.createFeedbackPost(),
                    "REQUEST_CODE_CREATE_POST");
            analytics.sendUIActionToAnalytics("INSENT_REVIEW_DORATE", "yes");
        }
    }

    @Override
    public void onCancelRate() {
        ((ReviewView) getAttachedView()).finish();
        // Logs the rating step as declined after closing the prompt.
        analytics.sendUIActionToAnalytics("INSENT_REVIEW_DORATE", "no");
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
