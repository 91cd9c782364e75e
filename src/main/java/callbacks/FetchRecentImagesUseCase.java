/*
 * Declares a call with no arguments that returns a Flow emitting lists of photos.
 */
package callbacks;

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface FetchRecentImagesUseCase {
    Flow<List<InLinePickerItem.Photo>> invoke();
}
