/*
 * Holds a chat owner's id and a list of integer membership values.
 */
package com.dorriren.preggie.domain.models.chat;

import java.util.List;

public class ChatMembersInfo {
    public String ownerId;
    public List<Integer> membership;
}
