/*
 * Pairs a chat's datetime value with its unread count; unlike the chat caches, it is not
 * Serializable.
 */
package com.dorriren.preggie.data.model.room.relation;

public class DatetimeAndUnreadChat {

    public long datetime;
    public int unread;

    public DatetimeAndUnreadChat(long datetime, int unread) {
        this.datetime = datetime;
        this.unread = unread;
    }
}
