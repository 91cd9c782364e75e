/*
 * Holds access and refresh tokens, with clearing and an RxJava Single refresh taking both.
 */
package app.feed3;

import io.reactivex.rxjava3.core.Single;

public interface AuthTokenProvider {

    void clearToken();

    Single refreshToken(String accessToken, String refreshToken);

    String getAccessToken();

    String getRefreshToken();
}
