/*
 * Adds to the timestamped item a message id, the sender's id (JSON "from") and profile, and two
 * flags for showing the name and the avatar.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.user.UserShort;

public class ChatMessageBase extends ChatItemBase {
    public boolean showUserName;
    public boolean showUserAvatar;

    public long id;

    public UserShort sender;

    @JsonProperty("from")
    public String senderId;
}
