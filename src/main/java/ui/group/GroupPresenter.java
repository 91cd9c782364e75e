package ui.group;

import Oa.r_2;

import android.os.Bundle;

import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

/**
 * setGroup must run before attachView, which reads the group to fill the view.
 */
public interface GroupPresenter extends BaseFragmentPresenter {

    /**
     * Each click stream is subscribed once and kept until the presenter's requests are cleared.
     */
    void onPrimaryClick(r_2 observable);

    void onTertiaryClick(r_2 observable);

    void attachView(GroupView view, Bundle savedInstanceState);

    void onSecondaryClick(r_2 observable);

    void setGroup(Group group);
}
