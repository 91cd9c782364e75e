/*
 * Immutable wrapper of one Picture, set once in the constructor and read through the public final
 * field.
 */
package events;

import com.dorriren.preggie.data.model.Picture;

/**
 * Bus event of the gallery: the picture that the server returned for a picture reported from the
 * full-screen viewer.
 */
public class PictureAnswerEvent
{
    public final Picture picture;

    public PictureAnswerEvent(Picture picture)
    {
        this.picture = picture;
    }
}
