/*
 * Callbacks the edit-email presenter uses to drive its screen.
 */
package app.emailchange;

import com.dorriren.preggie.ui.base.BaseView;

public interface EmailChangeView extends BaseView {

    void setSaveEnabled(boolean saveEnabled);

    void showChangeConfirmation(String email);

    void setEmailText(String email, int cursorPosition);

    void showValidationError(Integer field);

}
