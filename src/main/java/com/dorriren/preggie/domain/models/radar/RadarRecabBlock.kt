/*
 * Singleton list item with a fixed id, its own hash and no change payload, so diffing sees one
 * unchanging entry.
 */
package com.dorriren.preggie.domain.models.radar

import app.articles.DiffableListItem

data object RadarRecabBlock : DiffableListItem {
    override fun getId(): String = "RadarRecabBlock"
    override fun getItemHash(): Int = hashCode()

    override fun getPayload(diffItem: DiffableListItem) = null
}
