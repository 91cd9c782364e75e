/*
 * List item that marks a gap at a given dateline, with a progress flag.
 */
package com.dorriren.preggie.data.model.chat;

public class ChatItemGap extends ChatItemBase {
    public boolean isInProgress;

    public ChatItemGap( long dateline) {
        setDateline(dateline);
    }
}
