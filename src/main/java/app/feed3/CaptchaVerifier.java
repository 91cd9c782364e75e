package app.feed3;

import android.app.Activity;

import com.google.android.recaptcha.RecaptchaAction;

import Oa.r_2;

public interface CaptchaVerifier {
    /**
     * The check runs for one reCAPTCHA action in the context of the given activity.
     */
    r_2 verify(RecaptchaAction recaptchaAction, Activity activity);
}
