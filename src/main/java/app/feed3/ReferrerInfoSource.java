package app.feed3;

import app.invite.ReferrerInfo;

import kotlin.coroutines.Continuation;

/**
 * Where the app was installed from: the install referrer of the store, read once.
 */
public interface ReferrerInfoSource {

    /**
     * The referrer of this install, or null when the store gives none; the value comes back
     * through the continuation.
     */
    Object getReferrerInfo(Continuation<? super ReferrerInfo> continuation);
}
