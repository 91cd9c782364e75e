package app.feed3;

import Oa.y_2;

public interface AuthTokenProvider {

    void clearToken();

    /**
     * Takes the current access and refresh tokens.
     */
    y_2 refreshToken(String accessToken, String refreshToken);

    String getAccessToken();

    String getRefreshToken();
}
