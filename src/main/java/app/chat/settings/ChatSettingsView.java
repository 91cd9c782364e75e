/*
 * Rendering calls the presenter makes on the settings screen: the settings themselves, visibility
 * of the edit, open-chat and media rows, and the mute switch's state and enabled flag.
 */
package app.chat.settings;

import com.dorriren.preggie.domain.models.chat.ChatSettings;
import com.dorriren.preggie.ui.base.BaseView;

public interface ChatSettingsView extends BaseView {
    void showSettings(final ChatSettings settings);
    void setEditVisible(final boolean isVisible);
    void setOpenChatVisible(final boolean isVisible);
    void setSwitchEnabled(final boolean isEnabled);
    void setMediaVisible(final boolean isVisible);
    void setMuted(final boolean isOn);
}
