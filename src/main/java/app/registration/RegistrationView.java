/*
 * Callbacks a presenter uses to update the registration screen: focus moves, field text with
 * cursor, per-field error toggles, account labels and domain suggestions.
 */
package app.registration;

import app.session.BaseView;

import com.dorriren.preggie.data.model.auth.ScreenAccountInfo;

import java.util.ArrayList;

public interface RegistrationView extends BaseView {
    void closeScreen();

    void focusEmail();

    void focusName();

    void focusNameDelayed();

    void hideEmailError();

    void hideNameError();

    void hidePasswordError();

    String getEmail();

    void setEmail(String email, int cursorPosition);

    void setName(String name, int cursorPosition);

    void setPassword(String password, int cursorPosition);

    void showAccountInfo(ScreenAccountInfo screenAccountInfo);

    /**
     * A null or empty list hides the suggestion popup in the fragment's implementation.
     */
    void showDomainSuggestions(ArrayList suggestions);

    void showEmailInUseError();

    void showEmailValidationError();

    void showNameError();

    void showPasswordError();

    void showPasswordTooShortError();
}
