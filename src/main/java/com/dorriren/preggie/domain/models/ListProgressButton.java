/*
 * Parcel-annotated list button holding only a label and a type. equals and hashCode use both
 * fields and getItemHash returns hashCode, so editing the label changes the item hash while the id
 * stays the same.
 */
package com.dorriren.preggie.domain.models;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@Parcel
public class ListProgressButton implements Serializable, DiffableListItem {
    public String text;
    public int type;

    public ListProgressButton() {
    }

    public ListProgressButton(String text, int type) {
        this.text = text;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ListProgressButton that = (ListProgressButton) o;
        return type == that.type &&
                Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, type);
    }

    /**
     * The id is the type as a string, so type 7 yields "7" whatever the text is.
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
