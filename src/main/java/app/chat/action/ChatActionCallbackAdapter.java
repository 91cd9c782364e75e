/*
 * Base for ChatActionCallback implementations: onItemDismissed does nothing, so subclasses write
 * only the two selection callbacks.
 */
package app.chat.action;

import com.dorriren.preggie.domain.models.chat.one.ChatItem;

public abstract class ChatActionCallbackAdapter implements ChatActionHandler.ChatActionCallback {
    
    @Override
    public void onItemDismissed(ChatItem item, int position) {
        // Default: no-op, subclasses can override
    }
}
