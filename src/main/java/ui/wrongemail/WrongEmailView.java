/*
 * Adds to BaseView the one call that puts the email on screen.
 */
package ui.wrongemail;

import app.session.BaseView;

public interface WrongEmailView extends BaseView {

    void showEmail(String email);
}
