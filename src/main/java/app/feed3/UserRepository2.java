package app.feed3;

import app.invite.ReferrerInfo;

import kotlin.coroutines.Continuation;

public interface UserRepository2 {

    /**
     * Each method with a trailing Continuation argument returns Object; the value comes back through that
     * argument or as the return value.
     */
    Object checkToken(Continuation continuation);

    void clearCache();

    Object deleteUser(Continuation continuation);

    Object fetchUser(String userId, Continuation continuation);

    Object getCurrentUser(Continuation continuation);

    Object getSettings(Continuation continuation);

    Object loadAvatar(Continuation continuation);

    Object loadProfile(Continuation continuation);

    Object logout(Continuation continuation);

    Object refreshToken(Continuation continuation);

    Object resetPassword(Continuation continuation);

    Object sendInvite(ReferrerInfo referrerInfo, Continuation continuation);

    /**
     * Plain setter with no continuation, unlike the other methods here.
     */
    void setUserId(String userId);

    Object syncUser(Continuation continuation);

    Object updateUser(Continuation continuation);

    Object verifyEmail(Continuation continuation);
}
