/*
 * Contract between GroupDetailFragment and its presenter. The fragment supplies the group first,
 * then the view with its saved state, and one click Observable per button.
 */
package ui.group;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface GroupPresenter extends BaseFragmentPresenter {

    void onPrimaryClick(Observable observable);

    void onTertiaryClick(Observable observable);

    void attachView(GroupView view, Bundle savedInstanceState);

    void onSecondaryClick(Observable observable);

    void setGroup(Group group);
}
