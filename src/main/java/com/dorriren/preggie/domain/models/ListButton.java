/*
 * Parcel-annotated, serializable list button made of a label, centering flag, type and in-progress
 * flag. equals and hashCode cover all four fields, and getItemHash reuses hashCode, so a change in
 * any of them changes the item hash.
 */
package com.dorriren.preggie.domain.models;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@Parcel
public class ListButton implements Serializable, DiffableListItem {
    public String text;
    public boolean isCentered;
    public int type;
    public boolean isInProgress;

    public ListButton() {
    }

    /**
     * The in-progress flag always starts false here; the no-argument constructor leaves every
     * field at its default.
     */
    public ListButton(String text, boolean isCentered, int type) {
        this.text = text;
        this.isCentered = isCentered;
        this.type = type;
        this.isInProgress = false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ListButton that = (ListButton) o;
        return isCentered == that.isCentered &&
                type == that.type &&
                isInProgress == that.isInProgress &&
                Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, isCentered, type, isInProgress);
    }

    /**
     * The id is the type as text, so type 3 gives "3" and two buttons of one type share an id.
     */
    @Override
    public String getId() {
        return String.valueOf(type);
    }

    @Override
    public int getItemHash() {
        return hashCode();
    }

    @Override
    public Object getPayload(DiffableListItem otherItem) {
        return null;
    }
}
