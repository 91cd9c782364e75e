/*
 * Represents a chat list item that marks a time point given by bottomItemDateline, which is also
 * passed to the base class. Equals, hashCode and getItemHash all combine the base state with that
 * value.
 */
package com.dorriren.preggie.domain.models.chat.one;

import java.util.Objects;

import app.articles.DiffableListItem;

public class ChatTime extends ChatItem {

    public long bottomItemDateline;

    public ChatTime() {
    }

    public ChatTime(long bottomItemDateline) {
        super(bottomItemDateline);
        this.bottomItemDateline = bottomItemDateline;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ChatTime)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        ChatTime chatDay = (ChatTime) object;
        return bottomItemDateline == chatDay.bottomItemDateline;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), bottomItemDateline);
    }

    @Override
    public int getItemHash() {
        return this.hashCode();
    }

    @Override
    public String getId() {
        // Two ChatTime items with the same dateline share an id; 86400000 gives "86400000", and
        // the no-arg constructor leaves it 0, giving "0".
        return String.valueOf(bottomItemDateline);
    }

    @Override
    public Object getPayload(DiffableListItem diffableListItem) {
        return null;
    }
}
