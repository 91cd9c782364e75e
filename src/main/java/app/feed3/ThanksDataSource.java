package app.feed3;

import com.dorriren.preggie.domain.mvvm.profile.ThanksSortType;

import ed.f_2;

public interface ThanksDataSource {
    /**
     * page selects the page, and sortType sets the order.
     */
    f_2 getThanksReceived(String id, int page, ThanksSortType sortType);
    f_2 getThanksSent(String id, int page, ThanksSortType sortType);
}
