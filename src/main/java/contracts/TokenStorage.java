/*
 * A single write-only setter; this interface offers no way to read the token back.
 */
package contracts;

/**
 * Keeps the access token the server handed out last.
 */
public interface TokenStorage {
    void setAuthToken(String authToken);
}
