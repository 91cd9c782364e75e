// Stand-in for the reCAPTCHA SDK RecaptchaException (com.google.android.recaptcha is not served here).
package com.google.android.recaptcha;

/**
 * A reCAPTCHA check that gave no token.
 */
public class RecaptchaException extends Exception {

    public RecaptchaException(String message) {
        super(message);
    }
}
