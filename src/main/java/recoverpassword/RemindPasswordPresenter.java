/*
 * Contract the fragment calls: the initial email, each text edit with its cursor, submit and
 * email-app taps, and view attachment with saved state.
 */
package recoverpassword;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface RemindPasswordPresenter extends BaseFragmentPresenter {
    void setInitialEmail(@Nullable String email);

    void onEmailTextChanged(String currentText, int cursorPosition);

    void requestPasswordReset();

    void openEmailApp();

    void attachViewWithState(RemindPasswordView view, Bundle savedInstanceState);
}
