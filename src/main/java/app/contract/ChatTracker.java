/*
 * Asks for a user status for the given BaseActivity.
 */
package app.contract;

import com.dorriren.preggie.ui.base.BaseActivity;

public interface ChatTracker {
    void requestUserStatus(BaseActivity activity);
}
