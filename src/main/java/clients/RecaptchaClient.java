/*
 * Wraps the reCAPTCHA task chain in an Observable. The client is fetched for the site key, the
 * action runs on it, and the completion listener passes the token or the failure to the emitter.
 */
package clients;

import android.app.Activity;

import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;

import app.feed3.CaptchaVerifier;

import io.reactivex.rxjava3.core.Observable;

/**
 * Gets a reCAPTCHA token for an action through the reCAPTCHA client of the app's site key; emits
 * the token once, or fails when the check gives none.
 */
public class RecaptchaClient implements CaptchaVerifier {

    private final String siteKey;

    public RecaptchaClient(String siteKey) {
        this.siteKey = siteKey;
    }

    @Override
    public Observable<String> verify(RecaptchaAction recaptchaAction, Activity activity) {
        // The chain starts again for every subscriber, and it uses the application rather than the
        // activity.
        return Observable.create(emitter -> Recaptcha.getTasksClient(activity.getApplication(), siteKey)
                .onSuccessTask(client -> client.executeTask(recaptchaAction))
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        emitter.onNext(task.getResult());
                        emitter.onComplete();
                    } else {
                        // tryOnError drops the failure if the subscriber is already gone, instead
                        // of passing it to RxJava's global error handler.
                        emitter.tryOnError(task.getException());
                    }
                }));
    }
}
