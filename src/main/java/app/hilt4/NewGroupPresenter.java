package app.hilt4;

import android.os.Bundle;

import io.reactivex.rxjava3.core.Observable;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import java.util.List;

public interface NewGroupPresenter extends BaseFragmentPresenter {
    void bindAvatarEdits(Observable observable);

    void bindAvatarRemovals(Observable observable);

    void bindDoneClicks(Observable observable);

    void attach(NewGroupView view, Bundle bundle);

    void setMembers(List list);

    void setName(String str);

    void createGroup();
}
