/*
 * Immutable wrapper of one Picture, set once in the constructor and read through the public final
 * field.
 */
package events;

import com.dorriren.preggie.data.model.Picture;

/**
 * Bus event of the gallery: a picture was deleted in the full-screen viewer; the gallery grid
 * drops it from its list.
 */
public class PictureDeletedEvent
{
    public final Picture picture;

    public PictureDeletedEvent(Picture picture)
    {
        this.picture = picture;
    }
}
