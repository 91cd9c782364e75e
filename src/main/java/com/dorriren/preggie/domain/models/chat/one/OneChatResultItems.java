package com.dorriren.preggie.domain.models.chat.one;

import com.dorriren.preggie.data.model.Image;

import java.util.List;

/**
 * Result of building the chat list, carrying the opponent's latest name and avatar along with it.
 */
public class OneChatResultItems {

    /**Сообщения для отображения в RecyclerView**/
    public List<ChatItem> items;
    /**Позиция на которой будет стоять непрочитанное сообщение**/
    public int unreadPosition;
    /**Последняя картинка собеседника**/
    public Image lastOpponentAvatar;
    /**Последнее имя собеседника**/
    public String lastOpponentName;
}
