/*
 * Contract the email registration screen drives: view attachment, email input streams, name and
 * password changes, clearing email, domain selection and submit.
 */
package app.registration;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface RegistrationPresenter extends BaseFragmentPresenter {
    void attachView(RegistrationView registrationView, Bundle bundle);

    /**
     * The first stream carries email focus changes and the second the TextState values built by
     * the fragment.
     */
    void bindInputObservables(io.reactivex.rxjava3.core.Observable emailInputState, io.reactivex.rxjava3.core.Observable emailTextState);

    void clearEmail();

    void initWithEmailError(boolean isEmailError);

    void onNameChanged(String name);

    void onPasswordChanged(String password);

    void onSubmit();

    void selectDomain(int position);

    /**
     * One email text snapshot paired with the cursor position taken when it was built.
     */
    class TextState {
        public String text;
        public int cursorPosition;

        public TextState(String text, int cursorPosition) {
            this.text = text;
            this.cursorPosition = cursorPosition;
        }
    }
}
