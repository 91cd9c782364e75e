// Stand-in for the reCAPTCHA SDK entry point Recaptcha (com.google.android.recaptcha is not served here).
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Hands out the reCAPTCHA client for a site key.
 */
public final class Recaptcha {

    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        // Ignores both arguments; the SDK needs the site key.
        return Tasks.forResult(new RecaptchaTasksClient());
    }
}
