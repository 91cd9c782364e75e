/*
 * Holds one group or channel read from JSON, with unknown keys ignored, and exposes it to list
 * diffing through getId and getItemHash. The item hash is hashCode, which covers id, title, color,
 * description, cover, avatar and membership, so a change to any of these changes the hash while
 * order does not.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.radar.RadarAllItem;

import java.util.List;
import java.util.Objects;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

/**
 * This is a class stores information about groups and channels
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class Group implements RadarAllItem, DiffableListItem {

    /**
     * Each status code uses its own single bit, from 0 for no membership up to 64 for admin.
     */
    public static final int STATUS_NO_MEMBERSHIP = 0b00000000;
    public static final int STATUS_PENDING = 0b00000001;
    public static final int STATUS_REJECTED = 0b00000010;
    public static final int STATUS_BLACKLIST = 0b0000100;
    public static final int STATUS_BANNED = 0b00001000;
    public static final int STATUS_MEMBER = 0b00010000;
    public static final int STATUS_SUBSCRIBER = 0b00100000;
    public static final int STATUS_ADMIN = 0b01000000;

    public String id;
    public String title;
    public String color;
    public String description;
    /**
     * Holds the status codes above; isChannelSubscribed looks for an entry equal to exactly 32, so
     * each code is read as its own list entry.
     */
    public List<Integer> membership;
    public Image cover;
    public Image avatar;
    public Integer order;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getItemHash() {
        return hashCode();
    }

    /**
     * Returns null for any other item, so no partial-change payload is offered.
     */
    @Override
    public Object getPayload(DiffableListItem diffableListItem) {
        return null;
    }

    @Override
    public String toString() {
        return "Group{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Group group = (Group) o;
        // order is left out here and in hashCode, so two groups that differ only in order compare
        // equal.
        return Objects.equals(id, group.id) &&
                Objects.equals(title, group.title) &&
                Objects.equals(color, group.color) &&
                Objects.equals(description, group.description) &&
                Objects.equals(cover, group.cover) &&
                Objects.equals(avatar, group.avatar) &&
                Objects.equals(membership, group.membership);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, color, description, cover, avatar, membership);
    }

    /**
     * Returns false when membership is null.
     */
    public boolean isChannelSubscribed() {
        return membership != null && membership.contains(STATUS_SUBSCRIBER);
    }
}
