/*
 * Immutable pair of the album's selected images and a three-valued result, both set once in the
 * constructor.
 */
package events;

import com.dorriren.preggie.domain.models.image_picker.InLineImage;

import java.util.ArrayList;

/**
 * Bus event of the image picker: an album closed with its selection; result is true to confirm
 * it, false to cancel the picker, null to keep picking.
 */
public class SelectionResultEvent
{
    public final ArrayList<InLineImage> selectedImages;
    /**
     * Boxed so that null can be the third state. Test it with Boolean.TRUE.equals(result), because
     * unboxing a null throws NullPointerException.
     */
    public final Boolean result;

    public SelectionResultEvent(ArrayList<InLineImage> selectedImages, Boolean result)
    {
        this.selectedImages = selectedImages;
        this.result = result;
    }
}
