// Stand-in for the reCAPTCHA SDK RecaptchaAction (com.google.android.recaptcha is not served here).
package com.google.android.recaptcha;

/**
 * The user action a reCAPTCHA check is made for.
 */
public final class RecaptchaAction {

    public static final RecaptchaAction LOGIN = new RecaptchaAction("login");
    public static final RecaptchaAction SIGNUP = new RecaptchaAction("signup");

    private final String action;

    private RecaptchaAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return action;
    }
}
