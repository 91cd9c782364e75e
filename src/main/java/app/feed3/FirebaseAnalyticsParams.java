/*
 * Logs named events with an Android Bundle of parameters, and sets the current user together with
 * device info.
 */
package app.feed3;

import android.os.Bundle;

import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.domain.models.auth.DeviceInfo;

public interface FirebaseAnalyticsParams {

    void logEvent(String name, Bundle bundle);

    void setUser(CurrentUser currentUser, DeviceInfo deviceInfo);
}
