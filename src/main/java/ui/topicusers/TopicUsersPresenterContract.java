/*
 * Presenter operations the topic users fragment calls, plus the three list-type codes.
 * setArguments must come before onViewBound, and the bind methods are called from setupAdapter
 * once the adapter exists.
 */
package ui.topicusers;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface TopicUsersPresenterContract extends BaseFragmentPresenter {

    /**
     * The three codes must stay distinct because the presenter switches on them for loading,
     * titles and menus.
     */
    int TOPIC_USERS_TYPE_ADMINS = 32;
    int TOPIC_USERS_TYPE_MEMBERS = 16;
    int TOPIC_USERS_TYPE_BAN_LIST = 4;

    void onViewBound(TopicUsersView view, Bundle savedState);

    void bindMemberClicks(Observable memberStream);

    void bindProfileStream(Observable profileStream);

    void loadNextPage();

    void refresh();

    void setArguments(String topicId, int usersType);

    void bindAdminStream(Observable stream);
}
