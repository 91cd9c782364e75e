/*
 * Sorts a chat list in place so the newest last-message dateline comes first, and returns the same
 * list instance it was given.
 */
package ui.chats;

import com.dorriren.preggie.domain.models.chat.ChatListItem;

import java.util.Comparator;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;

import kotlin.collections.CollectionsKt;

public abstract class ChatListSorter {
    public static final List<ChatListItem> sortChats(List<ChatListItem> chats) {
        return sortByLastDateline(chats);
    }

    private static final List<ChatListItem> sortByLastDateline(List<ChatListItem> chats) {
        // A list of zero or one item is returned untouched.
        if (chats.size() > 1) {
            // Sorts in place by last message dateline, descending
            CollectionsKt.sortWith(chats, new Comparator<ChatListItem>() {
                @Override
                public int compare(ChatListItem first, ChatListItem second) {
                    // The arguments are swapped so larger datelines sort first; compareValues
                    // ranks null below non-null, so chats with a null dateline end up last. Ties
                    // keep their earlier order because sortWith is stable.
                    return ComparisonsKt.compareValues(
                            second.lastMessageDateline,
                            first.lastMessageDateline
                    );
                }
            });
        }
        return chats;
    }
}
