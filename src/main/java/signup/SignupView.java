package signup;

import auth.AuthView;

import com.dorriren.preggie.data.model.auth.ScreenStatus;

/**
 * View contract for the signup screen's text state.
 */
public interface SignupView extends AuthView {

void showStatus(ScreenStatus status);

}
