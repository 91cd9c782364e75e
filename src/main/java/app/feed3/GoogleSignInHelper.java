package app.feed3;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.Task;

import io.reactivex.rxjava3.core.Single;

public interface GoogleSignInHelper {

    /**
     * Takes androidx.appcompat.app.AppCompatActivity, written out in full because the name clashes with other
     * types.
     */
    Single<GoogleSignInAccount> SignIn(androidx.appcompat.app.AppCompatActivity activity);

    GoogleSignInClient getClient();

    void handleSignInResult(Task<GoogleSignInAccount> task);
}
