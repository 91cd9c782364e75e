/*
 * Carries two fixed flags as a RecyclerView change payload, so the adapter can redo just a comment
 * row's likes and thanks instead of rebinding the whole row.
 */
package app.post.payload;

/**
 * Adapter change payload of a comment row: rebinds its likes and thanks, pulsing the ones that
 * just changed.
 */
public class LikeThankPayload {
    public final boolean animateLikes;
    public final boolean animateThanks;

    public LikeThankPayload(boolean animateLikes, boolean animateThanks) {
        this.animateLikes = animateLikes;
        this.animateThanks = animateThanks;
    }
}
