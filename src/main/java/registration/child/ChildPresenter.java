/*
 * Receives the child registration screen's events: adding and removing children, edits to each
 * child's name, birth date in milliseconds and sex by list position, view readiness with saved
 * state, and moving on.
 */
package registration.child;

import android.os.Bundle;

import com.dorriren.preggie.domain.models.registration.ChildSex;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface ChildPresenter extends BaseFragmentPresenter {
    void onAddChild();
    void onRemoveChild(int position);
    void onViewReady(ChildView view, Bundle savedInstanceState);
    void onNameEntered(String name, int position);
    void onBirthDateSelected(Long milliseconds, int position);
    void onSexChanged(int position, ChildSex sex);
    void onNext();
}
