/*
 * Actions the edit-email screen sends to its presenter: edits, save requests, attach, and a check
 * for unsaved changes.
 */
package app.emailchange;

import android.os.Bundle;
import android.text.Editable;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface EmailChangePresenter extends BaseFragmentPresenter {

    boolean isEmailChanged(String email);

    void onSaveRequested(String email);

    void onEmailTextChanged(Editable s, int cursorPosition);

    void attachView(EmailChangeView view, Bundle savedInstanceState);

}
