/*
 * Holds the title of a chat invite and whether sharing is allowed.
 */
package com.dorriren.preggie.domain.models.chat;

public class ChatInviteInfo {
    public String title;
    public boolean allowShare;
}
