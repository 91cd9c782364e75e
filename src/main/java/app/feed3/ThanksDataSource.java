/*
 * Loads thanks for a comment or a post by id, page and sort type, as Flows.
 */
package app.feed3;

import com.dorriren.preggie.domain.mvvm.profile.ThanksSortType;

import kotlinx.coroutines.flow.Flow;

public interface ThanksDataSource {
    Flow getCommentThanksFlow(String id, int page, ThanksSortType sortType);
    Flow getPostThanksFlow(String id, int page, ThanksSortType sortType);
}
