/*
 * Callbacks the recovery presenter uses to update its screen, on top of BaseView.
 */
package recovery;

import com.dorriren.preggie.ui.base.BaseView;

public interface RecoveryView extends BaseView {

    void setSubmitEnabled(boolean enabled);

    void showSentDialog(String email);

    void showErrorDialog(Integer messageId);

    void clearFields();

    void showSuccessDialog();
}
