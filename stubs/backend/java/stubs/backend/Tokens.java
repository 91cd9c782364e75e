// Stand-in backend: issues and checks the HS256 JWTs it hands out (access tokens and MQTT passwords).
package stubs.backend;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access tokens carry {user, device, sid, exp}; MQTT passwords carry {user, device, scope:"mqtt", exp}.
 * The app reads only the claims; the server checks the signature with a key made at start.
 */
public final class Tokens {

    private final byte[] key = new byte[32];
    private final SecureRandom random = new SecureRandom();
    /** Lifetime of access tokens in seconds; tests may shorten it to exercise the refresh. */
    public volatile long accessTtlSeconds = 3600;
    public volatile long mqttTtlSeconds = 24 * 3600;

    Tokens() {
        random.nextBytes(key);
    }

    String access(String user, String device, String sid) {
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("user", user);
        claims.put("device", device);
        claims.put("sid", sid);
        claims.put("exp", now() + accessTtlSeconds);
        return sign(claims);
    }

    String mqttPassword(String user, String device) {
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("user", user);
        claims.put("device", device);
        claims.put("scope", "mqtt");
        claims.put("exp", now() + mqttTtlSeconds);
        return sign(claims);
    }

    /** An opaque random string (refresh tokens, session ids). */
    String opaque() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** The claims of a token this server signed, or null when it is malformed or the signature is wrong. Expiry is not checked here. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> claims(String jwt) {
        if (jwt == null) return null;
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) return null;
        byte[] expected = mac(parts[0] + "." + parts[1]);
        try {
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) return null;
            return Router.JSON.readValue(Base64.getUrlDecoder().decode(parts[1]), Map.class);
        } catch (Exception e) {
            return null;
        }
    }

    static boolean expired(Map<String, Object> claims) {
        Object exp = claims.get("exp");
        return !(exp instanceof Number) || ((Number) exp).longValue() <= now();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String sign(Map<String, Object> claims) {
        try {
            Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
            String head = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
            String body = enc.encodeToString(Router.JSON.writeValueAsBytes(claims));
            return head + "." + body + "." + enc.encodeToString(mac(head + "." + body));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] mac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
