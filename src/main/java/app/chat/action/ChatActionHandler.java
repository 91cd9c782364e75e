/*
 * Declares handleAction, which gets a Context, a ChatItem and a ChatActionCallback whose methods
 * take the item, its position and, in onItemSelectedWithLabel, a label.
 */
package app.chat.action;

import android.content.Context;

import com.dorriren.preggie.domain.models.chat.one.ChatItem;

public interface ChatActionHandler {
    
    interface ChatActionCallback {
        void onItemSelected(ChatItem item, int position);
        void onItemDismissed(ChatItem item, int position);
        void onItemSelectedWithLabel(ChatItem item, int position, String label);
    }
    
    void handleAction(Context context, ChatItem item, ChatActionCallback callback);
}
