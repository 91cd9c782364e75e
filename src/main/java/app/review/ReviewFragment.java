/*
 * Modal fragment that shows a two-step rating prompt and, when the user agrees, opens the in-app
 * review or the store listing. The injected presenter decides what to show and calls back through
 * showRateDialog, requestReview, launchStore and finish, while button clicks are forwarded to it.
 * requestReview fetches review info from the Play in-app review API in the background. launchStore
 * uses that info if it has arrived and otherwise falls back to a store link. View references and
 * review state are cleared in onDestroyView.
 */
package app.review;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import contract.BaseContract;

import java.util.Set;

public class ReviewFragment extends HiltFragment implements ReviewView, BaseContract {

    /**
     * Set by ReviewFragmentInjector during injection on attach, which must happen before
     * onViewCreated calls initialize on it.
     */
    protected ReviewPresenter presenter;

    /**
     * Result key that the presenter opens the feedback post screen with; getRequestCodes exposes
     * it.
     */
    private final Set<String> requestCodes =
            Sets.singletonSet("REQUEST_CODE_CREATE_POST");

    private TextView titleView;
    private TextView subtitleView;
    private TextView skipView;
    private Button yesButton;
    private Button noButton;
    private ReviewManager reviewManager;
    /**
     * Stays null until requestReviewFlow succeeds, and launchStore treats null as no in-app review
     * being available.
     */
    private ReviewInfo reviewInfo = null;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_rate;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952700);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void requestReview() {
        // The start time lets the completion log report elapsed milliseconds; for example, a start
        // at 1000 and completion at 1350 logs 350.
        long start = System.currentTimeMillis();

        reviewManager = ReviewManagerFactory.create(requireActivity().getApplicationContext());
        Task<ReviewInfo> managerInfoTask = reviewManager.requestReviewFlow();

        managerInfoTask.addOnCompleteListener(
                task -> onRequestReviewFlowComplete(start, task));
    }

    private void onRequestReviewFlowComplete(long start, Task<ReviewInfo> task) {
        AppLogger.logDebugWithTag("RATE",
                "requestReviewFlow is complete = " + (System.currentTimeMillis() - start));

        // On failure reviewInfo is left as it was, normally null, so launchStore will take the
        // store-link path.
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();
            AppLogger.logDebugWithTag("RATE", "ReviewInfo = " + reviewInfo);
        } else {
            AppLogger.logDebugWithTag("RATE", "getReviewInfo failed with: " + task.getException());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.rateTitleView);
        subtitleView = view.findViewById(R.id.rateSubtitleView);
        yesButton = view.findViewById(R.id.rateLikeButton);
        noButton = view.findViewById(R.id.rateDislikeButton);
        skipView = view.findViewById(R.id.rateCancelView);

        // Views and listeners are bound before presenter.initialize, because initialize
        // immediately calls showRateDialog and requestReview on this fragment.
        yesButton.setOnClickListener(this::onLikeClicked);
        noButton.setOnClickListener(this::onDislikeClicked);
        skipView.setOnClickListener(this::onCancelClicked);

        presenter.initialize(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        titleView = null;
        subtitleView = null;
        skipView = null;
        yesButton = null;
        noButton = null;
        reviewManager = null;
        // Cleared with the views, so a recreated view relies on the requestReview that initialize
        // issues again.
        reviewInfo = null;

        super.onDestroyView();
    }

    @Override
    public Set<String> getRequestCodes() {
        return requestCodes;
    }

    @Override
    public void onFragmentResult(String requestKey, int resultCode, Bundle result) {
        // Closes the prompt when the feedback post screen opened by the presenter returns,
        // whatever its result code.
        if (equalsRequestCodes(requestKey, "REQUEST_CODE_CREATE_POST")) {
            finish();
        }
    }

    private void onLikeClicked(View view) {
        presenter.onLikeApp();
    }

    private void onDislikeClicked(View view) {
        presenter.onDislikeApp();
    }

    private void onCancelClicked(View view) {
        presenter.onCancelRate();
    }

    @Override
    public void showRateDialog(String title, String subtitle,
                               String yesTitle, boolean isFirstQuestion) {
        titleView.setText(title);

        // A null or empty subtitle hides the row. The first question passes null, so the subtitle
        // shows only on the follow-up screens.
        subtitleView.setVisibility(!TextUtils.isEmpty(subtitle) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
        }

        yesButton.setText(yesTitle);

        // The no button appears only on the first question; after that the skip link replaces it
        // and cancels.
        noButton.setVisibility(isFirstQuestion ? View.VISIBLE : View.GONE);
        skipView.setVisibility(!isFirstQuestion ? View.VISIBLE : View.GONE);
    }

    @Override
    public void launchStore() {
        long start = System.currentTimeMillis();
        final String tag = "RATE";
        AppLogger.logDebugWithTag(tag, "startReviewFlow = " + start);

        // If the user reaches this step before requestReviewFlow finishes, reviewInfo is still
        // null and the store path is taken.
        if (reviewInfo != null) {
            Task<Void> managerFlow = reviewManager.launchReviewFlow(requireActivity(), reviewInfo);
            managerFlow.addOnCompleteListener(task -> onReviewFlowComplete(start, task));
        } else {
            // No in-app review available: open the store listing instead
            try {
                // Tries the store app's scheme first, and opens the web listing if no activity can
                // handle it.
                String url = "market://details?id=com.example.tracker";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException anfe) {
                String url = "https://play.google.com/store/apps/details?id=com.example.tracker";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

            // Finishes at once on this path, while the in-app path waits for onReviewFlowComplete.
            finish();
        }
    }

    private void onReviewFlowComplete(long start, Task<Void> task) {
        final String tag = "RATE";
        long diff = System.currentTimeMillis() - start;

        AppLogger.logDebugWithTag(tag, "startReviewFlow COMPLETE = " + diff);
        AppLogger.logDebugWithTag(tag, "startReviewFlow COMPLETE task = " + task.isSuccessful());
        // Finishes whether or not the flow succeeded; the outcome is only logged.
        finish();
    }
}
