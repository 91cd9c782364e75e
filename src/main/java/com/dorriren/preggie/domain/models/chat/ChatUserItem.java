/*
 * Chat participant entry linking a UserShort to a current-user flag and a selection status; the
 * no-argument constructor leaves user and status null and the flag false.
 */
package com.dorriren.preggie.domain.models.chat;

import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;

public class ChatUserItem implements Serializable {

    public UserShort user;
    public boolean isCurrentUser;
    public SelectionStatus selectedStatus;

    public enum SelectionStatus {
        SELECTED, NOT_SELECTED, IN_REQUEST
    }

    public ChatUserItem() {
    }

    public ChatUserItem(UserShort user) {
        this.user = user;
    }
}
