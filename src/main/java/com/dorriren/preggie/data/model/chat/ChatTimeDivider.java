/*
 * Divider that reports the dateline of the item below it, so sorting gives it the same position
 * key as that item.
 */
package com.dorriren.preggie.data.model.chat;

public class ChatTimeDivider extends ChatItemBase {
    public long bottomItemDateline;

    public ChatTimeDivider(long bottomItemDateline) {
        this.bottomItemDateline = bottomItemDateline;
    }

    @Override
    public long getDateline() {
        return bottomItemDateline;
    }
}
