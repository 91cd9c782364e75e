/*
 * Base presenter that keeps a session-started flag in step between the shared ProfileView and
 * saved instance state. restoreSession attaches the view, taking the flag from the session on
 * first creation, or from saved state and then pushing it back to the session; onStart re-applies
 * it each time.
 */
package app.session;

import android.os.Bundle;

import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;

public abstract class SessionFragment<V extends com.dorriren.preggie.ui.base.BaseView> extends BasePresenter<V> implements BaseFragmentPresenter {

    protected final ProfileView session;
    protected boolean sessionStarted;

    protected SessionFragment(DeeplinkHandler deeplinkHandler,
                              UserRepository userRepository,
                              DimensionUtils dimensionUtils,
                              ProfileView session) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.session = session;
    }

    public void restoreSession(BaseView view, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            sessionStarted = session.isSessionStarted();
        } else {
            sessionStarted = savedInstanceState.getBoolean("SAVED_SESSION_STARTED");
            session.setSessionStarted(sessionStarted);
        }
        // Unchecked cast: the view passed in must really be a V.
        super.attachView((V) view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("SAVED_SESSION_STARTED", sessionStarted);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Overwrites the shared session value with this presenter's flag before the base onStart
        // runs.
        session.setSessionStarted(sessionStarted);
        super.onStart();
    }
}
