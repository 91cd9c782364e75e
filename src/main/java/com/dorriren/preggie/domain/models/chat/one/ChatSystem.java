/*
 * Represents a chat list item for a system message whose text comes from a localisation key, its
 * type, a plural counter and argument strings. Both constructors give the base class the same
 * fixed values, including ChatMessageState.SUCCESS and UserShort.getDefault(). They differ only in
 * where the four localisation fields come from: explicit arguments or a ChatSystemCache row.
 * Equality and hashing extend the base class with these fields, and getItemHash reuses hashCode,
 * so a change to any of them gives a different item hash.
 */
package com.dorriren.preggie.domain.models.chat.one;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.room.relation.ChatSystemCache;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.articles.DiffableListItem;

public class ChatSystem extends ChatMessageBase {

    public String lokaliseKey;
    public String lokaliseKeyType;
    public int lokaliseKeyPluralCounter;
    /**
     * Assigned by reference from the constructor argument or the cache, so later edits to that
     * list show up here and change equals and hashCode.
     */
    public List<String> lokaliseKeyArgmuments;

    public ChatSystem() {}

    public ChatSystem(long id,
                      long datetime,
                      String messageText,
                      String lokaliseKey,
                      String lokaliseKeyType,
                      int lokaliseKeyPluralCounter,
                      ArrayList<String> lokaliseKeyArgmuments,
                      boolean isRead) {
        super(id, datetime, null, false, messageText, false, false, isRead, false, ChatMessageState.SUCCESS, UserShort.getDefault());
        this.lokaliseKey = lokaliseKey;
        this.lokaliseKeyType = lokaliseKeyType;
        this.lokaliseKeyPluralCounter = lokaliseKeyPluralCounter;
        this.lokaliseKeyArgmuments = lokaliseKeyArgmuments;
    }

    /**Переводимые сообщения из Room**/
    public ChatSystem(long id,
                      long datetime,
                      String messageText,
                      @NonNull ChatSystemCache chatSystemCache,
                      boolean isRead) {
        super(id, datetime, null, false, messageText, false, false, isRead, false, ChatMessageState.SUCCESS, UserShort.getDefault());
        // The cache's fields are read directly, so a null chatSystemCache throws
        // NullPointerException here.
        this.lokaliseKey = chatSystemCache.lokaliseKey;
        this.lokaliseKeyType = chatSystemCache.lokaliseKeyType;
        this.lokaliseKeyPluralCounter = chatSystemCache.lokaliseKeyPluralCounter;
        this.lokaliseKeyArgmuments = chatSystemCache.lokaliseKeyArguments;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ChatSystem)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        ChatSystem chatDay = (ChatSystem) object;
        return lokaliseKeyPluralCounter == chatDay.lokaliseKeyPluralCounter &&
                Objects.equals(lokaliseKey, chatDay.lokaliseKey) &&
                Objects.equals(lokaliseKeyType, chatDay.lokaliseKeyType) &&
                Objects.equals(lokaliseKeyArgmuments, chatDay.lokaliseKeyArgmuments);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), lokaliseKey, lokaliseKeyType, lokaliseKeyPluralCounter, lokaliseKeyArgmuments);
    }

    @Override
    public int getItemHash() {
        return this.hashCode();
    }

    @Override
    public String getId() {
        // Concatenates the inherited dateline with the key: a dateline of 1000 and key
        // "chat_joined" give "1000chat_joined", and a null key appends the text "null".
        return this.dateline + this.lokaliseKey;
    }

    @Override
    public Object getPayload(DiffableListItem diffableListItem) {
        return null;
    }
}
