/*
 * Lets the presenter drive the child registration screen: report list insertions, changes and
 * removals by position, set texts and children, enable adding, and scroll.
 */
package registration.child;

import app.session.BaseView;

import com.dorriren.preggie.data.model.auth.ScreenChild;

import java.util.List;

public interface ChildView extends BaseView {
    void onChildInserted(int position);
    void onChildChanged(int position);
    void onChildRemoved(int position);
    void showScreen(ScreenChild screen);
    void showChildren(List list);
    void setAddButtonEnabled(boolean enabled);
    void scrollToEnd();
    void scrollToChild(int position);
}
