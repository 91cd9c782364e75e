/*
 * Immutable after construction; using Integer rather than int is what lets each count be null.
 */
package app.navigation;

/**
 * Bus event with the new reaction counts of a post; a null count means that reaction did not
 * change.
 */
public class UnmodifiableList {

    public final Integer likesCount;

    public final Integer thanksCount;

    public UnmodifiableList(Integer likesCount, Integer thanksCount) {
        this.likesCount = likesCount;
        this.thanksCount = thanksCount;
    }
}
