/*
 * Callbacks the presenter uses to show the title, draw the avatar and toggle save.
 */
package chat.edit;

import com.dorriren.preggie.ui.base.BaseView;

public interface ChatEditView extends BaseView {
    void showTitle(String title);

    void showDefaultAvatar();

    void showAvatar(String avatarUrl);

    void showAvatarLoading();

    void setSaveEnabled(boolean hasChanges);
}
