/*
 * Calls the presenter makes on the fragment: show prompt, open store, prepare review.
 */
package app.review;

import com.dorriren.preggie.ui.base.BaseView;

public interface ReviewView extends BaseView {

    void showRateDialog(String title, String subtitle, String yesTitle, boolean isFirstQuestion);

    void launchStore();

    void requestReview();
}
