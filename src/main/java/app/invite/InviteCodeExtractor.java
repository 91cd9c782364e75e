/*
 * Extracts an invite code from a referrer string: the string is parsed as a URL query, utm_content
 * is read, and only an 8-character letter-or-digit value is returned. Any other outcome, including
 * a parse failure, gives null, and the input and result are logged.
 */
package app.invite;

import kotlin.text.StringsKt;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.AppLogger;

/**
 * Helper for extracting the invite code from a referrer string.
 */
public abstract class InviteCodeExtractor {

    @Nullable
    public static String extractCode(@Nullable String referrerLink) {
        return extractCodeFromReferrer(referrerLink);
    }

    @Nullable
    private static String extractCodeFromReferrer(@Nullable String referrerLink) {
        AppLogger.logDebugWithTag("INVITES", "extractCode referrerLink " + referrerLink);
        String code = parseUtmContent(referrerLink);
        AppLogger.logDebugWithTag("INVITES", "extractCode code " + code);
        return code;
    }

    @Nullable
    private static String parseUtmContent(@Nullable String referrerLink) {
        try {
            // A fixed base URL makes a bare query such as utm_content=AB12CD34 parse as the query,
            // giving AB12CD34; a null referrer becomes the text null and yields no code.
            String baseUrl = "https://example.com?";
            Uri uri = Uri.parse(baseUrl + referrerLink);
            String code = uri.getQueryParameter("utm_content");
            return code == null || StringsKt.isBlank(code) || !isValidInviteCode(code) ? null : code;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Uses Character.isLetterOrDigit, so letters and digits of any Unicode script pass; "AB12CD3!"
     * fails on its last character.
     */
    private static boolean isValidInviteCode(@NonNull String code) {
        // Invite code is an 8-character alphanumeric sequence (letters/digits only).
        if(code.length() != 8) {
            return false;
        }
        for (int i = 0; i < code.length(); i++) {
            if(!Character.isLetterOrDigit(code.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
