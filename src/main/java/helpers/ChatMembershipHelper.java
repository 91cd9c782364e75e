/*
 * Static helper over a list of membership codes.
 */
package helpers;

import com.dorriren.preggie.data.model.ChatTopicShort;

import java.util.List;

/**
 * Reads the current user's membership codes of a chat topic.
 */
public abstract class ChatMembershipHelper {

    /**
     * A null list means no membership.
     */
    public static boolean isOwner(List<Integer> membership) {
        // contains compares with equals, so any Integer equal to OWNER matches.
        return membership != null && membership.contains(ChatTopicShort.OWNER);
    }
}
