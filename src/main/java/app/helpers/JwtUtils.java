/*
 * Reads the device and user string claims from a JWT by base64url-decoding the payload segment and
 * parsing it as JSON. Any failure yields null.
 */
package app.helpers;

import android.text.TextUtils;
import android.util.Base64;

import com.google.common.base.Charsets;

import org.json.JSONObject;

public abstract class JwtUtils {

    public static String getDeviceFromToken(String jwt) {
        // Any failure leaves null after printing the stack trace: a null token, a token without a
        // dot, bad base64, bad JSON, a missing claim or a claim that is not a string.
        String device = null;
        try {
            // The payload is the second dot-separated part of the token
            String[] split = jwt.split("\\.");
            JSONObject jWebTOkenObj = new JSONObject(decodeJwtPayload(split[1]));
            device = (String) jWebTOkenObj.get("device");
        } catch (Exception e) {

            e.printStackTrace();
        }

        return device;
    }

    private static String decodeJwtPayload(String jwtToken) {
        String body = jwtToken;
        // URL_SAFE decodes the base64url alphabet JWTs use, which has '-' and '_' in place of '+'
        // and '/'.
        byte[] decodedBytes = Base64.decode(body, Base64.URL_SAFE);
        String decodedString = new String(decodedBytes, Charsets.UTF_8);
        return decodedString;
    }

    public static String getUserFromToken(String jwt) {
        String user = null;
        // An empty or null token returns at once. Other failures are handled as in
        // getDeviceFromToken.
        if (TextUtils.isEmpty(jwt)) {
            return null;
        }
        try {
            // The payload is the second dot-separated part of the token
            String[] split = jwt.split("\\.");
            JSONObject jWebTOkenObj = new JSONObject(decodeJwtPayload(split[1]));
            user = (String) jWebTOkenObj.get("user");
        } catch (Exception e) {

            e.printStackTrace();
        }

        return user;
    }
}
