/*
 * The tooltip's enabled state is read asynchronously as a Single<Boolean>. Tracking clicks and
 * displays, and disabling the helper, are fire-and-forget void calls. Button maps each pressed
 * button to its analytics string.
 */
package app.contract;

import io.reactivex.rxjava3.core.Single;

/**
 * The first-post helper: a tooltip over the post button until the user has posted or dismissed it.
 */
public interface PostHelper {
    Single<Boolean> isFirstPostHelperEnabled();

    void trackPostButtonClick(Button button);

    void disableFirstPostHelper();

    void trackTooltipShown();

    /** The post button pressed under the tooltip, as analytics names it. */
    enum Button {
        ;

        private final String analyticsValue;

        Button(String analyticsValue) {
            this.analyticsValue = analyticsValue;
        }

        public String getAnalyticsValue() {
            return analyticsValue;
        }
    }
}
