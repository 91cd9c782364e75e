/*
 * Declares one function that maps a list of photos to another list of photos.
 */
package callbacks;

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem;

import java.util.List;

public interface CheckImageAvailabilityUseCase {
    List<InLinePickerItem.Photo> invoke(List<InLinePickerItem.Photo> urls);
}
