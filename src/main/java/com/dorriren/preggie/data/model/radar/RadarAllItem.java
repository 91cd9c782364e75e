/*
 * Marks the items shown in the radar's all-items lists and restates the diffing contract it
 * inherits from DiffableListItem.
 */
package com.dorriren.preggie.data.model.radar;

import app.articles.DiffableListItem;

public interface RadarAllItem extends DiffableListItem {

    @Override
    String getId();

    @Override
    int getItemHash();

    @Override
    Object getPayload(DiffableListItem content);

}
