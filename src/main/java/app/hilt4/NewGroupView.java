/*
 * What the presenter calls to render the screen: the header, header updates with a payload, the
 * members and the create button's state.
 */
package app.hilt4;

import com.dorriren.preggie.ui.base.BaseView;
import com.dorriren.preggie.util.adapter.chat.newgroup.ChatNewGroupHeader;

import java.util.ArrayList;

public interface NewGroupView extends BaseView {
    void showMembers(ArrayList members);

    void updateHeader(ChatNewGroupHeader header, Object payload);

    void setCreateEnabled(boolean enabled);

    void showHeader(ChatNewGroupHeader header);
}
