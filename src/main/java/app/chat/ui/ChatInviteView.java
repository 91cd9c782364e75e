/*
 * View contract the invite presenter drives: visibility of the topic block and share button, the
 * topic text, and the switch state.
 */
package app.chat.ui;

import com.dorriren.preggie.ui.base.BaseView;

public interface ChatInviteView extends BaseView {
    void setShareButtonVisible(boolean visible);
    void setTopicContainerVisible(boolean visible);
    void setTopicTitle(String topicTitle);
    void setAllowShare(boolean allowShare);
}
