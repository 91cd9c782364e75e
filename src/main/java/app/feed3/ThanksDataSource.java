package app.feed3;

import com.dorriren.preggie.domain.mvvm.profile.ThanksSortType;

import kotlinx.coroutines.flow.Flow;

public interface ThanksDataSource {
    /**
     * page selects the page, and sortType sets the order.
     */
    Flow getThanksReceived(String id, int page, ThanksSortType sortType);
    Flow getThanksSent(String id, int page, ThanksSortType sortType);
}
