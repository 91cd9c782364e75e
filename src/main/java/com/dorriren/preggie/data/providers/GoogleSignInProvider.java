/*
 * Wraps Google Sign-In in an RxJava Single. SignIn returns one shared, cached Single, and the
 * sign-in intent is launched only when that Single is first subscribed. At launch, its emitter is
 * parked in pendingCallback. The host activity must pass the Task it gets back for
 * signInRequestCode to handleSignInResult. That call completes or fails the parked emitter, then
 * forgets both the emitter and the cached Single, so the next SignIn starts a new flow.
 */
package com.dorriren.preggie.data.providers;

import android.content.Context;

import app.feed3.GoogleSignInHelper;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInProvider implements GoogleSignInHelper {
    /**
     * The request code the activity's result handler must match before calling handleSignInResult.
     */
    public static int signInRequestCode = 8888;
    private Single cachedSignIn;
    private GoogleSignInClient client;
    private final Context context;
    private SingleEmitter pendingCallback;

    public GoogleSignInProvider(Context context) {
        this.context = context;
    }

    /**
     * Overwrites any earlier emitter, so only the latest launch receives the result.
     */
    private void launchSignIn(AppCompatActivity appCompatActivity, SingleEmitter callback) {
        this.pendingCallback = callback;
        appCompatActivity.startActivityIfNeeded(getClient().getSignInIntent(), signInRequestCode);
    }

    @Override // di.GoogleSignInSource
    public void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount result = task.getResult(ApiException.class);
            SingleEmitter callback = this.pendingCallback;
            if (callback != null) {
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SingleEmitter callback = this.pendingCallback;
            if (callback != null) {
                callback.onError(e);
            }
        } finally {
            // Cleared in finally on both success and failure, so a later SignIn cannot get the
            // already-finished Single back. A result arriving with no pending emitter is simply
            // dropped.
            this.cachedSignIn = null;
            this.pendingCallback = null;
        }
    }

    @Override // di.GoogleSignInSource
    public Single SignIn(AppCompatActivity appCompatActivity) {
        Single single = this.cachedSignIn;
        if (single != null) {
            return single;
        }
        // cache() makes every subscriber of this Single share one launch and one result instead of
        // opening the sign-in screen once per subscriber.
        Single signIn = Single.create(emitter -> launchSignIn(appCompatActivity, emitter)).cache();
        this.cachedSignIn = signIn;
        return signIn;
    }

    @Override // di.GoogleSignInSource
    public GoogleSignInClient getClient() {
        // The client is built lazily on first use and then reused; it asks for the account's email
        // and an ID token.
        if (this.client == null) {
            GoogleSignInOptions build = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com").build();
            this.client = GoogleSignIn.getClient(this.context, build);
        }
        return this.client;
    }
}
