package app.feed3;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.Task;

import Oa.y_2;

public interface GoogleSignInHelper {

    /**
     * Takes androidx.appcompat.app.c_2, written out in full because the name clashes with other
     * c_2 types.
     */
    y_2 SignIn(androidx.appcompat.app.c_2 activity);

    GoogleSignInClient getClient();

    void handleSignInResult(Task task);
}
