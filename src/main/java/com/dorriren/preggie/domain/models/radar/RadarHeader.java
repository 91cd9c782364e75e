/*
 * Marks a header row that carries no data. Every instance has the id "RadarHeader" and the same
 * item hash, which is derived from that id.
 */
package com.dorriren.preggie.domain.models.radar;

import java.util.Objects;

import app.articles.DiffableListItem;

public class RadarHeader implements DiffableListItem {

    @Override
    public String getId() {
        return "RadarHeader";
    }

    @Override
    public int getItemHash() {
        return Objects.hash(getId());
    }

    @Override
    public Object getPayload(DiffableListItem newItem) {
        return null;
    }
}
