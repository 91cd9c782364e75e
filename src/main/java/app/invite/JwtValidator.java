/*
 * Decodes a JWT with the auth0 library and reports it valid while isExpired(lifeTime) is false,
 * with lifeTime passed as the leeway. Decoding errors are recorded in Crashlytics and give false.
 */
package app.invite;

import androidx.annotation.NonNull;

import com.auth0.android.jwt.JWT;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.AppLogger;

/**
 * Helper for validating JWT tokens.
 */
public abstract class JwtValidator {

    public static boolean isTokenValid(@NonNull String jwtToken, long lifeTime) {
        return isTokenValidSafely(jwtToken, lifeTime);
    }

    private static boolean isTokenValidSafely(@NonNull String jwtToken, long lifeTime) {
        try {
            JWT jwt = new JWT(jwtToken);
            // isExpired is evaluated once for this log line and again for the result.
            AppLogger.logDebugWithTag("INVITES", "isTokenValid lifeTime " + lifeTime + " isExpired = " + jwt.isExpired(lifeTime));
            return !jwt.isExpired(lifeTime);
        } catch (Throwable throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
            throwable.printStackTrace();
            return false;
        }
    }
}
