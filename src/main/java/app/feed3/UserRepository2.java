package app.feed3;

import app.invite.ReferrerInfo;

import xb.d_2;

public interface UserRepository2 {

    /**
     * Each method with a trailing d_2 argument returns Object; the value comes back through that
     * argument or as the return value.
     */
    Object checkToken(d_2 continuation);

    void clearCache();

    Object deleteUser(d_2 continuation);

    Object fetchUser(String userId, d_2 continuation);

    Object getCurrentUser(d_2 continuation);

    Object getSettings(d_2 continuation);

    Object loadAvatar(d_2 continuation);

    Object loadProfile(d_2 continuation);

    Object logout(d_2 continuation);

    Object refreshToken(d_2 continuation);

    Object resetPassword(d_2 continuation);

    Object sendInvite(ReferrerInfo referrerInfo, d_2 continuation);

    /**
     * Plain setter with no continuation, unlike the other methods here.
     */
    void setUserId(String userId);

    Object syncUser(d_2 continuation);

    Object updateUser(d_2 continuation);

    Object verifyEmail(d_2 continuation);
}
