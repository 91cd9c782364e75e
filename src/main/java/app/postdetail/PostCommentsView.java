package app.postdetail;

/**
 * The post comments screen.
 */
public interface PostCommentsView {

    /**
     * Where the comments screen scrolls to when it opens: the post itself, the last comment, or
     * the comment whose id it was given.
     */
    enum FocusTarget {
        POST,
        COMMENT_LAST,
        COMMENT_BY_ID
    }
}
