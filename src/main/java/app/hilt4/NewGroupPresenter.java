/*
 * The calls the new-group screen makes: it hands over the header's click streams, attaches itself
 * with saved state, passes the initial members and name edits, and asks to create the group.
 */
package app.hilt4;

import android.os.Bundle;

import io.reactivex.rxjava3.core.Observable;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import java.util.List;

public interface NewGroupPresenter extends BaseFragmentPresenter {
    void bindAvatarEdits(Observable observable);

    void bindAvatarRemovals(Observable observable);

    void bindDoneClicks(Observable observable);

    void attach(NewGroupView view, Bundle savedState);

    void setMembers(List members);

    void setName(String name);

    void createGroup();
}
