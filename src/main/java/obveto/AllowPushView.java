/*
 * View contract for the allow-notifications screen, adding only a description setter.
 */
package obveto;

import android.text.Spannable;

import app.session.BaseView;

public interface AllowPushView extends BaseView {

    /**
     * Shows the description message
     */
    void showDescription(Spannable messageParts);
}
