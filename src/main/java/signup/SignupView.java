/*
 * View contract for the sign-up screen: the base view plus showing server-provided texts.
 */
package signup;

import app.session.BaseView;

import com.dorriren.preggie.data.model.auth.ScreenStatus;

public interface SignupView extends BaseView {

void showStatus(ScreenStatus status);

}
