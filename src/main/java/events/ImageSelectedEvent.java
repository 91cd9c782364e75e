/*
 * Immutable wrapper of one InLineImage. The event holds a reference to the image, so its selection
 * state is read from the image itself.
 */
package events;

import com.dorriren.preggie.domain.models.image_picker.InLineImage;

/**
 * Bus event of the image picker: an image was tapped in a grid; its selectedPosition tells
 * whether it is now selected.
 */
public class ImageSelectedEvent
{
    public final InLineImage image;

    public ImageSelectedEvent(InLineImage image)
    {
        this.image = image;
    }
}
