/*
 * Marker item with no fields of its own, ordered only by its inherited dateline.
 */
package com.dorriren.preggie.data.model.chat;

public class ChatItemUnreadDivider extends ChatItemBase {
}
