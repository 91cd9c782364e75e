/*
 * View contract driven by the location presenter: show the server's screen texts and the title and
 * subtitle for the status.
 */
package ui.signup;

import app.session.BaseView;

import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.auth.ScreenAllowLocation;

public interface LocationView extends BaseView {
    void showLocation(ScreenAllowLocation screenAllowLocation);

    void showMomStatus(MomStatus momStatus);
}
