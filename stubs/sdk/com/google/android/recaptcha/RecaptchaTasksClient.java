// Stand-in for the reCAPTCHA SDK RecaptchaTasksClient (com.google.android.recaptcha is not served here): never grants a token.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Runs reCAPTCHA checks. There is no reCAPTCHA service behind this stand-in, so every check fails
 * and no token is ever handed out.
 */
public final class RecaptchaTasksClient {

    RecaptchaTasksClient() {
    }

    public Task<String> executeTask(RecaptchaAction action) {
        // Always fails; the SDK answers with a token.
        return Tasks.forException(new RecaptchaException("reCAPTCHA service is not available for action " + action));
    }
}
