package app.feed3;

import app.invite.ReferrerInfo;

import kotlin.coroutines.Continuation;

public interface UserRepository2 {

    /**
     * Each method with a trailing Continuation argument returns Object; the value comes back through that
     * argument or as the return value.
     */
    Object isReferrerLinkChecked(Continuation<? super Boolean> continuation);

    Object getSavedInviterId(Continuation<? super String> continuation);

    Object isRegEventSent(Continuation<? super Boolean> continuation);

    Object markRegEventSent(Continuation<? super kotlin.Unit> continuation);

    /**
     * Plain setter with no continuation, unlike most methods here.
     */
    void setInviteLink(String url);

    Object saveInviterId(String id, Continuation<? super kotlin.Unit> continuation);

    Object markInviteInfoSent(Continuation<? super kotlin.Unit> continuation);

    void clearInviteLink();

    Object getSavedReferrerCode(Continuation<? super String> continuation);

    Object clearInstallReferrer(Continuation<? super kotlin.Unit> continuation);

    Object isInviteInfoSent(Continuation<? super Boolean> continuation);

    Object getSavedInviteLink(Continuation<? super String> continuation);

    Object saveInstallReferrer(ReferrerInfo referrerInfo, Continuation<? super String> continuation);

    Object getSavedInstallTime(Continuation<? super Long> continuation);

    Object isInstallEventSent(Continuation<? super Boolean> continuation);

    Object markInstallEventSent(Continuation<? super kotlin.Unit> continuation);
}
