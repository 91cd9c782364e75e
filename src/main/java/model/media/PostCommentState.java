/*
 * Mutable holder for an optional caption plus three media permission flags, each false unless a
 * constructor or caller sets it.
 */
package model.media;

public class PostCommentState
{
    public String caption;
    public boolean allowImages = false;
    public boolean allowVideos = false;
    public boolean allowMultiple = false;

    public PostCommentState(String caption)
    {
        this.caption = caption;
    }

    public PostCommentState(boolean allowImages)
    {
        // The cast to String makes this call pick the caption constructor rather than this boolean
        // one, so the caption ends up null.
        this((String) null);
        this.allowImages = allowImages;
    }

    /**
     * Keeps the caption and sets the three media flags.
     */
    public PostCommentState(String caption, boolean allowImages, boolean allowVideos, boolean allowMultiple)
    {
        this(caption);
        this.allowImages = allowImages;
        this.allowVideos = allowVideos;
        this.allowMultiple = allowMultiple;
    }
}
