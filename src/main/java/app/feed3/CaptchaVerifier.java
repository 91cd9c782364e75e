/*
 * Runs a reCAPTCHA action against an Activity and gives back an Observable of Strings.
 */
package app.feed3;

import android.app.Activity;

import com.google.android.recaptcha.RecaptchaAction;

import io.reactivex.rxjava3.core.Observable;

public interface CaptchaVerifier {
    Observable<String> verify(RecaptchaAction recaptchaAction, Activity activity);
}
