/*
 * Declares a paged Flow fetch of thanks, chosen by list type, sort type and a filter string.
 */
package callbacks;

import com.dorriren.preggie.domain.mvvm.profile.ThanksListType;
import com.dorriren.preggie.domain.mvvm.profile.ThanksSortType;

import kotlinx.coroutines.flow.Flow;

public interface ThanksDataSource {
    Flow fetchThanks(ThanksListType listType, ThanksSortType sortType, String filter, int page);
}
