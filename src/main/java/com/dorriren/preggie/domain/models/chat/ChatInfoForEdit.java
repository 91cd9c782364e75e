/*
 * Holds a chat's title and cover while the chat is being edited.
 */
package com.dorriren.preggie.domain.models.chat;

/**
 * Для редактирования чата
 */
public class ChatInfoForEdit {
    public String title;
    public String cover;
}
